/*
 * Downloads the new version's package from LMApplication.DOWNLOADURL into the app's external cache
 * on a worker thread. It then posts the outcome to the main thread, which either opens the file
 * for installation or shows a failure toast. Each start command runs one download, and the service
 * stops itself once that outcome is handled.
 */
package pelrelor;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import welderia.LMApplication;

/**
 * 下载新版本：把 LMApplication.DOWNLOADURL 下载到 jlsx.apk，完成后打开安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service offers no binding; callers only start it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = LMApplication.DOWNLOADURL;
		final File file = new File(getExternalCacheDir(), "jlsx.apk");
		// Toasts and startActivity must run on the main thread, so the worker posts its outcome to
		// this handler instead of acting itself.
		final Handler handler = new Handler(Looper.getMainLooper());
		Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, so the loop stops on any value of
					// zero or below.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// ok turns true only after both streams close without an exception, so an
					// interrupted download reports failure.
					ok = true;
				} catch (Exception e) {
					Log.e("UpdateService", "" + e);
				}
				// ok is reassigned, so a final copy is needed for the inner Runnable to capture
				// it.
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is required because this activity is started from a Service
							// context, not from an activity.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
						// Stops the service on both outcomes.
						stopSelf();
					}
				});
			}
		}).start();
		// If the process is killed mid-download, the system does not restart the service to repeat
		// it.
		return START_NOT_STICKY;
	}
}
