/*
 * Shows a paged grid of themes filtered by type, search key, color and style, loaded as XML
 * through aq.ajax. Pulling down resets to page 0 and reloads, and pulling up appends the current
 * page. Handler names are passed as strings, and cached requests go to the twin ending in "1".
 * Each handler parses the response, then advances the page or turns off pull-up on a short page,
 * and finally runs verifyGetInfoComplete. When the list is still empty and the host is
 * DecorSearch, that step either sends the user to the decor center album tab or shows a toast.
 */
package com.velneno;

import android.app.Activity;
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

public class DecorThemeItemFragment extends BaseFragment {

	PullToRefreshGridView pullGridView;

	ArrayList<DecorCenter.DecorThemeInfo> themeInfos = new ArrayList<DecorCenter.DecorThemeInfo>();

	/**
	 * DecorThemeFragment passes null, "hot" or "best". key and color are set only by the
	 * five-argument constructor and are otherwise null.
	 */
	String type;
	DecorCenter.ThemeItemAdapter themeAdapter;
	/**
	 * False while a request is in flight and set true by a handler just before completion runs.
	 */
	boolean isGetThemeInfo = false;

	/**
	 * Index of the next page to request; it advances by one only when a full page arrives.
	 */
	int page = 0;
	String style;
	String key;
	String color;
	public DecorThemeItemFragment(){
		
	}

	public DecorThemeItemFragment(FragmentManager fm, String style,String type) {
		super(fm);
		this.style = style;
		this.type = type;
	}
	
	public DecorThemeItemFragment(FragmentManager fm, String style,String type,String key,String color) {
		super(fm);
		this.style = style;
		this.type = type;
		this.key = key;
		this.color = color;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fos_decor_theme_item, null);

		initAQuery(rootView);

		themeAdapter = new DecorCenter.ThemeItemAdapter(mContext, themeInfos,themeWidth,themeHeight);
		pullGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridbase);
		pullGridView.getRefreshableView().setNumColumns(getColumn(themeWidth));
		pullGridView.getRefreshableView().setSelector(new ColorDrawable(0));
		pullGridView.setAdapter(themeAdapter);

		pullGridView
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
		// The first load prefers a cached answer, so parserRefreshThemeList1 handles it.
		initGetData(true);
		return rootView;
	}

	public void initGetData(boolean isCache) {
		isGetThemeInfo = false;
		page = 0;
		// Re-enables pull-up in case an earlier short page limited the grid to PULL_FROM_START.
		pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
		ajax_get(style,type,key,color,page,"parserRefreshThemeList", isCache);
	}

	public void getMoreData(boolean isCache) {
		// page is kept, so this requests the page after the last full one received.
		isGetThemeInfo = false;
		ajax_get(style,type,key,color,page,"parserAddThemeList", isCache);
	}

	void ajax_get(String style,String type,String key,String color,int page,String callback, boolean isCache) {
		// Every filter goes into the URL together with the page number and themePageSize.
		String url = DecorCenter.DectorTool.getThemeListURL(type,color,key,page,
				themePageSize,style);
		long cacheLevel = isCache ? 0 : -1;
		// cached requests are answered by the callback variant ending in "1"
		callback = isCache ? callback +"1" : callback;
		// AQuery invokes the named public method on this object with (url, XmlDom, AjaxStatus).
		aq.ajax(url, XmlDom.class,cacheLevel, this,callback);
	}

	public void parserRefreshThemeList(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserRefreshThemeListCache( url,  xmlDom, status, false);
	}
	
	public void parserRefreshThemeList1(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserRefreshThemeListCache( url,  xmlDom, status, true);
	}
	
	public void parserRefreshThemeListCache( String url, XmlDom xmlDom,
			AjaxStatus status, boolean isCache) {
		if (status.getCode() == 200) {
			if (xmlDom != null) {
				DecorCenter.DectorTool.parserThemeList(xmlDom, themeInfos);
				
				// This compares the whole list's size to themePageSize. For example, with a page
				// size of 20, 9 themes stop pull-up, while 20 move page to 1.
				if (themeInfos.size() < themePageSize)
					pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					page = page + 1;
				
				themeAdapter.notifyDataSetChanged();
			}
		}else{
			// If ajax_useCache accepts the failed network answer, the cached handler finishes the
			// refresh later, so this one returns early. A cached failure or a null document falls
			// through and completes.
			if (!isCache&&ajax_useCache(status, url,"parserRefreshThemeList1"))
				return;
		}

		isGetThemeInfo = true;
		verifyGetInfoComplete(true);
	}

	public void parserAddThemeList(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserAddThemeListCache( url,  xmlDom, status, false);
	}
	
	public void parserAddThemeList1(String url, XmlDom xmlDom,
			AjaxStatus status) {
		parserAddThemeListCache( url,  xmlDom, status, true);
	}
	
	public void parserAddThemeListCache(String url, XmlDom xmlDom,
			AjaxStatus status, boolean isCache) {
		if (status.getCode() == 200) {
			if (xmlDom != null) {
				ArrayList<DecorCenter.DecorThemeInfo> items = new ArrayList<DecorCenter.DecorThemeInfo>();
				DecorCenter.DectorTool.parserThemeList(xmlDom, items);
				
				// Only the new items count here. For example, 20 new items move page from 1 to 2,
				// and 5 turn off pull-up.
				if (items.size() < themePageSize)
					pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					page = page + 1;
				
				addThemeInfos(items);
				
				themeAdapter.notifyDataSetChanged();
			}
		} else {
			if (!isCache&&ajax_useCache(status, url,"parserAddThemeList1"))
				return;
		}

		isGetThemeInfo = true;
		verifyGetInfoComplete(false);
	}

	void addThemeInfos(ArrayList<DecorCenter.DecorThemeInfo> items) {
		for (DecorCenter.DecorThemeInfo item : items) {
			themeInfos.add(item);
		}
	}

	void verifyGetInfoComplete(Boolean isRefresh) {
		if (isGetThemeInfo) {

			String label = DateUtils.formatDateTime(mContext,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// A refresh labels the start (header) loading layout, and a load-more labels the end
			// (footer) one.
			if (isRefresh)
				pullGridView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ label);
			else
				pullGridView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ label);

			pullGridView.onRefreshComplete();
		}
		
		
		// This runs on every completion, including when a failed request leaves the list empty.
		if(themeInfos.size()==0){
			Activity act = getActivity();
			if(act!=null&&act instanceof DecorSearch){
				DecorSearch ds = (DecorSearch)act;
				String action = ds.getAction();
				// With this action, an empty result hands off to the decor center with
				// "favor:album", which makes DecorThemeFragment open its album tab.
				if(action!=null&&action.equals("go_decorcenter")){
					
					// A null style becomes "", so the equals call cannot throw and the style falls
					// to the non-android branch.
					style = style==null?"":style;
					if(style.equals("android"))
						DecorCenter.go_DecorCenter(mContext, 2, "favor:album");
					else
						DecorCenter.go_DecorCenter(mContext, 1, "favor:album");
					// The search activity is closed after the decor center is started.
					ds.finish();
				}else{
					// Any other action keeps the user on the search screen and shows a toast.
					Setting.ShowFosToast(act,  R.string.decor_seach_cue);
				}
			}
		}
	}
}
