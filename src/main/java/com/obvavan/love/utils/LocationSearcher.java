package com.obvavan.love.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.obvavan.love.models.LocationObject;

import java.util.List;

/**
 * Searches places by keyword near a point, a page at a time. Subclasses send the requests;
 * a result that arrives for an older keyword is skipped, and after the last page nothing more
 * is asked for.
 */
public abstract class LocationSearcher {

    public interface SearchResultListener {
        void onSearchResult(List<LocationObject> list);
    }

    private String keyword;
    private int page;
    private boolean complete;
    private boolean pending;
    private boolean stale;

    public void configure(Context context, LatLng point, SearchResultListener listener) {
        doConfigure(context, point, listener);
    }

    /**
     * Starts a new search from the first page. One request is out at a time: while one is due, the
     * new search waits for it, and its reply is skipped.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 0;
        complete = false;
        if (pending) {
            stale = true;
        } else {
            request();
        }
    }

    /**
     * Asks for the next page; false when the last page has come or a page is still due.
     */
    public boolean nextPage() {
        if (complete || pending) {
            return false;
        }
        request();
        return true;
    }

    private void request() {
        pending = true;
        doSearch(page);
    }

    /**
     * Called once for each reply: true when it answers a keyword searched before the current one,
     * whose search is then sent.
     */
    protected boolean shouldSkipThisResult() {
        pending = false;
        if (stale) {
            stale = false;
            request();
            return true;
        }
        return false;
    }

    protected void setComplete(boolean complete) {
        this.complete = complete;
    }

    protected void scheduleNextPage() {
        page++;
    }

    protected String getKeyword() {
        return keyword;
    }

    protected abstract void doConfigure(Context context, LatLng point, SearchResultListener listener);

    protected abstract void doSearch(int page);

    public abstract void destory();
}
