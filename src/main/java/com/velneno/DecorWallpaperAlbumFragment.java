/*
 * A paged grid of wallpaper albums with pull-to-refresh. Pulling down reloads from page zero and
 * pulling up appends the next page. Each request goes through AQuery, which calls back by method
 * name into one of the parser methods. The cached variants are used on first load, or as a
 * fallback when the network answers with a non-200 code. Every parser either stops the spinner
 * through verifyGetInfoComplete, or returns early because a cache retry will call back later.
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

public class DecorWallpaperAlbumFragment extends BaseFragment {

    PullToRefreshGridView pullListView;
    /**
     * Backs albumAdapter directly, so both parsers fill or extend this same list and then only
     * need to notify the adapter.
     */
    ArrayList<DecorCenter.DecorAlbumInfo> albumInfos = new ArrayList<DecorCenter.DecorAlbumInfo>();
    DecorCenter.AlbumItemAdapter albumAdapter;

    /**
     * Cleared before each request and set once a response is handled; verifyGetInfoComplete does
     * nothing while it is false.
     */
    boolean isGetAlbumInfo = false;
    /**
     * Index of the next page to request; it advances only after a full page arrives, so a short
     * page is never requested past.
     */
    int page = 0;

    public DecorWallpaperAlbumFragment() {
        super();
    }

    public DecorWallpaperAlbumFragment(FragmentManager manager) {
        super(manager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fos_decor_album, null);
        initAQuery(content);

        albumAdapter = new DecorCenter.AlbumItemAdapter(mContext,
                albumInfos, albumWidth,
                albumHeight);
        pullListView = (PullToRefreshGridView) content.findViewById(R.id.gridbase);
        // The column count is derived from the album tile width, and that same width is passed to
        // the adapter.
        pullListView.getRefreshableView().setNumColumns(getColumn(albumWidth));
        // A fully transparent selector, so tapped cells show no highlight.
        pullListView.getRefreshableView().setSelector(new ColorDrawable(0));
        pullListView.setAdapter(albumAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                initGetData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getMoreData(false);
            }
        });
        // The first load passes true, so a stored response may be shown before any pull.
        initGetData(true);
        return content;
    }

    public void initGetData(boolean isCache) {
        isGetAlbumInfo = false;
        page = 0;
        // Restores pull-up, which an earlier short page may have disabled by switching to
        // PULL_FROM_START.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ajax_get(null, page, "parserRefreshAlbumList", isCache);
    }

    public void getMoreData(boolean isCache) {
        isGetAlbumInfo = false;
        ajax_get(null, page, "parserAddAlbumList", isCache);
    }

    // Cached requests are answered by the callback variants ending in "1"
    void ajax_get(String style, int page, String callback, boolean isCache) {
        // AQuery invokes the callback by its string name on this fragment, so the parser methods
        // must stay public with the (String, XmlDom, AjaxStatus) signature. The 0 or -1 argument
        // is AQuery's cache-expiry value chosen by isCache.
        aq.ajax(DecorCenter.DectorTool.getWallpaperAlbumListURL(page, albumPageSize),
                XmlDom.class,isCache ? Long.valueOf(0) : -1, this, isCache ? callback + "1" : callback);
    }

    public void parserRefreshAlbumList(String url, XmlDom object, AjaxStatus status) {
        parserRefreshAlbumListCache(url, object, status, false);
    }

    public void parserRefreshAlbumList1(String url, XmlDom object, AjaxStatus status) {
        parserRefreshAlbumListCache(url, object, status, true);
    }

    /**
     * If parsing fills the list with fewer entries than albumPageSize, there is nothing more to
     * load. For example, with a page size of 20, 12 results lock the grid to pull-down only, while
     * 20 results move page to 1 for the next pull-up.
     */
    public void parserRefreshAlbumListCache(String url, XmlDom object, AjaxStatus status, boolean isCache) {
        if (status.getCode() == 200) {
            if (object != null) {
                DecorCenter.DectorTool.parserAlbumList(object, albumInfos, "wallpaper");
                if (albumInfos.size() < albumPageSize) {
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    page++;
                }
                albumAdapter.notifyDataSetChanged();
            }
        } else if (!isCache && ajax_useCache(status, url, "parserRefreshAlbumList1")) {
            return;
        }
        isGetAlbumInfo = true;
        verifyGetInfoComplete(true);
    }

    public void parserAddAlbumList(String url, XmlDom object, AjaxStatus status) {
        parserAddAlbumListCache(url, object, status, false);
    }

    public void parserAddAlbumList1(String url, XmlDom object, AjaxStatus status) {
        parserAddAlbumListCache(url, object, status, true);
    }

    /**
     * Parses into a temporary list first, so the page-size check counts only this page and not the
     * total, then appends it.
     */
    public void parserAddAlbumListCache(String url, XmlDom object, AjaxStatus status, boolean isCache) {
        if (status.getCode() == 200) {
            if (object != null) {
                ArrayList<DecorCenter.DecorAlbumInfo> albumInfos_t = new ArrayList<DecorCenter.DecorAlbumInfo>();
                DecorCenter.DectorTool.parserAlbumList(object, albumInfos_t, "wallpaper");
                if (albumInfos_t.size() < albumPageSize) {
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    page++;
                }
                addalbumInfos(albumInfos_t);
                albumAdapter.notifyDataSetChanged();
            }
        } else if (!isCache && ajax_useCache(status, url, "parserAddAlbumList1")) {
            return;
        }
        isGetAlbumInfo = true;
        // false selects the footer label, because this path serves pull-up.
        verifyGetInfoComplete(false);
    }

    void addalbumInfos(ArrayList<DecorCenter.DecorAlbumInfo> albumInfos_t) {
        for (DecorCenter.DecorAlbumInfo albumInfo : albumInfos_t) {
            albumInfos.add(albumInfo);
        }
    }

    /**
     * Stamps the current date and time as the last-updated label, then ends the refresh. Both are
     * skipped while a response is still pending.
     */
    void verifyGetInfoComplete(Boolean isRefresh) {
        if (isGetAlbumInfo) {
            String label = DateUtils.formatDateTime(mContext,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            if (isRefresh) {
                // (true, false) targets the header loading layout for pull-down, and (false, true)
                // the footer for pull-up.
                pullListView.getLoadingLayoutProxy(true, false).
                        setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "：" + label);
            } else {
                pullListView.getLoadingLayoutProxy(false, true).
                        setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "：" + label);
            }
            // Without this call the pull-to-refresh view keeps showing its loading indicator.
            pullListView.onRefreshComplete();
        }
    }

}
