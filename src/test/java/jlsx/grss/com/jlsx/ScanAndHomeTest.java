package jlsx.grss.com.jlsx;

import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import support.Screens;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScanAndHomeTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void scanReadsTheQrCodeBeforeTheCamera() throws Exception {
		BitMatrix code = new QRCodeWriter().encode("jlsx://user/10001", BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		File frame = File.createTempFile("frame", ".png");
		ImageIO.write(picture, "png", frame);
		System.setProperty("jlsx.camera.frame", frame.getPath());
		try {
			final TextView result = (TextView) Robolectric.buildActivity(MipcaActivityCapture.class).setup().get()
					.findViewById(R.id.textView_capture_result);
			Screens.waitFor(() -> result.getText().toString().equals("jlsx://user/10001"));
		} finally {
			System.clearProperty("jlsx.camera.frame");
		}
	}
}
