/*
 * Pages a list of LocalInfo entries into a grid of selectable app cells, mCellCountX by
 * mCellCountY cells per page. syncPageItems rebuilds one page from scratch: it inflates each cell,
 * sizes its icon and label, shows the mask on selected entries and hooks up the shared click
 * listener. updatePageItems only refreshes the selection mask on cells already placed, so that
 * page must have been built by syncPageItems first. Both methods map a list index to a grid cell
 * the same way, mirrored in right-to-left layouts.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;

import java.util.ArrayList;

public class AppsSelectPagedView extends OverviewPagedView {


    public AppsSelectPagedView(Context context) {
        super(context);
        init(context);
    }

    public AppsSelectPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItems(ArrayList<LocalInfo> mApps) {
        super.setItems(mApps);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener l) {
        // Only stored here; cells pick it up on their next syncPageItems, so set it before pages
        // are built or resync them afterwards.
        mOnClickListener = l;
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        final boolean isRtl = isLayoutRtl();
        // Example: a 4 by 3 grid gives 12 cells, so page 1 with 20 apps covers indexes 12 to 19
        // and leaves the last 4 cells empty.
        int numCells = mCellCountX * mCellCountY;
        int startIndex = page * numCells;
        int endIndex = Math.min(startIndex + numCells, mApps.size());

        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
        // The page is cleared first so that a repeated sync does not stack duplicate cells.
        layout.removeAllViewsOnPage();

        for (int i = startIndex; i < endIndex; ++i) {
            LocalInfo info = mApps.get(i);

            View view = mLayoutInflater.inflate(R.layout.fos_appselect_item, null);

            aq.recycle(view);
            View item = view.findViewById(R.id.overview_p);
            ImageView icon = (ImageView) view.findViewById(R.id.overview_icon);
            TextView text = (TextView) view.findViewById(R.id.overview_text);
            ImageView maskImg = (ImageView) view
                    .findViewById(R.id.overview_mask);

            ViewGroup.LayoutParams vlp = icon.getLayoutParams();
            vlp.width = mImageItemWidth;
            vlp.height = mImageItemHeight;
            icon.setLayoutParams(vlp);

            vlp = text.getLayoutParams();
            vlp.width = mImageItemWidth;
            text.setLayoutParams(vlp);

            text.setText(info.title);
            text.setTextColor(Color.BLACK);

            aq.id(icon).image(info.iconBitmap);

            if (info.isSelect) {
                maskImg.setVisibility(View.VISIBLE);
            }

            if (mOnClickListener != null) {
                item.setClickable(true);
                item.setOnClickListener(mOnClickListener);
                // The tag lets one listener shared by every cell read which LocalInfo was tapped.
                item.setTag(info);
            }

            // Example with 4 columns: index 5 lands at x 1, y 1, and in right-to-left layouts x
            // becomes 4 - 1 - 1 = 2.
            int index = i - startIndex;
            int x = index % mCellCountX;
            int y = index / mCellCountX;
            if (isRtl) {
                x = mCellCountX - x - 1;
            }

            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);
            lp.isCellFull = true;
            layout.addViewToCellLayout(view, -1, i, lp, false);
        }
        enableHwLayersOnVisiblePages();
    }

    @Override
    public void updatePageItems(int page) {

        int numCells = mCellCountX * mCellCountY;
        int startIndex = page * numCells;
        int endIndex = Math.min(startIndex + numCells, mApps.size());

        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);

        for (int i = startIndex; i < endIndex; ++i) {
            LocalInfo info = mApps.get(i);
            int index = i - startIndex;
            int x = index % mCellCountX;
            int y = index / mCellCountX;
            if (isLayoutRtl()) {
                x = mCellCountX - x - 1;
            }

            // Looked up by the same cell position that syncPageItems used; a missing cell is
            // skipped.
            View view = layout.getChildAt(x, y);
            if (view != null) {

                aq.recycle(view);

                ImageView maskImg = (ImageView) view
                        .findViewById(R.id.overview_mask);

                // Hidden first and then shown again if selected, because the cell may still show
                // an earlier selection.
                maskImg.setVisibility(View.GONE);

                if (info.isSelect) {
                    maskImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
