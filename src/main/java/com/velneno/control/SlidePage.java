/*
 * A full-screen black page that shows an optional picture and, when a theme preview is given, a
 * preview image with an apply button. Pressing the button records the chosen look in Setting's
 * config. The look is picked by which slide4 preview drawable the page holds. The button then
 * reboots through Setting and finishes the hosting FlashWindow.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.FlashWindow;
import com.velneno.R;
import com.velneno.Setting;

public class SlidePage extends AbsoluteLayout {

	private ImageView img, imgPreview;
	private ImageButtonEx classicBtn;

	public void AdjustPosition(LayoutParams lp) {
		if (img != null) {
			img.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
					lp.height));
		}
		if (imgPreview != null) {
			// Positions are in a 720x1280 design grid scaled to the screen. Multiplying before
			// dividing keeps integer precision: on a 1080-wide screen, x = 1080*150/720 = 225.
			imgPreview.setLayoutParams(Setting.CreateLayoutParams(
					Setting.ScreenWidth * 150 / 720,
					Setting.ScreenHeight * 250 / 1280,
					Setting.ScreenWidth * 420 / 720,
					Setting.ScreenHeight * 746 / 1280));
			// classicBtn is created together with imgPreview, so the null check above also covers
			// it.
			classicBtn
					.setLayoutParams(new LayoutParams(
							Setting.ScreenWidth * 456 / 720,
							Setting.ScreenHeight * 90 / 1280,
							Setting.ScreenWidth * 130 / 720,
							Setting.ScreenHeight * 1130 / 1280));
		}
	}

	public SlidePage(final Context context, LayoutParams lp, int imgid,final int imgTheme) {
		super(context);

		setLayoutParams(lp);

		setBackgroundColor(Color.BLACK);

		if (imgid != -1) {
			img = Setting.AddImageView(context, this, imgid,0, 0, lp.width, lp.height);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		if(imgTheme!=-1){
			imgPreview = Setting.AddImageView(context, this, imgTheme,
					Setting.ScreenWidth * 150 / 720,
					Setting.ScreenHeight * 250 / 1280,
					Setting.ScreenWidth * 420 / 720,
					Setting.ScreenHeight * 746 / 1280);
			
			imgPreview.setScaleType(ImageView.ScaleType.FIT_XY);

			classicBtn = new ImageButtonEx(context,"slide4_applytheme",
					new LayoutParams(Setting.ScreenWidth * 456 / 720,
							Setting.ScreenHeight * 90 / 1280,
							Setting.ScreenWidth * 130 / 720,
							Setting.ScreenHeight * 1130 / 1280));
			classicBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The intro is marked done, both in memory and in the stored config, before
					// any branch runs, so the slide4_4 path keeps it too.
					Setting.hasLoadFlashWindow = true;
					Setting.SetConfig(context, "HasLoadFlashWindow", "true");
				
					Setting.SystemStyle style;
					if (imgTheme == R.drawable.slide4_1)
						style = Setting.SystemStyle.Vista;
					else if (imgTheme == R.drawable.slide4_2)
						style = Setting.SystemStyle.XP;
					else if (imgTheme == R.drawable.slide4_3)
						style = Setting.SystemStyle.Windows7;
					else if (imgTheme == R.drawable.slide4_4) {
						// slide4_4 leaves the style settings untouched and only switches to the
						// default style before rebooting.
						Setting.SwitchDefaultStyle(context,false);

						// The context must be the FlashWindow that hosts this page, because it is
						// cast to finish it.
						Setting.Reboot(context);

						((FlashWindow) context).finish();
						return;
					} else {
						style = Setting.SystemStyle.DefaultWindow;
					}

					Setting.SetConfig(context, "SystemStyle", style.getValue()
							+ "");

					Setting.DefaultScreenLoader = "windowsstyle";

					// The other styles clear the theme package, wallpaper and custom font, so the
					// chosen Windows style starts from defaults.
					Setting.SetConfig(context, "ThemePackage", "");
					Setting.SetConfig(context, "DefaultScreenLoader",
							Setting.DefaultScreenLoader);

					Setting.DeleteWallPaper(context);
					Setting.restoreFontToDefault(context);

					Setting.Reboot(context);

					((FlashWindow) context).finish();
				}
			});
			
			addView(classicBtn);
		}
	}
}
