/*
 * Shows a floating badge with the current network throughput and, optionally, the round-trip
 * delay. Its background switches between normal and warning images, and between pressed and plain
 * variants. Attaching starts a Timer that every 2 s hands updateSpeed to the UI thread.
 * updateSpeed compares traffic counters, rewrites the text and posts background changes driven by
 * poorNetworkTicks and networkDelay. A 10-second CountDownTimer keeps countingDown true so the
 * pressed images are used. Detaching saves the badge position to preferences, cancels both timers
 * and recycles the bitmaps, which the next attach decodes again.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedView extends LinearLayout {

    /**
     * Static, so every instance serialises its background swaps on the same monitor.
     */
    private static final Object BACKGROUND_LOCK = new Object();
    private Timer refreshTimer;
    private PoorNetworkTimer countDownTimer;
    private TextView speedText, delayText;
    private int uid;
    /**
     * Sum of received and sent bytes at the previous sample. Each refresh subtracts it to get the
     * traffic of the last interval.
     */
    private long lastTrafficBytes;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Bitmap normalBitmap, normalPressBitmap;
    private Bitmap warningBitmap, warningPressBitmap;
    private BitmapDrawable normalDrawable, normalPressDrawable;
    private BitmapDrawable warningDrawable, warningPressDrawable;

    /**
     * 网络差时保持警告背景的剩余刷新次数
     */
    private int poorNetworkTicks;

    /**
     * 网络延迟时间
     */
    private int networkDelay;

    private boolean countingDown;

    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        try {
            uid = context.getApplicationInfo().uid;
        } catch (Exception ex) {
            uid = -1;
        }
        decodeBackgrounds();

        // Delay display is on unless the preference has been explicitly set to false.
        boolean isDelayModel = SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        speedText = new TextView(context);
        delayText = new TextView(context);
        if (!isInEditMode()) {
            speedText.setTextColor(Color.WHITE);

            // uid -1 means the app uid could not be read, so device-wide counters are used
            // instead, both here and in updateSpeed.
            if (-1 != uid) {
                lastTrafficBytes = TrafficStats.getUidRxBytes(uid)
                        + TrafficStats.getUidTxBytes(uid);
            } else {
                lastTrafficBytes = TrafficStats.getTotalRxBytes()
                        + TrafficStats.getTotalTxBytes();
            }
            // Text size is given in raw pixels converted from 7 dp, so it does not follow the
            // user's font scale.
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7f));
            delayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7f));

            setPadding(CommonUtils.dp2px(getContext(), 37), 0, 0, 0);
        }
        speedText.setGravity(Gravity.START);
        delayText.setGravity(Gravity.START);
        addView(speedText);
        addView(delayText);
        if (isDelayModel) {
            delayText.setVisibility(VISIBLE);
        } else {
            delayText.setVisibility(GONE);
        }

        // Runs after the view has been attached and given layout params. Only then can the saved
        // position be checked against a FrameLayout parent and applied.
        post(new Runnable() {

            @Override
            public void run() {

                if (getParent() instanceof FrameLayout) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();

                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        String xPos = SPController.getInstance().getStringValue("key_network_speedview_position_x", "0");
                        String yPos = SPController.getInstance().getStringValue("key_network_speedview_position_y", "0");
                        // The position is stored as strings and parsed back to floats.
                        // onDetachedFromWindow writes the same keys.
                        setX(Float.valueOf(xPos));
                        setY(Float.valueOf(yPos));
                    }
                }

            }
        });

    }

    public void setPoorNetworkConnect() {
        // Keeps the warning background for the next three refreshes, about 6 s at the 2 s period.
        this.poorNetworkTicks = 3;
    }

    public synchronized void setNetworkDealy(int delay) {
        this.networkDelay = delay;
    }

    /**
     * countDownTimer only exists between attach and detach, so this must be called while the view
     * is attached. Restarting it gives a fresh 10-second window of pressed backgrounds.
     */
    public void startCountDownTimer() {
        countingDown = true;
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void decodeBackgrounds() {
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_transparent);
        normalPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_press);
        warningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_warring_transparent);
        warningPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_warring_press);
        normalDrawable = new BitmapDrawable(getResources(), normalBitmap);
        normalPressDrawable = new BitmapDrawable(getResources(), normalPressBitmap);
        warningDrawable = new BitmapDrawable(getResources(), warningBitmap);
        warningPressDrawable = new BitmapDrawable(getResources(), warningPressBitmap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bitmaps recycled on a previous detach are decoded again.
        if (normalBitmap == null || normalBitmap.isRecycled()) {
            decodeBackgrounds();
        }
        // A new Timer is made on every attach because detach cancels the old one, and a cancelled
        // Timer cannot schedule again. The first run is immediate, then one follows every 2000 ms.
        refreshTimer = new Timer();
        Task speedTask = new Task(this);
        refreshTimer.schedule(speedTask, 0L, 2000L);

        // Ten seconds with one-second ticks. Each tick sets countingDown, and onFinish clears it.
        countDownTimer = new PoorNetworkTimer(10 * 1000, 1000);
        countDownTimer.start();
    }

    public void setPressedBg() {
        if (normalPressDrawable != null) {
            setBackground(normalPressDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Saves the current on-screen position, so the post() in init can restore it the next time
        // a view is created.
        SPController.getInstance().setStringValue("key_network_speedview_position_x", String.valueOf(getX()));
        SPController.getInstance().setStringValue("key_network_speedview_position_y", String.valueOf(getY()));

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The background is cleared and callbacks are removed before the bitmaps are recycled, so
        // no drawable is left pointing at a recycled bitmap.
        setBackgroundResource(0);
        normalDrawable.setCallback(null);
        normalDrawable.getBitmap().recycle();
        normalPressDrawable.setCallback(null);
        normalPressDrawable.getBitmap().recycle();
        warningDrawable.setCallback(null);
        warningDrawable.getBitmap().recycle();
        warningPressDrawable.setCallback(null);
        warningPressDrawable.getBitmap().recycle();
    }

    /**
     * Runs on the UI thread, posted by Task, so the TextViews can be updated directly.
     */
    final void updateSpeed() {
        long nowTotalBytes = 0;
        if (-1 != uid) {
            nowTotalBytes = TrafficStats.getUidRxBytes(uid)
                    + TrafficStats.getUidTxBytes(uid);
        } else {
            nowTotalBytes = TrafficStats.getTotalRxBytes()
                    + TrafficStats.getTotalTxBytes();
        }
        // Converts the byte difference over the 2000 ms timer period into bytes per second.
        // Example: 409,600 bytes in 2 s gives 204,800 B/s, shown as "200 K/s".
        final double netSpeed = (nowTotalBytes - lastTrafficBytes) * 1000
                / (double) 2000;
        lastTrafficBytes = nowTotalBytes;
        // A negative value means the counters went backwards, so the previous text is kept.
        // lastTrafficBytes is still updated so the next sample is correct.
        if (netSpeed >= 0) {
            speedText.setText(formatSpeed(netSpeed));
        }

        if (poorNetworkTicks > 0) {
            poorNetworkTicks--;
            // Background changes are posted rather than applied immediately. This one is queued
            // before the delay-based post below.
            post(new Runnable() {

                @Override
                public void run() {
                    updateBackground(false);
                }
            });
        } else {
            post(new Runnable() {

                @Override
                public void run() {
                    updateBackground(true);
                }
            });
        }

        // When a delay is known, a second background change is queued after the first and runs
        // later, so the delay rule wins. Above 100 ms shows the warning and 1–100 ms shows normal.
        // With 0 or less, only poorNetworkTicks decides and the delay text is left as it was.
        if (networkDelay > 0) {
            if (networkDelay > 100) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        updateBackground(false);
                    }
                });
            } else {
                post(new Runnable() {

                    @Override
                    public void run() {
                        updateBackground(true);
                    }
                });
            }
            delayText.setText(showNetDelay(networkDelay));
        }
    }

    /**
     * true selects the normal image with white delay text, false selects the warning image with
     * red text. The pressed variants are used while countingDown is set.
     */
    private void updateBackground(boolean type) {
        synchronized (BACKGROUND_LOCK) {
            if (countingDown) {
                if (type) {
                    setBackground(normalPressDrawable);
                    delayText.setTextColor(Color.WHITE);
                } else {
                    setBackground(warningPressDrawable);
                    delayText.setTextColor(Color.RED);
                }
            } else {
                if (type) {
                    setBackground(normalDrawable);
                    delayText.setTextColor(Color.WHITE);
                } else {
                    setBackground(warningDrawable);
                    delayText.setTextColor(Color.RED);
                }
            }
        }
    }

    /**
     * From 1,048,576 B/s the speed shows as megabytes with two decimals, for example 2,097,152
     * gives "2.00 M/s". Below that it shows whole kilobytes with the fraction dropped, for example
     * 1,536 gives "1 K/s".
     */
    private String formatSpeed(double byteSpeed) {
        return byteSpeed >= 1024 * 1024 ? decimalFormat
                .format(byteSpeed / (1024 * 1024)) + " M/s" : (int) (byteSpeed / 1024) + " K/s";
    }

    /**
     * Static, so it does not hold an implicit reference to the view; the reference is passed in
     * explicitly instead.
     */
    private static class Task extends TimerTask {
        private NetworkSpeedView view;
        private Handler handler;

        public Task(NetworkSpeedView view) {
            this.view = view;
            // Needs the view to be attached, because getHandler() only returns a handler then. It
            // is created inside onAttachedToWindow, which meets that need.
            handler = new Handler(view.getHandler().getLooper());
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the actual update is moved to
            // the view's looper.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    view.updateSpeed();
                }
            });
        }

    }

    private class PoorNetworkTimer extends CountDownTimer {

        private PoorNetworkTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long untilFinished) {
            countingDown = true;
        }

        @Override
        public void onFinish() {
            countingDown = false;
        }
    }

    /**
     * 超过1秒显示秒，否则显示毫秒。
     */
    public String showNetDelay(int delay) {
        // Exactly 1000 still shows as "1000ms". Example: 1500 gives "1.50s".
        if (delay > 1000) {
            return decimalFormat.format(delay / 1000D) + "s";
        } else {
            return delay + "ms";
        }
    }
}
