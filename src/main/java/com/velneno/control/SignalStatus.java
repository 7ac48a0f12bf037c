/*
 * Shows a signal-bar image that follows the phone's reported signal strength, and opens the
 * wireless settings on a long press. A private PhoneStateListener is registered with the
 * TelephonyManager in the constructor and on each attach to a window, and is unregistered on
 * detach. Each strength callback turns the reading into a bar level from 0 to 4, or -1.
 * setSignalImage then maps that level to one of the stat_sys_signal drawables, and any level
 * outside 0..4 shows the null image.
 */
package com.velneno.control;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.Execute;

public class SignalStatus extends AbsoluteLayout {

	private Context context;
	private ImageView signalImg;
	private ImageView bgImg;
	private ViewGroup menuWnd;
	/**
	 * Last reading taken in onSignalStrengthsChanged: either GSM ASU, or an ASU derived from CDMA
	 * dBm.
	 */
	private int signalStrengthValue;

	private TelephonyManager Tel;
	private MyPhoneStateListener MyListener;

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		signalImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
		bgImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
	}

	public SignalStatus(final Context context, LayoutParams lp,
			ViewGroup menuWnd) {
		super(context);
		this.context = context;
		this.menuWnd = menuWnd;

		setLayoutParams(lp);

		signalImg = Setting.AddImageView(context, this,
				R.drawable.stat_sys_signal_null, 0, 0, lp.width, lp.height);
		// Added after signalImg at the same size, so it is drawn on top of it.
		bgImg = Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0,
				lp.width, lp.height);

		MyListener = new MyPhoneStateListener();

		Tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Registration failures are ignored, and the image then stays as it was set.
		try {
			// 註冊信號強度的監聽
			Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
					| PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (Exception e) {
		}

		// Sets the image from the current network state before any callback arrives.
		RefreshWnd();

		// 設定長按事件
		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Execute.OpenSettingDlg(context,
						Settings.ACTION_WIRELESS_SETTINGS);
				return true;
			}
		});
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers after a detach has cleared the listener, so updates resume when the view is
		// shown again.
		try {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
					| PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
		}
		super.onDetachedFromWindow();
	}

	/**
	 * With network type 0, the unknown type, 99 is passed to setSignalImage; it is not a level in
	 * 0..4, so it falls through to the null image. Otherwise listening is renewed and the image
	 * waits for the next callback.
	 */
	public void RefreshWnd() {
		try {
			if (Tel.getNetworkType() == 0) {
				setSignalImage(99);
			} else {
				Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}
		} catch (Exception e) {
		}
	}

	// 取得訊號格數 (用Gsm系統]
	private int getGsmlevel(int asu) {
		// Maps ASU to bars: 0 gives 0, 1-4 gives 1, 5-7 gives 2, 8-11 gives 3 and 12-98 gives 4.
		// 99 and negative values stay at -1, which shows as the null image.
		int level = -1;
		if (asu == 0) {
			level = 0;
		} else if (asu >= 12 && asu < 99) {
			level = 4;
		} else if (asu >= 8 && asu < 12) {
			level = 3;
		} else if (asu >= 5 && asu < 8) {
			level = 2;
		} else if (asu >= 1 && asu < 5) {
			level = 1;
		}
		return level;
	}

	// 判斷訊號的格數，顯示格數圖片
	private void setSignalImage(int level) {
		if (level == 0) {
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_0));
		} else if (level == 4) {
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_4));
		} else if (level == 3) {
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_3));
		} else if (level == 2) {
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_2));
		} else if(level==1){
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_1));
		} else {
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.stat_sys_signal_null));
		}
	}
		

	private class MyPhoneStateListener extends PhoneStateListener {

		// 基地台改變時呼叫此方法
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
		}

		// 當訊號強度改變時呼叫此方法
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// While Setting.IsShowSignal is off, readings are dropped and the image keeps its last
			// state.
			if (Setting.IsShowSignal) {
				signalStrengthValue = signalStrength.getGsmSignalStrength();
				// Only values outside 1..98 are recomputed. For GSM, the ASU value is kept as is,
				// with 99 as "unknown". For CDMA, (dBm+113)/2 gives ASU (-75 dBm →
				// 19, four bars).
				if (signalStrengthValue <= 0 || signalStrengthValue >= 99) {
					if (!signalStrength.isGsm()) {
						signalStrengthValue = (signalStrength.getCdmaDbm() + 113) / 2;
					}
				}
				int level = 0;
				try {
					// Below Setting.SDK_INT 15, or if getLevel throws, level stays 0, so an ASU of
					// 99 then shows zero bars.
					if (Setting.SDK_INT >= 15) {
						level = signalStrength.getLevel();
					}
				} catch (Exception e) {
				}
				// ASU 99 uses the platform level. Any other value goes through getGsmlevel,
				// including negative CDMA results: (-120+113)/2 = -3 gives -1 and the null image.
				setSignalImage(signalStrengthValue != 99 ? getGsmlevel(signalStrengthValue)
						: level);
			}
		}
	}
}
