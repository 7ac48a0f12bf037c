/*
 * Stands in for the device camera, which is not rebuilt: Robolectric's camera, whose autofocus
 * succeeds at once and whose preview frames (NV21, at the preview size set) show what pointAt
 * gave: a QR code of that text, made with zxing's encoder, black on white in the frame's middle;
 * a blank frame before that. Like a real camera it calls back on the main looper. Registered for
 * tests and the start command in src/test/resources/robolectric.properties.
 */
package stubs.shadows;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class ShadowQrCamera extends ShadowCamera {
	private static String text;

	@RealObject
	private Camera camera;

	/** What the camera sees from now on: a QR code of the text. */
	public static void pointAt(String qrText) {
		text = qrText;
	}

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
	}

	@Implementation
	protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(() -> callback.onPreviewFrame(frame(), camera));
	}

	private byte[] frame() {
		Camera.Size size = getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		if (text != null) {
			try {
				int side = Math.min(w, h) / 3;
				BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
				for (int y = 0; y < code.getHeight(); y++)
					for (int x = 0; x < code.getWidth(); x++)
						if (code.get(x, y))
							nv21[((h - code.getHeight()) / 2 + y) * w + (w - code.getWidth()) / 2 + x] = 0;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return nv21;
	}
}
