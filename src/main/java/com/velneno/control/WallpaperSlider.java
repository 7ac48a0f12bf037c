/*
 * Implements a horizontal slider in which the user drags a cursor image across a background
 * container. On release or on a click, the cursor is animated to a target spot while a
 * SliderListener hears onStart on touch-down, onChange with the cursor's fraction of travel on
 * each move and animation frame, and onEnd once the final layout is applied. onLayout caches
 * background and cursor bounds in fields that the touch listener, calculateIscheck, cursorMove and
 * mHandler all read and overwrite, so the view must be laid out before a drag or click is handled.
 */
package com.velneno.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velneno.R;

public class WallpaperSlider extends LinearLayout implements View.OnClickListener {

    final static boolean DEBUG = false;
    final static String TAG = "WallpaperSlider";
    /**
     * Committed state: changeChecked never sets it, and only onAnimationEnd flips it, when
     * checkedChange is true.
     */
    private boolean isChecked = true;// 是否是勾选状态

    private ImageView iv_switch_cursor;

    private SliderListener change;// 监听器

    private int cursor_left, cursor_right, cursor_top, cursor_bottom;

    private int bg_left, bg_right;// 背景的左右坐标

    private int bg_centerL, bg_centerR;// 背景中心点左右的坐标

    /**
     * Set by changeChecked when the requested state differs from isChecked, and read in
     * onAnimationEnd to decide whether to flip isChecked.
     */
    private boolean checkedChange = false;// 重新勾选状态，是否滑动剩下的部分还是滑动过来

    private RelativeLayout sv_container;

    /**
     * Inset in pixels kept between the cursor and each background edge when a drag is clamped or
     * layoutCursor places the cursor.
     */
    private int margin = 1;// 边界

    private Animation animation;

    private int cursor_width;// 滑块宽度

    private static final int FLAG_MOVE_TRUE = 1;
    private static final int FLAG_MOVE_FALSE = 2;
    /**
     * Picks the animation target in cursorMove and the edge used in onAnimationEnd: FLAG_MOVE_TRUE
     * aligns the cursor's left edge to bg_centerL, and FLAG_MOVE_FALSE aligns its right edge to
     * bg_centerR.
     */
    private int currentFlag = FLAG_MOVE_TRUE;

    private Context context;

    public WallpaperSlider(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WallpaperSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after each layout pass and overwrites the cached cursor bounds with the view's
        // current ones, so a relayout during a drag resets them to the laid-out position.
        bg_left = sv_container.getLeft();
        bg_right = sv_container.getRight();
        cursor_left = iv_switch_cursor.getLeft();
        cursor_top = iv_switch_cursor.getTop();
        cursor_right = iv_switch_cursor.getRight();
        cursor_bottom = iv_switch_cursor.getBottom();
        cursor_width = iv_switch_cursor.getWidth();
        // Both targets put the cursor centered in the background width. With a 200-px background
        // and a 40-px cursor, bg_centerL is 100 - 20 = 80 and bg_centerR is 100 + 20 = 120, so
        // either flag ends with the cursor spanning 80 to 120.
        bg_centerL = (bg_right - bg_left) / 2 - cursor_width / 2;
        bg_centerR = (bg_right - bg_left) / 2 + cursor_width / 2;
    }

    @Override
    public void onClick(View v) {
        // inflate returns this slider, so the listener set in initView is on the slider itself and
        // this check passes; a click requests the opposite of the committed state.
        if (v == this) {
            changeChecked(!isChecked);
        }
    }

    private void initView() {
        // With this slider as root, the inflated views are added under it and the slider itself is
        // returned.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fos_wallpaper_slider, this);
        view.setOnClickListener(this);
        sv_container = view.findViewById(R.id.sv_container);
        iv_switch_cursor = view.findViewById(R.id.iv_switch_cursor);
        // The cursor is not clickable and its touch listener returns true for every event, so
        // drags on it never reach the slider's click handler.
        iv_switch_cursor.setClickable(false);
        iv_switch_cursor.setOnTouchListener(new OnTouchListener() {

            int lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen X keeps the delta correct while the cursor moves under the
                        // finger; lastX is refreshed after each move, so each dx is relative to
                        // the previous event.
                        lastX = (int) event.getRawX();
                        cursor_left = v.getLeft();
                        cursor_top = v.getTop();
                        cursor_right = v.getRight();
                        cursor_bottom = v.getBottom();

                        if (change != null) {
                            change.onStart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int dx = (int) event.getRawX() - lastX;
                        cursor_left = v.getLeft() + dx;
                        cursor_right = v.getRight() + dx;

                        // 不能移出边界
                        if (cursor_left <= bg_left + margin) {
                            cursor_left = bg_left + margin;
                            cursor_right = cursor_left + v.getWidth();
                        }
                        if (cursor_right >= bg_right - margin) {
                            cursor_right = bg_right - margin;
                            cursor_left = cursor_right - v.getWidth();
                        }

						v.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);

                        if (change != null) {
                            // Fraction of travel is cursor_left over container width minus cursor
                            // width: a 200-px container, a 40-px cursor and cursor_left 80 give 80
                            // / 160 = 0.5.
                            change.onChange((float) (cursor_left) / (float) (sv_container.getWidth() - iv_switch_cursor.getWidth()));
                        }

                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 设置是否选中
                        calculateIscheck();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 计算勾选状态
     */
    private void calculateIscheck() {
        // The cursor's center, cursor_left plus half its width, is compared with half the
        // background width; at or left of it the checked state is requested, otherwise unchecked.
        float center_bg = (float) ((bg_right - bg_left) / 2.0);
        float center_cursor = (float) ((cursor_right - cursor_left) / 2.0);
        if (cursor_left + center_cursor <= center_bg) {
            changeChecked(true);
        } else {
            changeChecked(false);
        }
    }

    private void changeChecked(boolean isChecked) {
        // Example: with isChecked true, a click requests false, so checkedChange is true and
        // FLAG_MOVE_FALSE is chosen; isChecked becomes false when the 250 ms animation ends.
        if (this.isChecked != isChecked) {
            this.checkedChange = true;
        } else {
            this.checkedChange = false;
        }

        if (isChecked) {
            currentFlag = FLAG_MOVE_TRUE;
        } else {
            currentFlag = FLAG_MOVE_FALSE;
        }
        cursorMove();
    }

    /**
     * 滑块移动
     */
    private void cursorMove() {
        // TranslateAnimation only draws the cursor offset by i pixels and leaves its layout as it
        // was, which is why onAnimationEnd updates the cached bounds and mHandler lays the view
        // again.
        animation = null;
        final int i;
        if (currentFlag == FLAG_MOVE_TRUE) {
            // i is the signed distance to the target: cursor_left 20 with bg_centerL 80 gives a
            // 60-px move right.
            i = (int) (bg_centerL - cursor_left);
            animation = new TranslateAnimation(0, i, 0, 0);
        } else {
            i = (int) (bg_centerR - cursor_right);
            animation = new TranslateAnimation(0, i, 0, 0);
        }
        animation.setDuration(250);
        animation.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Called with linear progress on each frame, so listeners receive the fraction for
                // the in-between position cursor_left + i * input; super returns input unchanged.
                if (change != null) {
                    change.onChange((float) (cursor_left + (i * input)) / (float) (sv_container.getWidth() - iv_switch_cursor.getWidth()));
                }
                return super.getInterpolation(input);
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentFlag == FLAG_MOVE_TRUE) {
                    // Shifts the cached bounds by the full distance so they match where the
                    // animation left the cursor drawn.
                    cursor_left = cursor_left + i;
                    cursor_right = cursor_left + iv_switch_cursor.getWidth();
                } else {
                    cursor_right = cursor_right + i;
                    cursor_left = cursor_right - iv_switch_cursor.getWidth();
                }

                // The final layout and the onChange and onEnd calls are posted through mHandler
                // with a 5 ms delay rather than run inside this callback.
                mHandler.sendEmptyMessageDelayed(HANDLE_LAYOUT_CURSOR, 5);

                if (checkedChange) {
                    isChecked = !isChecked;
                }
            }
        });

        iv_switch_cursor.startAnimation(animation);
    }

    /**
     * 滑块摆放位置
     */
    private void layoutCursor() {
        // Places the cursor against one edge, inset by margin: the left edge when checked and the
        // right edge when unchecked; top and bottom keep their cached values.
        if (isChecked) {
            cursor_left = bg_left + margin;
            cursor_right = (bg_left + margin) + iv_switch_cursor.getWidth();
        } else {
            cursor_left = bg_right - margin - iv_switch_cursor.getWidth();
            cursor_right = bg_right - margin;
        }
        iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
    }

    public void setSliderListener(SliderListener change) {
        this.change = change;
    }

    public interface SliderListener {
        void onStart();
        void onEnd();
        void onChange(float per);
    }


    private static final int HANDLE_LAYOUT_CURSOR = 100;

    // 动画结束后把滑块摆到最终位置
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_LAYOUT_CURSOR:
                    // The final fraction is reported before onEnd, so a listener gets its last
                    // onChange for the gesture first.
                    iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
                    if (change != null) {
                        change.onChange((float) cursor_left / (sv_container.getWidth() - iv_switch_cursor.getWidth()));
                        change.onEnd();
                    }
                    break;
            }
        }
    };

}
