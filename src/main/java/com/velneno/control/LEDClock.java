/*
 * Draws HH:MM as four digit images around a separator image, with a date line underneath. The ten
 * digit bitmaps clock_0 to clock_9 are loaded once into res, indexed by digit value. A handler
 * task calls showClock every second, but the digits and date line are redrawn only on every sixth
 * tick, switching between the Gregorian date with its weekday and the lunar date. Detaching stops
 * the task and recycles the ten bitmaps.
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class LEDClock extends AbsoluteLayout {

    private int fontWidth;
    private int fontHeight;
    private ImageView imgHour1;
    private ImageView imgHour2;
    private ImageView imgMinute1;
    private ImageView imgMinute2;
    private TextView text;
    private Context context;
    private static SimpleDateFormat sdfHMS = new SimpleDateFormat("HH:mm:ss");
    /**
     * Static and reassigned by every constructor, so the language choice of the most recently
     * built clock applies to all instances.
     */
    private static SimpleDateFormat sdfDataInfo;
    private String nowDateInfo = "";

    public LEDClock(Context _context, LayoutParams lp) {
        super(_context);

        context = _context;
        // Uses the Chinese pattern unless Setting.IsEnglish selects the numeric year-month-day
        // form.
        String ymd = "yyyy年MM月dd日";
        if (Setting.IsEnglish)
            ymd = "yyyy-MM-dd";
        sdfDataInfo = new SimpleDateFormat(ymd);
        this.setLayoutParams(lp);

        fontWidth = Setting.Ratio(70);
        fontHeight = Setting.Ratio(100);

        // res and handler are declared further down, but Java runs field initializers before the
        // constructor body, so both exist here.
        for (int i = 0; i <= 9; i++) {
            // 读数字图标
            int Drawablewindow = Setting.GetDrawableId(context, "clock_" + i);
            res[i] = Setting.readBitMap(context, Drawablewindow);

        }

        // The date line sits directly below the digits, at y = fontHeight, across the full width
        // of lp.
        text = Setting.AddTextView(context, this, "", 0, fontHeight, lp.width,
                Setting.int50);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Setting.GetColorConfigFromTheme(_context,
                "ClockColor", Color.WHITE));
        text.setTextSize(Setting.RatioFont(17));
        text.setSingleLine();
        text.bringToFront();
        // x positions are 0, fontWidth, 2·fontWidth for the separator (Ratio(26) wide), then
        // 2·fontWidth+26 and 3·fontWidth+26; for example, with a width of 70 and a separator of 26
        // that gives 0, 70, 140, 166, 236 and a total of 306.
        imgHour1 = Setting.AddImageView(context, this, R.drawable.clock_0, 0, 0,
                fontWidth, fontHeight);
        imgHour2 = Setting.AddImageView(context, this, R.drawable.clock_0,
                fontWidth, 0, fontWidth, fontHeight);
        Setting.AddImageView(context, this, R.drawable.clock_10, fontWidth * 2,
                0, Setting.Ratio(26), fontHeight);
        imgMinute1 = Setting.AddImageView(context, this, R.drawable.clock_0,
                fontWidth * 2 + Setting.Ratio(26), 0, fontWidth, fontHeight);
        imgMinute2 = Setting.AddImageView(context, this, R.drawable.clock_0,
                fontWidth * 3 + Setting.Ratio(26), 0, fontWidth, fontHeight);

        // With no delay, the first tick runs on the next pass of the message loop; timerCount goes
        // from -1 to 0 there, so the Gregorian date and the digits appear at once.
        handler.postDelayed(runnable, 0);
    }

    private Bitmap[] res = new Bitmap[10];

    @Override
    protected void onDetachedFromWindow() {
        // The task is removed before the bitmaps are recycled, so no later tick draws a recycled
        // bitmap.
        handler.removeCallbacks(runnable);
        for (Bitmap bmp : res) {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts at -1 so that the first tick increments it to 0, the Gregorian case.
     */
    private int timerCount = -1;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showClock();
            handler.postDelayed(this, 1000);
        }
    };

    private void showClock() {
        Calendar now = Calendar.getInstance();
        // The counter runs to 1001 (phase 5) and then restarts at 0, so about every 1002 seconds
        // one lunar display is skipped and the Gregorian date is shown again.
        if (timerCount > 1000) {
            timerCount = -1;
        }
        timerCount++;
        // 每 6 秒交替显示公历日期和农历日期
        switch (timerCount % 12) {
            case 0:
                nowDateInfo = sdfDataInfo.format(now.getTime()) + "  "
                        + Setting.getWeekOfDate(context, now.getTime());
                ShowClock(now);
                break;
            case 6:
                nowDateInfo = ChineseCalendar.toString(now, true);
                ShowClock(now);
                break;
            default:
                break;
        }
    }

    private void ShowClock(Calendar now) {
        if (text != null && nowDateInfo != null) {
            try {
                text.setText(nowDateInfo);
            } catch (Exception e) {
            }
        }
        // For example, "09:47:13" gives hour digits from indexes 0 and 1 (0 and 9) and minute
        // digits from indexes 3 and 4 (4 and 7); the colon and the seconds are not used.
        String nowClockInfo = sdfHMS.format(now.getTime());
        if (imgHour1 != null) {
            imgHour1.setImageBitmap(res[Integer.parseInt(nowClockInfo
                    .substring(0, 1))]);
        }
        if (imgHour2 != null) {
            imgHour2.setImageBitmap(res[Integer.parseInt(nowClockInfo
                    .substring(1, 2))]);
        }
        if (imgMinute1 != null) {
            imgMinute1.setImageBitmap(res[Integer.parseInt(nowClockInfo
                    .substring(3, 4))]);
        }
        if (imgMinute2 != null) {
            imgMinute2.setImageBitmap(res[Integer.parseInt(nowClockInfo
                    .substring(4, 5))]);
        }

    }
}
