/*
 * A fragment that hosts a WebControl page and a cloud of search-key labels. init wires the back,
 * forward, refresh, home and get-new buttons, loads the apps page and registers a broadcast
 * receiver. When a broadcast reports new search keys, the list is read from the shared DataManager
 * and rebuilt as labels with random size, color and left offset. Tapping a label calls
 * onSearchBtnClick, which notifies the listener set through setOnKeyChangedListener and loads a
 * search URL. onDestroy unregisters the receiver.
 */
package com.velneno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.control.EventPool;
import com.velneno.control.WebControl;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.favorstyle.FontedTextView;

import java.util.ArrayList;
import java.util.Random;

public class RecommendAppFragment extends RecommendBaseFragment {
    /**
     * Guards unregisterReceiver so the receiver is unregistered at most once, after a successful
     * register.
     */
    private boolean isRegister = false;
    
    private EventPool.OperateEventListener mic = null;
    
    /**
     * Label text colors; each label picks one at random.
     */
    private String[] colors = {"#666666","#cc0000","#cc9933","#0099ff","#339966","#cc66cc"};
    FavorApplication.DataManager mDataManager;
    
    Random random = new Random(); 
    WebControl wc;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fos_recom_web, null);
        initAQuery(view);
        init();
        return view;
    }
    
    private void init(){
        mDataManager = FavorApplication.getInstance(mContext).getDataManager();
        
        aq.id(R.id.web_back).clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                wc.GoBack();
            }
        });
        
        aq.id(R.id.web_fore).clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                wc.GoForward();
            }
        });
        
        aq.id(R.id.web_refresh).clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                wc.Refresh();
            }
        });
        aq.id(R.id.web_home).clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                showPanel(true);
            }
        });
        aq.id(R.id.web_getnew).clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                mDataManager.requstUpdateSearchKeys();
            }
        });
        aq.id(R.id.web_bottom).gone();
        // The WebControl fills web_content_1 and is created in init, before the user can tap the
        // buttons whose handlers use wc.
        wc = new WebControl(mContext, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0), "");
        ((ViewGroup)aq.id(R.id.web_content_1).getView()).addView(wc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wc.VisitUrl(Setting.onServer("http://www.launcher.example/Tools/AppsFrame.aspx"));
        showPanel(false);
        registerReceiver();
     
    }
    
    private ArrayList<String> searchKeys;
    private void handleNewData(){
        searchKeys = mDataManager.getSearchKeys();
        initLabel();
    }
    
    private int getRandomSize(){
        // nextInt(16) returns 0 to 15, so label sizes run from 15 to 30 sp.
        return random.nextInt(16)+15;
    }
    
    private String getRandomColor(){
        return colors[random.nextInt(colors.length)];
    }
    
    private void initLabel(){
        ViewGroup viewGroup = (ViewGroup) aq.id(R.id.web_keys).getView();
        viewGroup.removeAllViews();
        // The shared `simple` TextView is only a measuring template: each key is set on it at a
        // random size, and its width plus padding and margin on both sides gives the label's
        // width. Example: row width 600, measured 100, padding 8 and margin 10 give itemWidth 136
        // and x 464, so the left margin is drawn from 0 to 464.
        TextView simple = (TextView) aq.id(R.id.simple).getView();
        int padding = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        int paddingTextView = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
        int marginTextView = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        // Row width is the screen width minus the search margin on each side.
        int width = Setting.ScreenWidth - padding*2;
        for(int i = 0 ; i < searchKeys.size() ;i++){
            String info = searchKeys.get(i);
            simple.setText(info);
            float size = (float) getRandomSize();
            simple.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            simple.measure(0, 0);
            int itemWidth = simple.getMeasuredWidth() + paddingTextView*2 + marginTextView*2;
            int x = width - itemWidth;
            // A key wider than the row sets x to 0, so nextInt(x+1) still gets a positive bound
            // and the label starts at the left edge.
            if(x<0){
                x = 0;
            }
            
            TextView label = createLabelItemView(info,random.nextInt(x+1));
            // createLabelItemView picks its own random size; it is replaced here with the measured
            // size so the offset fits the drawn width.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewGroup.addView(label);
        }
    }
    
    LinearLayout createLabelLayout(){
        int paddingLine = mResources.getDimensionPixelSize(R.dimen.decor_search_item_padding);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding(0, paddingLine, 0, paddingLine);
        return layout;
    }
    
    /**
     * left becomes the label's left margin; the text is single-line and ellipsized at the end.
     */
    TextView createLabelItemView(String text,int left){
        int padding = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        float size = (float) getRandomSize();
        TextView tv = new FontedTextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin=left;
        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setIncludeFontPadding(false);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tv.setPadding(padding, padding, padding, padding);
        tv.setBackgroundResource(R.drawable.fos_recom_web_textbg);
        tv.setClickable(true);
        tv.setTextColor(Color.parseColor(getRandomColor()));
        tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //start search action
                String key = ((TextView)v).getText().toString();
                // Empty label text starts no search.
                if(!TextUtils.isEmpty(key)){
                    onSearchBtnClick(key);
                }
            }
        });
        return tv;
    }
    
    private void registerReceiver() {
        IntentFilter fi = new IntentFilter();
        fi.addAction("com.velneno.favorstyle.DataManager.DATA_UPDATE_ACTION");
        mContext.registerReceiver(mBroadcastReceiver, fi);
        isRegister = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        if (isRegister) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            isRegister = false;
        }
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and, like any type other than 0, triggers no rebuild.
            int type = intent.getIntExtra("com.velneno.favorstyle.DataManager.DATA_UPDATE_KEY", -1);
            // 0: search keys were updated
            if (type == 0) {
                handleNewData();
            }
        }
    };
    
    @Override
    public boolean backPressed() {
        boolean b = false;
        // Back is consumed only when web_page_0 exists and is not visible and the WebView has
        // history; then it navigates back and returns true, otherwise it returns false.
        if(aq != null && aq.id(R.id.web_page_0) !=null && aq.id(R.id.web_page_0).getView() != null){
            if(aq.id(R.id.web_page_0).getView().getVisibility() != View.VISIBLE){
                if(wc !=null && wc.wv!= null){
                    b = wc.wv.canGoBack();
                    if(b){
                        wc.GoBack();
                    }
                }else{
                    b = false;
                }
            }else{
                b = false;
            }
        }else{
            b = false;
        }
        return b;
    }
    
    private void showPanel(boolean isKey){
        aq.id(R.id.web_page_0).gone();
        aq.id(R.id.web_page_1).visible();
    }
    

    @Override
    public void onSearchBtnClick(String key) {
        super.onSearchBtnClick(key);
        // A new OperateManager is built on each search and given only the listener stored in mic,
        // so the key goes to the listener most recently set through setOnKeyChangedListener.
        EventPool.OperateManager manager = (new EventPool()).new OperateManager();
        manager.addOperateListener(mic);        
        manager.fireOperate(key);
        // The page loads the search URL after the listener has been notified.
        wc.VisitUrl(RecommendCenter.RecommendTool.getSearchWebURL(key));
        showPanel(false);
    }

    public void setOnKeyChangedListener(EventPool.OperateEventListener event) {
        mic = event;
    }
    
}
