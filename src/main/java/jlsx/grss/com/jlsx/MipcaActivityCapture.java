/*
 * Scans QR codes from camera preview frames, one frame at a time. onResume opens the camera,
 * starts the preview and asks for a frame. Each frame is decoded whole by zxing's QRCodeReader,
 * and a failure posts nextFrame to ask for another frame after 500 ms. A success stops the preview
 * and shows the text, and onPause cancels any pending request before closing the camera.
 */
package jlsx.grss.com.jlsx;

import android.os.Handler;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.camera.CameraManager;

import welderia.LMFragmentActivity;

/**
 * 扫一扫：取相机的预览帧解二维码，读到后停下并显示内容；没读到就过一会儿再取一帧
 */
public class MipcaActivityCapture extends LMFragmentActivity implements CameraManager.PreviewCallback {
    private TextView textView_capture_result;
    private final Handler handler = new Handler();
    /**
     * Asks the camera for one more preview frame; it is posted only after a failed decode.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            CameraManager.get().requestPreviewFrame(MipcaActivityCapture.this);
        }
    };

    @Override
    public Integer setContent() {
        return R.layout.activity_capture;
    }

    @Override
    protected void findViews() {
        setLMtiele("扫一扫");
        textView_capture_result = (TextView) findViewById(R.id.textView_capture_result);
    }

    /**
     * Nothing to do here, because camera setup is tied to onResume and onPause instead.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the driver must be open before the preview starts and before a frame is
        // requested.
        CameraManager.get().openDriver();
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a queued retry first, so it cannot request a frame from the closed camera.
        handler.removeCallbacks(nextFrame);
        CameraManager.get().closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        try {
            // Uses the luminance bytes of the whole frame, from (0, 0) at full width and height,
            // without a horizontal flip.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            // No further frame is requested, so scanning stays stopped until the page resumes.
            CameraManager.get().stopPreview();
            textView_capture_result.setText(result.getText());
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a checksum error, gives exactly one
            // retry, so at most about two frames a second are tried.
            handler.postDelayed(nextFrame, 500);
        }
    }
}
