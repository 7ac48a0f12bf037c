package com.velneno.favorstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.velneno.Setting;

/**
 * Draws app icons at the desktop's icon size, and over the theme's icon mask when it is shown.
 */
public class Utilities {
	private static int sIconSize = 96;

	public static void initStatics(Context context) {
		if (Setting.int96 > 0)
			sIconSize = Setting.int96;
	}

	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		Bitmap bitmap = Bitmap.createBitmap(sIconSize, sIconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, sIconSize, sIconSize);
		icon.draw(canvas);
		return bitmap;
	}

	/** The icon drawn inside the theme's "icon_mask" drawable, when the mask is on and found. */
	public static Bitmap createIconBitmapOverlayMask(String cname, Drawable icon, Context context) {
		Drawable mask = null;
		if (Setting.isShowIconMask)
			mask = Setting.ThemePackage.equals("") ? Setting.readDrawableFromDef(context, "icon_mask")
					: Setting.readDrawableFromTheme(context, "icon_mask");
		if (mask == null)
			return createIconBitmap(icon, context);

		Bitmap bitmap = Bitmap.createBitmap(sIconSize, sIconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mask.setBounds(0, 0, sIconSize, sIconSize);
		mask.draw(canvas);
		int pad = sIconSize / 6;
		icon.setBounds(pad, pad, sIconSize - pad, sIconSize - pad);
		icon.draw(canvas);
		return bitmap;
	}
}
