/*
 * Shows a pull-to-refresh grid of wallpapers, either for one listing type or, when a directory is
 * given, for one subject's images. The first display and each pull-down reload from page 0, and
 * each pull-up fetches the next page and appends it. Requests go through AQuery, which calls back
 * a handler method named by a string; cached requests add "1" to that name, so their results
 * arrive in the matching *1 methods. Each handler parses the XML into infos, then either advances
 * the page or turns off pull-up when the page comes back short, refreshes the adapter, and stops
 * the refresh animation with a last-updated label.
 */
package com.velneno;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class DecorWallpaperItemFragment extends BaseFragment {
    
    PullToRefreshGridView pullGridView;
    DecorCenter.WallpaperItemAdapter adapter;
    /**
     * The adapter is built on this same list, so parsers add into it and then call
     * notifyDataSetChanged.
     */
    ArrayList<DecorCenter.DecorWallpaperInfo> infos = new ArrayList<DecorCenter.DecorWallpaperInfo>();
    /**
     * Cleared when a request starts and set once its response has been handled;
     * verifyGetInfoComplete does nothing while it is false.
     */
    boolean isGetInfo = false;
    
    public DecorWallpaperItemFragment() {
        
    }
    
    public DecorWallpaperItemFragment(FragmentManager fm, String type) {
        super(fm);
        this.type = type;
    }
    
    public DecorWallpaperItemFragment(FragmentManager fm, String type, String pDir, String dir) {
        super(fm);
        this.type = type;
        this.dir = dir;
        this.pDir = pDir;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Zero-based page index sent with the next request; it increases only after a full page
     * arrives.
     */
    int page = 0;
    String type;
    /**
     * When set, requests use the subject image list URL built from dir, and type is not used in
     * the URL.
     */
    String dir;
    String pDir;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fos_decor_theme_item, null);
        
        initAQuery(rootView);
        
        adapter = new DecorCenter.WallpaperItemAdapter(mContext, infos, wallpaperItemWidth, wallpaperItemHeight);
        
        pullGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridbase);
        GridView gridView = pullGridView.getRefreshableView();
        // The column count is derived from the item width so the grid fits the cells across the
        // screen.
        gridView.setNumColumns(getColumn(wallpaperItemWidth));
        // A transparent selector removes the grid's default pressed highlight.
        gridView.setSelector(new ColorDrawable(0));
        pullGridView.setAdapter(adapter);
        
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                initGetData(false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getMoreData(false);
            }
        });
        
        // The first load asks for the cached copy; pull-down reloads pass false.
        initGetData(true);
        
        return rootView;
    }
    
    public void initGetData(boolean isCache) {
        isGetInfo = false;
        page = 0;
        // BOTH restores pull-up paging, which a short page earlier may have switched off.
        pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        
        if (dir == null) {
            ajax_get(null, type, null, null, page, "parserRefreshList", isCache);
        } else {
            ajax_getDir(null, type, dir, null, null, page, "parserRefreshList", isCache);
        }
    }
    
    public void getMoreData(boolean isCache) {
        isGetInfo = false;
        if (dir == null) {
            ajax_get(null, type, null, null, page, "parserAddList", isCache);
        } else {
            ajax_getDir(null, type, dir, null, null, page, "parserAddList", isCache);
        }
    }
    
    void ajax_get(String style, String type, String key, String color, int page, String callback, boolean isCache) {
        // The flag chooses both the AQuery expiry (0 for cached, -1 otherwise) and the handler
        // name; for example, callback "parserRefreshList" with isCache true becomes
        // "parserRefreshList1", which runs parserRefreshListCache with isCache true.
        aq.ajax(DecorCenter.DectorTool.getWallpaperListURL(type, page, wllpaperPageSize), XmlDom.class, isCache ? 0 : -1, this, isCache ? (callback + "1") : callback);
    }
    
    void ajax_getDir(String style, String type, String dir, String key, String color, int page, String callback, boolean isCache) {
        aq.ajax(DecorCenter.DectorTool.getGetWallPaperSubjectImageListURL(dir, page, wllpaperPageSize), XmlDom.class, isCache ? 0 : -1, this, isCache ? (callback + "1") : callback);
    }
    
    public void parserRefreshList(String url, XmlDom xml, AjaxStatus status) {
        parserRefreshListCache(url, xml, status, false);
    }
    
    public void parserRefreshList1(String url, XmlDom xml, AjaxStatus status) {
        parserRefreshListCache(url, xml, status, true);
    }
    
    public void parserRefreshListCache(String url, XmlDom xml, AjaxStatus status, boolean isCache) {
        if (status.getCode() == 200) {
            if (xml != null) {
                DecorCenter.DectorTool.parserWallpaperList(xml, infos, pDir, dir);
                
                // A page shorter than the page size is treated as the last one; for example, with
                // a size of 20 and 12 items, pull-up is disabled and page stays 0, while 20 items
                // move page to 1.
                if (infos.size() < wllpaperPageSize) {
                    pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    ++page;
                }
                
                adapter.notifyDataSetChanged();
            }
        } else if (isCache == false) {
            // This fallback runs only for a failed network request, and the name it passes is the
            // cached-result handler; when it returns true, completion is left to that later call.
            if (ajax_useCache(status, url, "parserRefreshList1")) {
                return;
            }
        }
        // Reached after a success, after a failed cached request, or when no cache fallback was
        // taken, so the refresh animation always stops in those cases.
        isGetInfo = true;
        verifyGetInfoComplete(true);
    }
    
    public void parserAddList(String url, XmlDom xml, AjaxStatus status) {
        parserAddListCache(url, xml, status, false);
    }
    
    public void parserAddList1(String url, XmlDom xml, AjaxStatus status) {
        parserAddListCache(url, xml, status, true);
    }
    
    public void parserAddListCache(String url, XmlDom xml, AjaxStatus status, boolean isCache) {
        if (status.getCode() == 200) {
            if (xml != null) {
                // This local list shadows the field, so each new page is parsed on its own and
                // appended through addInfos.
                ArrayList<DecorCenter.DecorWallpaperInfo> infos = new ArrayList<DecorCenter.DecorWallpaperInfo>();
                DecorCenter.DectorTool.parserWallpaperList(xml, infos, pDir, dir);
                
                // The short-page check counts only the newly fetched page here, whereas the
                // refresh path checks the full list.
                if (infos.size() < wllpaperPageSize) {
                    pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    ++page;
                }
                
                addInfos(infos);
                adapter.notifyDataSetChanged();
            }
        } else if (isCache == false) {
            if (ajax_useCache(status, url, "parserAddList1")) {
                return;
            }
        }
        isGetInfo = true;
        verifyGetInfoComplete(false);
    }
    
    void addInfos(ArrayList<DecorCenter.DecorWallpaperInfo> infos) {
        for (DecorCenter.DecorWallpaperInfo info : infos) {
            this.infos.add(info);
        }
    }
    
    void verifyGetInfoComplete(Boolean isRefresh) {
        if (isGetInfo) {
            String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // A refresh updates the top (pull-down) loading label and a load-more updates the
            // bottom one.
            if (isRefresh) pullGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "：" + label);
            else pullGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "：" + label);
            // Ends the pull animation that the gesture started.
            pullGridView.onRefreshComplete();
        }
    }
}
