/*
 * Shows the picture named by the intent's data Uri. The done button cuts the largest centred
 * rectangle of the requested ratio, saves it as a quality-90 JPEG to the EXTRA_OUTPUT Uri and
 * finishes with Crop.RESULT_CROPPED. The screen closes at once if the picture cannot be read, and
 * cancel finishes with RESULT_CANCELED.
 */
package pelrelor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlavel.jlsxuser.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picture; 完成 keeps its largest centred part of the asked aspect,
 * writes it to the output Uri and answers resultCode 888; 取消 answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/**
	 * The full decoded picture; null only when loading failed, and then the screen finishes before
	 * any click.
	 */
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		findViewById(R.id.crop_done).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			// decodeStream returns null for data that is not an image, so that case falls into the
			// same null check as an exception.
			source = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			source = null;
		}
		if (source == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The ratio falls back to 1:1 when Crop.withAspect was not called.
		int ax = getIntent().getIntExtra(Crop.ASPECT_X, 1);
		int ay = getIntent().getIntExtra(Crop.ASPECT_Y, 1);
		int w = source.getWidth(), h = source.getHeight();
		// Compares w/h against ax/ay by cross-multiplying, in integers. For 1000x600 at 1:1, 1000
		// > 600, so w becomes 600. For 600x1000 at 4:3, 1800 < 4000, so h becomes 600*3/4 = 450.
		if (w * ay > h * ax) {
			w = h * ax / ay;
		} else {
			h = w * ay / ax;
		}
		// Offsets of half the trimmed margin centre the crop, e.g. x = (1000-600)/2 = 200 for the
		// 1000x600 case.
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			OutputStream out = getContentResolver().openOutputStream(output);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			// Returns with no result set, so the screen stays open and the user can retry or
			// cancel.
			return;
		}
		setResult(Crop.RESULT_CROPPED, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		finish();
	}
}
