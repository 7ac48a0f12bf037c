/*
 * Shows a search screen with a free-text box, a flowing set of keyword labels loaded from the
 * server, and two rows of colour swatches; each of these opens DecorSearch with the fragment's
 * style plus either a keyword or a colour name. On view creation the colour rows are built from a
 * fixed list, then the keyword list is requested through AQuery, whose result is delivered by
 * method name to parserSearchList or parserSearchList1. Both funnel into parserSearchListCache,
 * which fills infos, rebuilds the labels and ends the pull-to-refresh through the isGetInfo flag.
 */
package com.velneno;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class DecorSearchFragment extends BaseFragment {

	

	PullToRefreshScrollView pullView;

	LinearLayout labelAdd, labelColor;
	TextView simple;
	EditText editText;
	/**
	 * Keywords filled by parserKeywordList; initLabel lays them out in this order.
	 */
	ArrayList<String> infos = new ArrayList<String>();
	/**
	 * Entries have the form "hex colour:name"; createColorItemView needs the colon, since the part
	 * after it is read on click.
	 */
	ArrayList<String> infos1 = new ArrayList<String>();
	
	String style;
	/**
	 * Leaves style null, so searches from an instance built this way pass a null style.
	 */
	public DecorSearchFragment() {

	}

	public DecorSearchFragment(FragmentManager fm, String style) {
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
		View view = inflater.inflate(R.layout.fos_decor_search, null);
		// aq must be bound here, because onViewCreated registers the search button and the request
		// through it.
		initAQuery(view);

		return view;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		
		pullView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);

		labelAdd = (LinearLayout) view.findViewById(R.id.search_label);
		
		labelColor = (LinearLayout) view.findViewById(R.id.search_color);
		
		simple = (TextView) view.findViewById(R.id.search_simple);
		
		editText = (EditText) view.findViewById(R.id.search_input);

		// AQuery finds the handler by this method name, so renaming search_click breaks the
		// button.
		aq.id(R.id.search_ok).clicked(this, "search_click");

		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down always fetches with isCache false, which routes the reply to
				// parserSearchList.
				initGetData(false);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		
		// Colours are built before the request so they show even if the keyword fetch fails.
		initInfo();
		initGetData(true);
		super.onViewCreated(view, savedInstanceState);
	}

	
	/**
	 * Set only once a reply has been fully handled; verifyGetInfoComplete does nothing until then.
	 */
	boolean isGetInfo=false;

	
	void initInfo(){
		infos1.clear();

        infos1.add("#000000:黑");
        infos1.add("#ffffff:白");
        infos1.add("#cccccc:灰");
        infos1.add("#e74c3c:红");
        infos1.add("#2ecc71:绿");
        infos1.add("#3498db:蓝");
        infos1.add("#9b59b6:紫");
        infos1.add("#e67e22:橙");
        infos1.add("#f1c40f:黄");
        infos1.add("#ff7ab2:粉");
        
        initColor();
	}
	
	public void initGetData(boolean isCache) {

		isGetInfo=false;

		ajax_get(style, "parserSearchList", isCache);

	}

	void ajax_get(final String style, final String callback,
			boolean isCache) {
		
		
		// isCache picks expiry 0 or -1 and appends "1" to the callback name, so a cached load
		// lands in parserSearchList1 and a fresh one in parserSearchList.
		aq.ajax(DecorCenter.DectorTool
				.getKeywordListURL(20), XmlDom.class,
				isCache ? 0 : -1, DecorSearchFragment.this, isCache ? callback
						+ "1" : callback);

	}

	
	
	public void parserSearchList(String url, XmlDom xml, AjaxStatus status) {
		
		parserSearchListCache(url, xml, status, false);
		
	}
	
	public void parserSearchList1(String url, XmlDom xml, AjaxStatus status) {
		
		parserSearchListCache(url, xml, status, true);
		
	}
	
	public void parserSearchListCache(String url, XmlDom xml, AjaxStatus status,boolean isCache) {
		if (status.getCode() == 200) {

			if (xml != null) {
				
				DecorCenter.DectorTool.parserKeywordList(xml, infos);
				
				initLabel();
				
			}
		}else{
			
			// A fallback that succeeds returns before isGetInfo is set; the refresh then ends when
			// parserSearchList1 runs, which never retries because its isCache is true.
			if(!isCache){
				// 请求失败时尝试使用缓存数据
				if (ajax_useCache(status, url, "parserSearchList1"))
					return;
			}
			
		}

		// Reached on success, on a non-200 cached reply, or when no fallback is used, so the
		// spinner is stopped in each of those cases.
		isGetInfo=true;
		verifyGetInfoComplete(true);

	}

	void verifyGetInfoComplete(Boolean isRefresh) {

		if (isGetInfo) {
			String timeLabel = DateUtils.formatDateTime(mContext,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// true updates the label of the pull-down header, false the pull-up footer; every call
			// here passes true.
			if (isRefresh) {

				pullView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ timeLabel);
			} else {
				pullView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ "："
										+ timeLabel);
			}

			pullView.onRefreshComplete();

		}

	}
	

	void initLabel(){
		
		
		
		
		labelAdd.removeAllViews();
		
		
		int padding=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
		int paddingTextView=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
		int marginTextView=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
		
		// Row width is the screen minus margins on both sides; for a 720 px screen and a 10 px
		// margin it is 700.
		int width=Setting.ScreenWidth-padding*2;
		
		int startX=0;
		
		LinearLayout layout=createLabelLayout();
		
		for (int i = 0; i < infos.size(); i++) {
			
			String info=infos.get(i);
			
			TextView itemView;
			
			
			
			// simple serves only as a ruler: measure(0,0) uses an unspecified spec, giving the
			// text's natural width.
			simple.setText(info);
			simple.measure(0, 0);
			
			int itemWidth=simple.getMeasuredWidth()+paddingTextView*2+marginTextView*2;
			
			// A label wider than a whole row is dropped rather than cut.
			if(itemWidth>width)continue;
			
			// Wraps greedily; with width 700 and items of 300, 300, 200, the third gives 600+200 >
			// 700, so it starts a new row with startX 200.
			if(startX+itemWidth>width){
				
				labelAdd.addView(layout);
				
				startX=0;
				
				layout=createLabelLayout();
				
				
			}
			
			
			itemView=createLabelItemView(info);
			
			layout.addView(itemView);
			
			startX+=itemWidth;
			
		}
		
		// The last row is added even when empty, e.g. when infos has no entries.
		labelAdd.addView(layout);
		
		
	}
	
	void initColor(){
		
		
		labelColor.removeAllViews();
		
		LinearLayout layout=createLabelLayout();
		LinearLayout layout1=createLabelLayout();
		for (int i = 0; i < infos1.size(); i++) {
			
			TextView itemView;
			
			String color=infos1.get(i);
			
			itemView=createColorItemView(color);
			
			// The first half goes in the upper row; with 10 colours indices 0 to 4 go up, and with
			// 7 the integer half 3 puts four in the lower row.
			if(i<infos1.size()/2){
				
				layout.addView(itemView);
				
			}else{
				
				layout1.addView(itemView);
			}
			
			
			
			
			
		}
		
		labelColor.addView(layout);
		labelColor.addView(layout1);
	}
	
	LinearLayout createLabelLayout(){
		
		int paddingLine=mResources.getDimensionPixelSize(R.dimen.decor_search_item_padding);
		
		LinearLayout layout=new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		layout.setLayoutParams(lp);
		layout.setPadding(0, paddingLine, 0, paddingLine);
		return layout;
	}
	
	TextView createLabelItemView(String text){
		
		int padding=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
		int margin=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
		
		// The size is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid a second
		// scaling.
		float size=mResources.getDimensionPixelSize(R.dimen.decor_search_fontsize);
		
		TextView itemView=new TextView(mContext) ;
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp.leftMargin=margin;
		lp.rightMargin=margin;
		
		itemView.setLayoutParams(lp);
		
		itemView.setText(text);
		
		itemView.setIncludeFontPadding(false);
		itemView.setSingleLine();
		itemView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		itemView.setPadding(padding, padding, padding, padding);
		
		itemView.setBackgroundResource(R.drawable.fos_decor_item_bg);
		
		itemView.setClickable(true);
		
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The keyword is read back from the clicked view, so it matches what was shown.
				String key=((TextView)arg0).getText().toString();
				
				DecorSearch.go_Search(mContext, style,null, key,null);
			}
		});
		
		
		
		return itemView;
	}
	
	TextView createColorItemView(String color){
		
		
		final  String [] cstr=color.split(":");
		
		int padding=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
		
		int margin=mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
		
		
		TextView itemView=new TextView(mContext) ;
		
		// Zero width with weight 1 shares the row equally among the swatches.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp.weight=1;
		
		lp.leftMargin=margin;
		lp.rightMargin=margin;
		
		
		
		itemView.setLayoutParams(lp);
		
		
		
		itemView.setPadding(padding, padding, padding, padding);
		
		
		// Color.parseColor throws IllegalArgumentException if the part before the colon is not a
		// valid colour.
		itemView.setBackgroundColor(Color.parseColor(cstr[0]));
		
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Searches by colour name only; the keyword argument stays null.
				DecorSearch.go_Search(mContext, style,null, null,cstr[1]);
			}
		});
		
		itemView.setClickable(true);
		
		return itemView;
	}
	
	public void search_click(){
		
		String key=editText.getText().toString();
		
		// An empty box shows the hint toast instead of starting a search.
		if(TextUtils.isEmpty(key)){
			Setting.ShowFosToast(mContext, R.string.decor_seach_hint);
			
		}else{
			

			DecorSearch.go_Search(mContext, style,null, key,null);
		
			
		}
		
	}
	
	
	
}
