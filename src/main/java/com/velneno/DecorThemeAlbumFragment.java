/*
 * Shows a paged grid of theme albums for one style, loaded as XML through aq.ajax. Pulling down
 * resets the page to 0 and reloads, and pulling up requests the current page and appends it. Each
 * request names its result handler as a string, and a cached request appends "1" so that it
 * reaches a twin handler with isCache true. Both handlers parse the response, then either advance
 * the page or turn off pull-up when a page comes back short. They then mark loading as done and
 * stamp the last-updated label.
 */
package com.velneno;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class DecorThemeAlbumFragment extends BaseFragment{

	PullToRefreshGridView pullListView;

	/**
	 * This is the same list the adapter displays, so entries added here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<DecorCenter.DecorAlbumInfo> albumInfos = new ArrayList<DecorCenter.DecorAlbumInfo>();
	DecorCenter.AlbumItemAdapter albumAdapter;
	/**
	 * Cleared when a request starts and set only by a handler, so verifyGetInfoComplete stops the
	 * pull indicator only once a response has been handled.
	 */
	boolean isGetAlbumInfo = false;
	/**
	 * Index of the next page to request; it moves forward only after a full page arrives.
	 */
	int page = 0;
	String style;

	public DecorThemeAlbumFragment() {

	}

	public DecorThemeAlbumFragment(FragmentManager fm, String style) {
		super(fm);
		this.style = style;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fos_decor_album, null);
		initAQuery(rootView);

		albumAdapter = new DecorCenter.AlbumItemAdapter(mContext, albumInfos,
				albumWidth, albumHeight);
		pullListView = (PullToRefreshGridView) rootView.findViewById(R.id.gridbase);
		pullListView.getRefreshableView().setNumColumns(getColumn(albumWidth));
		// A transparent ColorDrawable removes the grid's pressed-item highlight.
		pullListView.getRefreshableView().setSelector(new ColorDrawable(0));
		pullListView.setAdapter(albumAdapter);

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						initGetData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getMoreData(false);
					}
				});

		// The first load asks for a cached answer, so it is handled by parserRefreshAlbumList1.
		initGetData(true);

		return rootView;
	}

	public void initGetData(boolean isCache) {
		isGetAlbumInfo = false;
		page = 0;
		// Pull-up is turned back on because an earlier short page may have limited the grid to
		// PULL_FROM_START.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ajax_get(style,page,"parserRefreshAlbumList", isCache);
	}

	public void getMoreData(boolean isCache) {
		isGetAlbumInfo = false;
		// The page is not reset here; it already points past the last full page received.
		ajax_get(style,page,"parserAddAlbumList", isCache);
	}

	void ajax_get(String style,int page,String callback, boolean isCache) {
		// aq is set by initAQuery. With a null style no request is sent and no handler runs.
		if (this.aq == null||style==null)
			return;
		// Only "windows" selects "windowsmore"; every other style selects "androidmore".
		String url = DecorCenter.DectorTool.getThemeAlbumListURL(style.equals("windows")?
        		"windowsmore":"androidmore"
                		,
				page, albumPageSize);
		
		long cacheLevel = isCache ? 0 : -1;
		// cached requests are answered by the callback variant ending in "1"
		callback = isCache ? callback +"1" : callback;
		// AQuery calls the named public method on this object with (url, XmlDom, AjaxStatus).
		aq.ajax(url, XmlDom.class,cacheLevel , this,callback);
	}

	public void parserRefreshAlbumList(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserRefreshAlbumListCache( url,  xmlDom, status, false);
	}
	public void parserRefreshAlbumList1(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserRefreshAlbumListCache( url,  xmlDom, status, true);
	}
	
	public void parserRefreshAlbumListCache(String url, XmlDom xmlDom,
			AjaxStatus status, boolean isCache) {

		if (status.getCode() == 200) {
			if (xmlDom != null) {

				DecorCenter.DectorTool.parserAlbumList(xmlDom,
						albumInfos,style);
				
				// This checks the size of the whole list against albumPageSize. For example, with
				// a page size of 20, 12 entries turn off pull-up, while 20 entries set page to 1.
				if (albumInfos.size() < albumPageSize)
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					page = page + 1;
				
				albumAdapter.notifyDataSetChanged();
			}

		}else{
			// On a failed network answer, ajax_useCache gets the cached handler's name. If it
			// returns true, this method returns early and leaves the indicator running for that
			// later callback. A failed cached answer, or a 200 with a null document, falls through
			// and still completes.
			if(!isCache&&ajax_useCache(status, url, "parserRefreshAlbumList1"))
				return;
		}
		
		isGetAlbumInfo = true;
		verifyGetInfoComplete(true);
	}
	
	
	
	public void parserAddAlbumList(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserAddAlbumListCache( url,  xmlDom, status, false);
	}
	
	public void parserAddAlbumList1(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserAddAlbumListCache( url,  xmlDom, status, true);
	}
	
	public void parserAddAlbumListCache(String url, XmlDom xmlDom,
			AjaxStatus status, boolean isCache) {
		if (status.getCode() == 200) {
			if (xmlDom != null) {
				ArrayList<DecorCenter.DecorAlbumInfo> items = new ArrayList<DecorCenter.DecorAlbumInfo>();
				DecorCenter.DectorTool.parserAlbumList(xmlDom, items, style);
				
				// Here only the newly parsed items count. For example, 20 more with a page size of
				// 20 move page from 1 to 2, and 7 stop further pull-up.
				if (items.size() < albumPageSize)
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					page = page + 1;
				
				addalbumInfos(items);
				
				albumAdapter.notifyDataSetChanged();
			}

		}else{
			if(!isCache&&ajax_useCache(status, url, "parserAddAlbumList1"))
				return;
		}

		isGetAlbumInfo = true;
		verifyGetInfoComplete(false);
	}

	void addalbumInfos(ArrayList<DecorCenter.DecorAlbumInfo> items) {
		for (DecorCenter.DecorAlbumInfo item : items) {
			albumInfos.add(item);
		}
	}


	/**
	 * The refresh label goes to the start (header) loading layout, and load-more goes to the end
	 * (footer) one. onRefreshComplete then hides the indicator.
	 */
	void verifyGetInfoComplete(Boolean isRefresh) {
		if (isGetAlbumInfo) {

			String label = DateUtils.formatDateTime(mContext,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			if (isRefresh)
				pullListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ label);
			else
				pullListView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ label);

			pullListView.onRefreshComplete();
		}
	}
}
