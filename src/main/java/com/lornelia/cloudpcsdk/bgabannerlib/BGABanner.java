/*
 * A ViewPager that shows one ImageView per model through a pager adapter built in the constructor.
 * setData replaces the models and refreshes the pages; the caller's Adapter fills each new image
 * and the Delegate hears clicks. The next runnable, posted on the view, moves on a page every 3000
 * ms while autoPlay is on and there are at least two models.
 */
package com.lornelia.cloudpcsdk.bgabannerlib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A pager of images, one per model, filled by the Adapter; plays on by itself while auto-play is on. */
public class BGABanner extends ViewPager {
	private final List<Object> models = new ArrayList<Object>();
	private Delegate delegate;
	private Adapter adapter;
	private boolean autoPlay = true;
	private final Runnable next = new Runnable() {
		public void run() {
			if (autoPlay && models.size() > 1) {
				// The modulo wraps the last page to the first: with 4 models, page 3 goes to (3 +
				// 1) % 4 = 0.
				setCurrentItem((getCurrentItem() + 1) % models.size());
				postDelayed(this, 3000);
			}
		}
	};

	public BGABanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			public int getCount() {
				return models.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@SuppressWarnings("unchecked")
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView iv = new ImageView(getContext());
				if (adapter != null)
					adapter.fillBannerItem(BGABanner.this, iv, models.get(position), position);
				iv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (delegate != null)
							delegate.onBannerItemClick(BGABanner.this, iv, models.get(position), position);
					}
				});
				container.addView(iv);
				return iv;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new
				// models show even at unchanged positions.
				return POSITION_NONE;
			}
		});
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * This overload keeps the item filler only; the pager adapter set in the constructor stays in
	 * place.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	/** Shows the models; tips (texts under each image) are not shown. */
	public void setData(List<?> models, List<String> tips) {
		this.models.clear();
		this.models.addAll(models);
		getAdapter().notifyDataSetChanged();
		// Removing the pending step first keeps a single timer, so repeated setData calls don't
		// speed up the play.
		removeCallbacks(next);
		postDelayed(next, 3000);
	}

	public void setAutoPlayAble(boolean autoPlay) {
		this.autoPlay = autoPlay;
		removeCallbacks(next);
		if (autoPlay)
			postDelayed(next, 3000);
	}

	public interface Delegate<V extends View, M> {
		void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
	}

	public interface Adapter<V extends View, M> {
		void fillBannerItem(BGABanner banner, V itemView, M model, int position);
	}
}
