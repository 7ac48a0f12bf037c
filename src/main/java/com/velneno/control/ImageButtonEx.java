/*
 * Builds a touchable LinearLayout from an icon ImageView and a marquee text label, in three
 * families of constructors. Most constructors pass through DrawImageButton, which makes the icon,
 * or a DeleteZone when isRecycleBin is set. It then adds a single-line label and lays the two out
 * either vertically, styled through SetButtonStyle, or horizontally on a clearbg background. The
 * font-icon constructor builds its own horizontal row with a pressed-text effect, and the
 * AbsoluteLayout constructors build an image-only button that swaps between bmpButton and
 * bmpButtonOver on press and release. Each touch listener returns false, so normal click handling
 * still runs after it.
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.DeleteZone;
import com.velneno.mobiletool.ButtonStyle;

import java.io.File;

@SuppressLint("DefaultLocale")
public class ImageButtonEx extends LinearLayout {

    protected ImageView mImage;
    protected AlwaysMarqueeTextView mText;
    public String FilePath;
    public String Name;
    /**
     * Normal and pressed bitmaps for the image-only button and setImageRes(String); the pressed
     * one falls back to the normal one when no "_over" image is found.
     */
    private Bitmap bmpButton = null;
    private Bitmap bmpButtonOver = null;
    /**
     * Decode size for the image-only button, taken from the AbsoluteLayout params; with any other
     * constructor both stay 0, and setImageRes(String) passes 0 and 0 to getBmpFromResName.
     */
    private int btnWidth = 0;
    private int btnHeight = 0;
    /**
     * Read by DrawImageButton to choose a DeleteZone icon, so it has to be assigned before that
     * call; only the isSaveBongs constructor sets it.
     */
    protected boolean isRecycleBin;

    /**
     * Constructors without a style parameter create a default ButtonStyle; those that take one
     * pass it on as given, and a vertical button then dereferences it in SetButtonStyle.
     */
    protected ButtonStyle buttonStyle;

    /**
     * Builds no children: mImage, mText and buttonStyle stay null, so every method that uses mText
     * needs one of the other constructors.
     */
    public ImageButtonEx(Context context) {
        super(context);
    }

    public ImageButtonEx(Context context, String title, int Drawablewindow,
                         boolean isVertical) {
        // The int resource is decoded through Setting.readBitMap and wrapped in a BitmapDrawable,
        // with the icon sized 48 by 48 after Setting.Ratio scaling.
        super(context);
        buttonStyle = new ButtonStyle();
        DrawImageButton(context, title, new BitmapDrawable(
                        Setting.readBitMap(context, Drawablewindow)), Setting.Ratio(48),
                Setting.Ratio(48),
                isVertical);

    }

    public ImageButtonEx(Context context, String title,
                         Drawable Drawablewindow, boolean isVertical) {
        super(context);
        buttonStyle = new ButtonStyle();
        DrawImageButton(context, title, Drawablewindow, Setting.Ratio(48),
                Setting.Ratio(48),
                isVertical);
    }

    public ImageButtonEx(Context context, String title,  int Drawablewindow,
                         int iconWidth, int iconHeight, boolean isVertical) {
        super(context);
        buttonStyle = new ButtonStyle();
        DrawImageButton(context, title,
                new BitmapDrawable(Setting.readBitMap(context, Drawablewindow)),
                iconWidth, iconHeight, isVertical);
    }

    /*** 桌面图标 */
    public ImageButtonEx(Context context, String title,
                         Drawable icon,
                         int iconWidth, int iconHeight, boolean isVertical) {
        super(context);
        buttonStyle = new ButtonStyle();
        DrawImageButton(context, title, icon,
                iconWidth, iconHeight, isVertical);
    }


    /*** 桌面图标 */
    public ImageButtonEx(Context context, String title, int Drawablewindow,
                         boolean isVertical, ButtonStyle _buttonStyle) {
        super(context);
        buttonStyle = _buttonStyle;
        DrawImageButton(context, title, new BitmapDrawable(
                        Setting.readBitMap(context, Drawablewindow)), Setting.Ratio(48),
                Setting.Ratio(48),
                isVertical);
    }

    /*** 桌面图标 */
    public ImageButtonEx(Context context, String title,
                         Drawable Drawablewindow, boolean isVertical, ButtonStyle _buttonStyle) {
        super(context);
        buttonStyle = _buttonStyle;
        DrawImageButton(context, title, Drawablewindow, Setting.Ratio(48),
                Setting.Ratio(48),
                isVertical);
    }

    public ImageButtonEx(Context context, String title,
                         Drawable Drawablewindow, boolean isVertical, ButtonStyle _buttonStyle, boolean isSaveBongs) {
        // The isSaveBongs flag is stored before DrawImageButton runs, so the icon becomes a
        // DeleteZone showing the recycle image and the Drawablewindow argument is not used.
        super(context);
        buttonStyle = _buttonStyle;
        isRecycleBin = isSaveBongs;
        DrawImageButton(context, title, Drawablewindow, Setting.Ratio(48),
                Setting.Ratio(48),
                isVertical);
    }

    /*** 桌面图标 */
    public ImageButtonEx(Context context, String title, int Drawablewindow,
                         int iconWidth, int iconHeight, boolean isVertical, ButtonStyle _buttonStyle) {
        super(context);
        buttonStyle = _buttonStyle;
        DrawImageButton(context, title,
                new BitmapDrawable(Setting.readBitMap(context, Drawablewindow)),
                iconWidth, iconHeight, isVertical);
    }

    /*** 桌面图标 */
    public ImageButtonEx(Context context, String title,
                         Drawable Drawablewindow,
                         int iconWidth, int iconHeight, boolean isVertical, ButtonStyle _buttonStyle) {
        super(context);
        buttonStyle = _buttonStyle;
        DrawImageButton(context, title, Drawablewindow, iconWidth, iconHeight,
                isVertical);
    }

    public ImageButtonEx(Context context, String title, int TxtColor,
                         int DrawablewindowBackground, int BackgroundWidth, int BackgroundHeight,
                         int DrawablefontFamilyIcon, int IconWidth, int IconHeight) {

        // Font-icon row: a background resource, a fixed-size icon, then left-aligned text in
        // TxtColor at RatioFont(11); it skips DrawImageButton, so buttonStyle is never applied to
        // this label.
        super(context);
        buttonStyle = new ButtonStyle();
        this.setBackgroundResource(DrawablewindowBackground);
        // An OutOfMemoryError while creating or decoding the icon is swallowed; the icon is then
        // not added and the label is built on its own.
        try {
            mImage = new ImageView(context);
            mImage.setPadding(0, 2, 0, 0);
            mImage.setLayoutParams(new LinearLayout.LayoutParams(IconWidth,
                    IconHeight));
            mImage.setImageBitmap(Setting.readBitMap(context,
                    DrawablefontFamilyIcon));
            this.addView(mImage);
        } catch (OutOfMemoryError e) {
        }

        mText = Setting.AddAlwaysMarqueeTextView(context, this, title, 0, 0, 0,
                0);

        mText.setPadding(1, 2, 0, 0);
        mText.setGravity(Gravity.LEFT);
        mText.setTextColor(TxtColor);
        mText.setTextSize(Setting.RatioFont(11));

        this.setClickable(true);
        this.setFocusable(true);
        // The handler does nothing; registering it also makes the view clickable, matching the
        // setClickable call above.
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // The raw press position goes into Setting.MouseX/MouseY, which ImagePreview reads
                // to place itself. On press, the text shifts 2px right and down and gains a
                // shadow; ACTION_UP and ACTION_CANCEL restore both. Returning false lets normal
                // click handling continue.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Setting.MouseX = (int) arg1.getRawX();
                        Setting.MouseY = (int) arg1.getRawY();
                        mText.setPadding(3, 4, 0, 0);
                        mText.setShadowLayer(2.0f, 5.0f, 3.0f, Color.BLACK);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mText.setPadding(1, 2, 0, 0);
                        mText.setShadowLayer(0, 0f, 0f, 0);
                        break;
                }
                return false;
            }
        });
        // The layout takes its pressed and focused state from its children as well as from itself.
        this.addStatesFromChildren();
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setVerticalGravity(Gravity.CENTER_VERTICAL);
        this.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Inverts each RGB channel and makes the result opaque; for example 0xFF336699 becomes
     * rgb(204, 153, 102).
     */
    private int getNewColor(int color){
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }
    /**
     * Restyles the label from the given style: colour, scaled size, a shadow in the theme's
     * DeskTextShadowColor (dark grey if unset), underline and bold, then the title text; mText
     * must already exist.
     */
    public void SetButtonStyle(String title, ButtonStyle _buttonStyle) {
        buttonStyle = _buttonStyle;
        mText.setTextColor(buttonStyle.fontColor);
        mText.setTextSize(Setting.RatioFont(buttonStyle.fontSize));
        if (buttonStyle.isShadow){
            mText.setShadowLayer(2.0f, 2.0f, 2.0f, Setting.GetColorConfigFromTheme(mText.getContext(), "DeskTextShadowColor", Color.DKGRAY));
        }
        else{
            mText.setShadowLayer(0, 0f, 0f, 0);
        }
        // For example, underline and bold both set give UNDERLINE_TEXT_FLAG | FAKE_BOLD_TEXT_FLAG,
        // while neither gives 0, so the mask below clears both flags.
        int style = 0;
        if (buttonStyle.isUnderline){
            style |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if (buttonStyle.isBold){
            style |= Paint.FAKE_BOLD_TEXT_FLAG;
        }
        // Underline and fake-bold are set or cleared according to the style; the other paint
        // flags are kept.
        mText.getPaint().setFlags((mText.getPaint().getFlags()
                & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG)) | style);
        mText.setText(title);
    }

    /**
     * Clears only the icon's background, such as the recycle bin's delete_zone_selector; ClearBg
     * clears the layout's own background instead.
     */
    public void ClearBackGround() {
        if (mImage != null) {
            mImage.setBackgroundResource(0);
        }
    }

    /**
     * isVertical 为 true 时是桌面图标，否则是底部任务栏 底部Button：使用mText.setText(title);mText.setGravity(Gravity.LEFT);
     */
    private void DrawImageButton(Context context, String title,
                                 Drawable Drawablewindow, int IconWidth, int IconHeight,
                                 boolean isVertical) {
        // An OutOfMemoryError in either branch is swallowed; if it strikes before mImage is
        // assigned, the button is built with text only, which the null check further down allows
        // for.
        try {
            if(isRecycleBin){
                mImage = new DeleteZone(context);
                // A file at Setting.getIconPath("desktop_recycleclear") takes precedence over the
                // packaged drawable; any exception leaves bmpn null, so the DeleteZone is kept
                // with no image.
                String Drawablewindowname = Setting.getIconPath("desktop_recycleclear");
                Bitmap bmpn = null;
                try {
                    if (new File(Drawablewindowname).exists()) {
                        bmpn = BitmapFactory.decodeFile(Drawablewindowname);
                    } else {
                        bmpn = Setting.readBitMap(context,
                                Setting.GetWindowsDrawableId(context, "desktop_recycleclear"));
                    }
                } catch (Exception e) {
                }
                mImage.setImageBitmap(bmpn);
                try {
                    mImage.setBackgroundResource(R.drawable.delete_zone_selector);
                } catch (Exception ex) {
                }


                try {
                    // setBaselineAlignBottom exists only from API level 16, hence the guard.
                    if (Setting.SDK_INT >= 16) {
                        mImage.setBaselineAlignBottom(true);
                    }
                } catch (Exception ex) {

                }
            }else{
                mImage = new ImageView(context);
                mImage.setImageDrawable(Drawablewindow);
            }
        } catch (OutOfMemoryError e) {
        }
        if (mImage != null) {
            mImage.setPadding(0, 0, 0, 0);
            // The icon gets a fixed IconWidth by IconHeight box, 48 by 48 after scaling unless a
            // constructor passes other sizes.
            mImage.setLayoutParams(new LinearLayout.LayoutParams(IconWidth, IconHeight));

            this.addView(mImage);
        }
        // The label starts empty, and its text is set below once the orientation is known; the
        // right padding Setting.int4 is later replaced by a left padding on a horizontal button
        // that has an icon.
        mText = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
        mText.setPadding(0, 0, Setting.int4, 0);
        mText.setTextSize(Setting.RatioFont(14));
        mText.setSingleLine();
        // Horizontal buttons show the plain title left-aligned; vertical ones centre it and run
        // SetButtonStyle, which also sets the text.
        if (!isVertical) {
            mText.setGravity(Gravity.LEFT);
            mText.setText(title);
        } else {
            mText.setGravity(Gravity.CENTER_HORIZONTAL);
            SetButtonStyle(title, buttonStyle);
        }

        this.setClickable(true);

        // 底部Button：
        if (!isVertical) {
            // The grey is replaced straight away by clearbg, and it stays only if loading that
            // resource throws.
            this.setBackgroundColor(Color.GRAY);
            mText.setTextColor(Color.BLACK);
            if (mImage != null){
                // setPadding here sets the right padding to 0 and puts Setting.int5 on the left,
                // spacing the text away from the icon.
                mText.setPadding(Setting.int5,0, 0, 0);
            }

            try {
                this.setBackgroundResource(R.drawable.clearbg);
            } catch (Exception e) {
            }

        }


        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        //try:底部Button：解决OutOfMemoryError。
        try {
            this.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Press shows desktop_btnbg as a highlight; an OutOfMemoryError while loading
                    // it leaves the background unchanged. Release and cancel give a horizontal
                    // button its clearbg back and remove the background of a vertical one.
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Setting.MouseX = (int) arg1.getRawX();
                            Setting.MouseY = (int) arg1.getRawY();
                            try {
                                ImageButtonEx.this
                                        .setBackgroundResource(R.drawable.desktop_btnbg);
                            } catch (Exception e) {
                            } catch (OutOfMemoryError E) {
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ImageButtonEx.this.setBackgroundResource(releasedBackground());
                            break;
                    }
                    return false;
                }
            });
        } catch (OutOfMemoryError e) {
        }

        // Orientation also decides the background restored on release, since releasedBackground
        // reads getOrientation when the touch ends.
        this.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (isVertical) {
            // 图标和文本框水平居中
            this.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        } else {
            // 底部Button：
            // 图标和文本框垂直居中
            this.setVerticalGravity(Gravity.CENTER_VERTICAL);

        }
        this.addStatesFromChildren();

    }

    public void setOnDoubleClickListener(EventPool.OperateEventListener mic) {

    }

    public void SetTextColor(int color) {
        mText.setTextColor(color);
    }

    public void SetTextSize(float size) {
        mText.setTextSize(size);
    }

    public ImageView GetImageView() {
        return mImage;
    }

    public TextView GetTextView() {
        return mText;
    }

    /**
     * Reloads both bitmaps by lower-cased resource name at btnWidth by btnHeight and shows the
     * normal one; mImage must be non-null. An OutOfMemoryError on the second load leaves bmpButton
     * replaced, bmpButtonOver unchanged and the icon as it was.
     */
    public void setImageRes(Context context, String ImageRes) {
        try {
            bmpButton = Setting.getBmpFromResName(context,
                    ImageRes.toLowerCase(), "png", btnWidth, btnHeight);
            bmpButtonOver = Setting.getBmpFromResName(context,
                    ImageRes.toLowerCase() + "_over", "png", btnWidth,
                    btnHeight);
            if (bmpButtonOver == null) 
                bmpButtonOver = bmpButton;
            mImage.setImageBitmap(bmpButton);
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Sets only the shown bitmap, without touching bmpButton or bmpButtonOver, so on the
     * image-only button the next press and release switch back to those.
     */
    public void setImageRes(Context context, int DrawableID) {
        if (mImage != null) {
            mImage.setImageBitmap(Setting.readBitMap(context, DrawableID));
        }
    }

    /** The image button of the drawable res, with its "_over" image shown while pressed. */
    public ImageButtonEx(Context context, int res, int resOver, AbsoluteLayout.LayoutParams lpara) {
        // The delegated constructor first looks up the normal and "_over" images by res's entry
        // name; bmpButtonOver is then replaced by resOver's image, and if that lookup returns
        // null, pressing keeps the normal image.
        this(context, context.getResources().getResourceEntryName(res), lpara);
        bmpButtonOver = Setting.getBmpFromResName(context, context.getResources().getResourceEntryName(resOver),
                "png", btnWidth, btnHeight);
    }

    public ImageButtonEx(Context context, String ImageRes,
                         AbsoluteLayout.LayoutParams lpara) {
        super(context);

        // Both bitmaps are decoded at the size given in lpara, and the icon is later stretched to
        // that same size.
        btnWidth = lpara.width;
        btnHeight = lpara.height;
        bmpButton = Setting.getBmpFromResName(context, ImageRes.toLowerCase(),
                "png", btnWidth, btnHeight);
        bmpButtonOver = Setting.getBmpFromResName(context,
                ImageRes.toLowerCase() + "_over", "png", btnWidth, btnHeight);
        if (bmpButtonOver == null) {

            bmpButtonOver = bmpButton;

        }

        // Only for the "appbutton_moreapp" button, and only while AppBar.isShowFullBg is false,
        // the skinned appmenubar image becomes the layout's background.
        if (ImageRes.equals("appbutton_moreapp") && !AppBar.isShowFullBg){
            setBackgroundDrawable(new BitmapDrawable(Setting.readBitMap(context, Setting.GetSkinedDrawableId(context, "appmenubar"))));
        }

        try {


            mImage = new ImageView(context);
            mImage.setPadding(0, 0, 0, 0);
            mImage.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
                    btnHeight));
            mImage.setImageBitmap(bmpButton);
            // FIT_XY stretches the bitmap to fill btnWidth by btnHeight regardless of its aspect
            // ratio.
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (OutOfMemoryError e) {
        }
        this.setClickable(true);
        this.setFocusable(true);
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // Pressing shows bmpButtonOver and release or cancel restores bmpButton, each only when
        // non-null; unlike the other families, this listener does not record Setting.MouseX or
        // Setting.MouseY.
        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (bmpButtonOver != null) {
                            mImage.setImageBitmap(bmpButtonOver);


                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (bmpButton != null) {
                            mImage.setImageBitmap(bmpButton);
                        }

                        break;
                }
                return false;
            }
        });

        this.addView(mImage);
        this.setGravity(Gravity.CENTER);
        // The AbsoluteLayout params are set on this view itself, so they only take effect when the
        // parent is an AbsoluteLayout.
        this.setLayoutParams(lpara);
    }

    /** A button of two drawables, normal and pressed (the second is the first's "_over" image). */
    public void ClearBg() {
        setBackgroundResource(0);
    }

    /**
     * Only the icon is changed; the label and the background keep their alpha.
     */
    public void setAlpha(int a) {
        if (mImage != null) {
            mImage.setAlpha(a);
        }
    }

    /**
     * Applies the filter to the icon alone, and does nothing if there is no icon.
     */
    public void setColorFilter(PorterDuffColorFilter colorMatrixFilter) {
        if (mImage != null) {
            mImage.setColorFilter(colorMatrixFilter);
        }
    }

    /** The background after a press: clearbg for a horizontal button, none (0) for a vertical one. */
    protected int releasedBackground() {
        return getOrientation() == HORIZONTAL ? R.drawable.clearbg : 0;
    }
}
