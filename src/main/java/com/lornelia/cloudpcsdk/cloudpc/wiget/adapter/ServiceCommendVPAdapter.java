/*
 * Supplies a ViewPager with one page per product group, each page a RecyclerView whose
 * ProductAdapter lays the group out as a two-column grid with section type 2. Pages are built
 * lazily in getPageView and cached in pageViews by index, so instantiateItem reuses a view instead
 * of rebuilding it. setGroups replaces the data and empties the cache. Because getItemPosition
 * always answers POSITION_NONE, the following notifyDataSetChanged makes the pager drop every page
 * and re-instantiate it from the new groups.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.sunmoonlib.utils.ListConverter;

import java.util.ArrayList;
import java.util.List;

public class ServiceCommendVPAdapter extends PagerAdapter {

    private Context context;
    private List<List<Products>> groups;
    private List<View> pageViews;
    private ProductAdapter.ItemClickListener listener;

    /**
     * The groups are copied into a private list, so later changes to the caller's list do not
     * reach the pager, and a null argument gives zero pages.
     */
    public ServiceCommendVPAdapter(Context context, List<List<Products>> groups, ProductAdapter.ItemClickListener listener) {
        this.context = context;
        this.groups = new ArrayList<>();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        this.listener = listener;
        pageViews = new ArrayList<>();
    }

    private View getPageView(int index) {

        RecyclerView view = null;

        // An index at or past the group count builds nothing, and null is returned.
        if (index < groups.size()) {

            if (index < pageViews.size()) {

                view = (RecyclerView) pageViews.get(index);
            }
            if (view == null) {

                view = new RecyclerView(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ProductAdapter adapter = new ProductAdapter(context, view, 2);
                adapter.setGridLayout(true, 2);
                adapter.setOnItemClickListener(listener);
                view.setAdapter(adapter);
                adapter.setData(ListConverter.convert(groups.get(index)));
                // The view is stored at its own index, padding with nulls for pages not yet built,
                // so a cached view always matches its index.
                while (pageViews.size() <= index) {
                    pageViews.add(null);
                }
                pageViews.set(index, view);
            }
        }
        return view;
    }

    public void setGroups(List<List<Products>> data) {

        this.groups.clear();
        if (data != null) {
            this.groups.addAll(data);
        }
        pageViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = getPageView(position);
        // A cached page can still be attached to a container from an earlier instantiation, and
        // adding a view that already has a parent throws, so it is detached first.
        if (view.getParent() != null) {

            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }
}
