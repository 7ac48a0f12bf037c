/*
 * Runs a barcode scanning screen. A timer ticks every 800 ms to drive the SFHCamera helper, and
 * the helper was given previewCallback when it was built. Each preview frame is cropped to the
 * area under the center view and decoded with ZXing's MultiFormatReader. On the first successful
 * decode, the text goes back to the caller and the activity finishes. The timer thread and the
 * preview callback share the crop rectangle and the hasFinish flag.
 */
package com.velneno;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velneno.mobiletool.SFHCamera;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScanActivity extends Activity implements CheckUpdateListener,
		PostChoiceListener {
	private TextView txtScanResult;
	private View centerView;
	private Button ct;
	private SurfaceView sfvCamera;
	private SFHCamera sfhCamera;
	/**
	 * Preview frame size given to SFHCamera and used as the frame size when decoding; the crop
	 * rectangle is scaled into this space.
	 */
	private int width=480,height=320;
	/**
	 * Crop rectangle in preview-frame pixels; it stays zero until the timer's first tick fills it
	 * in.
	 */
	private int dstLeft,dstTop,dstWidth,dstHeight;
	/**
	 * Keeps the result from being delivered more than once while later frames are still being
	 * decoded.
	 */
	private boolean hasFinish=false;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private View.OnClickListener ctclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scan);
		setTitle(Setting.GetText(this, "ScanTips"));
		
		centerView = (View) findViewById(R.id.centerView);
		sfvCamera = (SurfaceView) findViewById(R.id.sfvCamera);
		sfhCamera =new SFHCamera(sfvCamera.getHolder(),width,height,previewCallback);
		txtScanResult = (TextView) findViewById(R.id.txtScanResult);
		txtScanResult.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		txtScanResult.setSingleLine(true);

		ct = (Button) findViewById(R.id.ct);
		ct.setText(Setting.GetText(this, "Cancel"));
		ct.setPadding(2, 2, 2, 2);
		ct.setWidth(100);
		ct.setHeight(15);
		ct.setGravity(Gravity.CENTER);
		ct.setOnClickListener(ctclick);

		
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		
		// The first tick runs at once, then every 800 ms on the Timer's own thread.
		mTimer.schedule(mTimerTask, 0, 800);
		
		//百度统计渠道
		StatService.setAppChannel(this,Setting.Vendor, true);
		Setting.getInstance().addActivity(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mTimer != null){
			mTimer.cancel();
		}
		if(sfhCamera != null){
			sfhCamera.surfaceDestroyed(sfvCamera.getHolder());
		}
	}		
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Map the center view's screen bounds onto the preview frame once
				if(dstLeft==0){
					Setting.GetRealScreenSize(ScanActivity.this);
					// Multiplying before dividing keeps integer precision; for example, left 240
					// on a 960-wide screen gives 240*480/960 = 120.
					dstLeft=centerView.getLeft()*width/Setting.ScreenWidth;
					dstTop=centerView.getTop()*height/Setting.ScreenHeight;
					dstWidth=(centerView.getRight()-centerView.getLeft())*width/Setting.ScreenWidth;
					dstHeight=(centerView.getBottom()-centerView.getTop())*height/Setting.ScreenHeight;
				}
				sfhCamera.AutoFocusAndPreviewCallback();
			} catch (Exception e) {
			}
		}

	}
	private Camera.PreviewCallback previewCallback=new Camera.PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The final false leaves the frame unmirrored; only the crop rectangle is binarized
			// and decoded.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					data, width, height, dstLeft, dstTop, dstWidth, dstHeight, false);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source)); 
			MultiFormatReader multiFormatReader = new MultiFormatReader();
			try { 
				// Throws when no barcode is found in the crop, and the catch then shows the
				// scanning text.
				Result result = multiFormatReader.decode(bitmap1);
				String strResult=Setting.GetText(ScanActivity.this, "ScanResultTips")+result.getText();
				txtScanResult.setText(strResult);
				//扫描完成
				if (!hasFinish) {
					hasFinish = true;
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("BarCode", result.getText());
					intent.putExtras(bundle);
					// The caller reads the code from the "BarCode" extra under result code 314159.
					setResult(314159, intent);
					// Releases the camera before finishing so no further frames reach this
					// callback.
					sfhCamera.surfaceDestroyed(sfvCamera.getHolder());
					finish();
				}
			} catch (Exception e) { 
				txtScanResult.setText("Scanning...");
			} 
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Baidu statistics calls are paired between onPause and onResume to track sessions.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void PostUpdateChoiceResponse(JSONObject arg0) {
		
	}
	
	@Override
	public void checkUpdateResponse(KirinCheckState arg0,
			HashMap<String, String> arg1) {
		
	}
}
