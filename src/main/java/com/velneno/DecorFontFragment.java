/*
 * Shows a paged grid of downloadable fonts fetched as XML through AQuery, with pull-down to reload
 * from the first page and pull-up to append the next one. initGetData and getMoreData both go
 * through ajax_get, which names the callback method as a string. The parse methods fill
 * themeInfos, advance page and then close the refresh through verifyGetInfoComplete. On a failed
 * request they can retry from a cache through ajax_useCache, using the parser's "1" variant. page,
 * isGetThemeInfo and the pull mode are the state shared between a request and its callback.
 */
package com.velneno;

import android.graphics.Color;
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
import com.velneno.DecorCenter.DectorTool;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase.Mode;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class DecorFontFragment extends BaseFragment{

	PullToRefreshGridView pullGridView;
	DecorCenter.FontItemAdapter themeAdapter;
	ArrayList<DecorCenter.DecorThemeInfo> themeInfos = new ArrayList<DecorCenter.DecorThemeInfo>();
	/**
	 * Cleared when a request starts and set when its callback finishes; verifyGetInfoComplete only
	 * updates the label and stops the spinner while it is set.
	 */
	boolean isGetThemeInfo = false;
	/**
	 * Index of the next page to request; it starts at 0 and advances only after a full page
	 * arrives.
	 */
	int page = 0;
	
	public DecorFontFragment() {
		super();
	}

	public DecorFontFragment(FragmentManager fragmentmanager) {
		super(fragmentmanager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fos_decor_theme_item, null);
		initAQuery(contentView);

		themeAdapter = new DecorCenter.FontItemAdapter(mContext, themeInfos, fontWidth, fontHeight);
		pullGridView = (PullToRefreshGridView) contentView.findViewById(R.id.gridbase);		
		pullGridView.getRefreshableView().setNumColumns(getColumn(fontWidth));
		pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullGridView.setAdapter(themeAdapter);
		pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				initGetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getMoreData();
			}
		});
		
		initGetData();
		
		return contentView;
	}
	
	public void initGetData(){	
		isGetThemeInfo = false;
		page = 0;
		// Mode.BOTH turns pull-up back on, which an earlier short page may have switched off by
		// setting PULL_FROM_START.
		pullGridView.setMode(Mode.BOTH);
		ajax_get(page, "parserRefreshThemeList");
	}
	
	public void getMoreData(){
		isGetThemeInfo = false;
		ajax_get(page, "parserAddThemeList");		
	}
	
	/**
	 * AQuery calls back the public method whose name is passed as callback, with (url, XmlDom,
	 * AjaxStatus), so the parse methods' names and signatures must stay in step with these
	 * strings.
	 */
	void ajax_get(int page, String callback){
		aq.ajax(DectorTool.getFontListURL(page, fontPageSize), XmlDom.class, -1, this, callback);
	}

	public void parserRefreshThemeList(String url, XmlDom xml, AjaxStatus status) {
		parserRefreshThemeListCache(url, xml, status, false);
	}

	public void parserRefreshThemeList1(String url, XmlDom xml, AjaxStatus status) {
		parserRefreshThemeListCache(url, xml, status, true);
	}

	public void parserRefreshThemeListCache(String url, XmlDom xml, AjaxStatus status, boolean isCache) {	
		if (status.getCode() == 200) {
			if(xml != null) {
				DectorTool.parserFontList(xml, themeInfos);
				// The check counts the whole themeInfos list; with a page size of 20, for example,
				// 20 parsed items move page to 1 for the next pull-up, while 12 items switch the
				// grid to pull-down only.
				if(themeInfos.size() < fontPageSize) {
					pullGridView.setMode(Mode.PULL_FROM_START);
				}else {
					page ++;
				}
				themeAdapter.notifyDataSetChanged();
			}	
		}else {
			// When ajax_useCache returns true the method leaves without ending the refresh; the
			// callback it names passes isCache true, so a second failure skips this branch and
			// ends the refresh.
			if(!isCache) {
				if(ajax_useCache(status, url, "parserRefreshThemeList1")) return;
			}
		}
		
		isGetThemeInfo = true;
		verifyGetInfoComplete(true);
	}
	
	public void parserAddThemeList(String url, XmlDom xml, AjaxStatus status) {
		parserAddThemeListCache(url, xml, status, false);
	}
	
	public void parserAddThemeList1(String url, XmlDom xml, AjaxStatus status) {
		parserAddThemeListCache(url, xml, status, true);
	}
	
	public void parserAddThemeListCache(String url, XmlDom xml, AjaxStatus status, boolean isCache) {	
		if (status.getCode() == 200) {
			if(xml != null) {
				ArrayList<DecorCenter.DecorThemeInfo> infos = new ArrayList<DecorCenter.DecorThemeInfo>();
				DectorTool.parserFontList(xml, infos);
				// Unlike a refresh, only the new batch is counted, so a short last page ends
				// paging even when the full list is large.
				if(infos.size() < fontPageSize) {
					pullGridView.setMode(Mode.PULL_FROM_START);
				}else {
					page ++;
				}				
				addThemeInfos(infos);				
				themeAdapter.notifyDataSetChanged();
			}	
		}else {
			if(!isCache) {
				if(ajax_useCache(status, url, "parserAddThemeList1")) return;
			}
		}
			
		isGetThemeInfo = true;
		verifyGetInfoComplete(false);
	}
	
	void addThemeInfos(ArrayList<DecorCenter.DecorThemeInfo> infos) {
		for (DecorCenter.DecorThemeInfo info : infos) {
			themeInfos.add(info);
		}
	}
	
	void verifyGetInfoComplete(Boolean isRefresh) {
		if(isGetThemeInfo) {
			String timeLabel = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
	            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			
			if(isRefresh) {
				// The (true, false) proxy is the header layout shown after a pull-down; (false,
				// true) below is the footer shown after a pull-up.
				pullGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "\uff1a" + timeLabel);
			}else {
				pullGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "\uff1a" + timeLabel);
			}		
			
			pullGridView.onRefreshComplete();
		}
	}

	@Override
	public int getTitleRightResources() {
		return R.drawable.fos_dc_local;
	}
	
	@Override
	public void titleRightOnClick(){
		DecorFontLocal.go_Local(mContext);
	}
}
