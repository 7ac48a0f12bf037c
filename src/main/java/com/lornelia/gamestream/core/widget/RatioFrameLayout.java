/*
 * A FrameLayout that keeps its own measured size at a fixed width-to-height ratio. The ratio comes
 * from a "w:h" layout attribute or from setRatio. onMeasure first measures normally and then, when
 * the ratio is positive, derives one side from the other. An exact height fixes the width, and
 * otherwise the width fixes the height. Children keep the measurement made by the superclass pass.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelia.gamestream.core.R;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height. 0 means no ratio is set, and the frame then measures like a plain
     * FrameLayout.
     */
    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
        parseAttributes(context, null, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLRatioFrameLayout, defStyleAttr, defStyleRes);
        String ratioStr = a.getString(R.styleable.DLRatioFrameLayout_dl_ratio);
        a.recycle();

        // A missing or empty attribute leaves ratio at 0.
        if (!TextUtils.isEmpty(ratioStr)) {
            String[] components = ratioStr.split(":");
            // Exactly two digit-only parts separated by one colon are required. Signs, decimals
            // and spaces all fail this check.
            if (components.length != 2 ||
                    !TextUtils.isDigitsOnly(components[0]) ||
                    !TextUtils.isDigitsOnly(components[1])) {
                throw new IllegalArgumentException(
                        "app:ratio should be a string in the format \"<widh>:<height>\": " + ratioStr);
            }
            // Example: "16:9" gives 16f / 9f, about 1.778.
            ratio = Float.valueOf(Integer.parseInt(components[0])) / Float.valueOf(Integer.parseInt(components[1]));
        }
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        // An unchanged value skips the relayout and redraw.
        if (this.ratio == ratio) {
            return;
        }
        this.ratio = ratio;
        requestLayout();
        invalidate();
    }

    public void setRatio(float width, float height) {
        setRatio(width / height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so getMeasuredHeight and getMeasuredWidth hold the sizes the
        // normal pass produced.
        if (ratio > 0.0f) {
            int width;
            int height;
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                // The height of the container is fixed. Adjust the width accordingly.
                height = getMeasuredHeight();
                // Example: an exact height of 900 with ratio 16:9 gives a width of 1600.
                width = Math.round(ratio * height);
                if (Build.VERSION.SDK_INT > 16) {
                    width = Math.max(width, getMinimumWidth());
                }
            } else {
                // The width of the container is fixed. Adjust the height accordingly.
                width = getMeasuredWidth();
                // Used for every height mode other than EXACTLY. Example: width 1600 with 16:9
                // gives a height of 900, which is then raised to the minimum height if that is
                // larger.
                height = Math.round(width / ratio);
                if (Build.VERSION.SDK_INT > 16) {
                    height = Math.max(height, getMinimumHeight());
                }
            }
            // Only this frame's own size changes here. Children are not measured again to fit it.
            setMeasuredDimension(width, height);
        }
    }
}
