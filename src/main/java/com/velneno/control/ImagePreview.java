/*
 * Shows a 256 by 256 (scaled) popup holding a file's image in a black, centre-cropped frame,
 * placed at the last press point saved in Setting.MouseX and Setting.MouseY. SetImageUrl makes it
 * visible and swaps in a new bitmap. A handler task repeating every 3 seconds hides the popup and
 * recycles the bitmap unless SetImageUrl found it already visible since the previous tick. The
 * task is posted while the view is attached and removed when it is detached.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.Setting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImagePreview extends AbsoluteLayout {

    private ImageView preImg;
    private Bitmap bmp;
    /**
     * True only when SetImageUrl ran while the preview was already visible; it spares the popup
     * from the next hide and is cleared on every tick.
     */
    private boolean isShowing = false;

    public ImagePreview(Context context) {
        super(context);

        // The box flips left or up of the press point when it would overflow the screen width or
        // the work-space height; for example, with ScreenWidth 1080, MouseX 900 and a width of
        // 256, 180 is less than 256, so x becomes 644.
        int _width = Setting.Ratio(256);
        int _height = Setting.Ratio(256);
        int x = Setting.MouseX;
        int y = Setting.MouseY;
        if (Setting.ScreenWidth - x < _width) {
            x -= _width;
        }
        if (Setting.WorkSpaceHeight - y < _height) {
            y -= _height;
        }
        LayoutParams lp = new LayoutParams(_width, _height, x, y);
        setLayoutParams(lp);
        Setting.AddImageView(context, this, R.drawable.explorer_previewbg, 0, 0, Setting.Ratio(256), Setting.Ratio(256));
        preImg = Setting.AddImageView(context, this, R.drawable.clearbg, Setting.Ratio(33), Setting.Ratio(44), Setting.Ratio(190), Setting.Ratio(140));
        preImg.setBackgroundColor(Color.BLACK);
        preImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // onAttachedToWindow removes this post before posting again, so at most one tick is
        // pending after attachment.
        handler.postDelayed(runnable, 3000);

    }
    private Handler handler = new Handler();
    /**
     * Hides the preview and frees bmp unless SetImageUrl ran while it was already visible. Then it
     * clears the flag and reschedules, so it runs every 3 s while the preview is attached.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowing) {
                setVisibility(View.INVISIBLE);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            isShowing = false;
            handler.postDelayed(runnable, 3 * 1000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 得到本地的bitmap url - bitmap文件路径 return bitmap
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
        }
        return bitmap;
    }

    public void SetImageUrl(String imgurl) {
        // The visibility has to be read before it is forced to VISIBLE, or isShowing would always
        // be true.
        isShowing = getVisibility() == View.VISIBLE;
        this.setVisibility(View.VISIBLE);
        try {
            // The previous bitmap is recycled before the new one is decoded at the 190 by 140
            // frame size; any exception leaves the popup visible without a new image.
            if(bmp!= null) bmp.recycle();
            bmp = Setting.getBmpFromFile(imgurl, Setting.Ratio(190),
                    Setting.Ratio(140));
            preImg.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }
}
