package com.gx.dfttsdk.sdk.news.bean.temp;

import com.gx.dfttsdk.sdk.news.bean.News;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paging of one news list: a refresh asks for the first page and puts the news not yet listed on
 * top; loading more asks for the next page and appends it.
 */
public class NetPageIndex {
    private int pageIndex = 1;
    private String pageKey = "";
    private boolean refresh;
    private boolean loading;
    private int added;

    public int getPageIndex() {
        return refresh ? 1 : pageIndex;
    }

    public String getPageKey() {
        return pageKey;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void mergeNews(CopyOnWriteArrayList<News> list, LinkedList<News> news, LinkedList<News> ads) {
        added = 0;
        if (news == null)
            return;
        if (!refresh || list.isEmpty()) {
            list.addAll(news);
            pageIndex++;
            return;
        }
        LinkedList<News> fresh = new LinkedList<>();
        for (News n : news)
            if (indexOf(list, n.getNewsId()) < 0)
                fresh.add(n);
        if (ads != null)
            fresh.addAll(0, ads);
        list.addAll(0, fresh);
        added = fresh.size();
    }

    /**
     * After a refresh, a tips row marks where the news seen before begins, below the items the
     * refresh added (the count mergeNews kept; the list's own count is that of the answer).
     */
    public void updateRefreshMark(CopyOnWriteArrayList<News> list, int received, boolean refresh, long refreshTime) {
        int newCount = added;
        if (!refresh)
            return;
        for (News n : list)
            if (n.getItemType() == TIPS)
                list.remove(n);
        if (newCount > 0 && newCount < list.size()) {
            News tips = new News();
            tips.setItemType(TIPS);
            tips.setTimestamp("" + refreshTime);
            list.add(newCount, tips);
        }
    }

    public static final int TIPS = 9;

    private static int indexOf(CopyOnWriteArrayList<News> list, String id) {
        for (int i = 0; i < list.size(); i++)
            if (id != null && id.equals(list.get(i).getNewsId()))
                return i;
        return -1;
    }

    @Override
    public String toString() {
        return "page " + pageIndex + (refresh ? " refresh" : "") + (loading ? " loading" : "");
    }
}
