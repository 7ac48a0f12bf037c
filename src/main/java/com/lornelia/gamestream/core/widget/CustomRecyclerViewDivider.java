/*
 * Supplies list dividers for a RecyclerView in either a vertical or a horizontal list.
 * getItemOffsets reserves a strip of dividerHeight pixels after every item, and onDraw paints into
 * that same strip. The drawable, the Paint or both are used to paint it, depending on which
 * constructor built the decoration. The orientation chosen at construction decides both the
 * reserved strip and the drawing path, so the two always agree.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds no per-item state, so one instance can be shared across layouts with the same orientation
 * and look.
 */
public class CustomRecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Single-entry attribute array, so index 0 of the resulting TypedArray is the theme's
     * listDivider.
     */
    private static final int[] LIST_DIVIDER_ATTRS = {android.R.attr.listDivider};

    private Drawable divider;
    private Paint dividerPaint;

    /**
     * Thickness of the strip in pixels: its height in a vertical list and its width in a
     * horizontal one. It stays at 2 unless a constructor replaces it.
     */
    private int dividerHeight = 2;
    private int orientation;

    /**
     * 默认分隔线：系统自带
     */
    public CustomRecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants pass, so the else branches in getItemOffsets
        // and onDraw can treat anything that is not VERTICAL as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalAccessError("Not Support orientation: " + orientation);
        }

        this.orientation = orientation;

        // Reads the theme's divider drawable. The other constructors chain through here first, so
        // divider is always set from the theme before they run.
        final TypedArray a = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分隔线：传入资源ID
     */
    public CustomRecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);

        divider = ContextCompat.getDrawable(context, drawableId);
        // The strip becomes exactly as thick as the supplied drawable's own height.
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 自定义分隔线：指定高度、颜色
     */
    public CustomRecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // divider keeps the theme drawable from the chained constructor. The drawing methods
        // therefore draw that drawable first and then fill the same rectangle with this colour, so
        // the colour is what shows.
        this(context, orientation);

        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Every item, the last one included, gets dividerHeight pixels below it in a vertical
        // list, or to its right in a horizontal one.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's width inside its padding, not the child's width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only the attached, currently laid-out children are visited, so off-screen items cost
        // nothing.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin, which is where the offset from
            // getItemOffsets begins. Example: bottom 300 and margin 8 with height 2 give the strip
            // from 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Mirrors drawVertical with the axes swapped: the strip spans the padded height and is
        // dividerHeight wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's right edge plus its right margin, matching the right offset
            // reserved in getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

}
