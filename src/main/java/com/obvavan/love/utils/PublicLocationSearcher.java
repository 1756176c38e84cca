/*
 * Runs the public paged keyword search near a point through BaiduLbsLoader.searchPublic, following
 * the LocationSearcher base's flow. doConfigure stores the context, the coordinates and the
 * callback, and must run before doSearch. A reply the base marks as skipped is ignored. A failed
 * one ends the search and reports null. A successful one ends the search only when hasMore is
 * false, then schedules the next page and delivers the list.
 */
package com.obvavan.love.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.obvavan.love.models.LocationObject;

import java.util.List;

public class PublicLocationSearcher extends LocationSearcher {
    private Context context;
    private BaiduLbsLoader.LbsResultListener callback;
    private double latitude;
    private double longitude;

    @Override
    protected void doConfigure(final Context context, LatLng point, final SearchResultListener listener) {
        this.context = context;
        // As in the private searcher, a null point falls back to coordinates 0, 0.
        latitude = point == null ? 0f : point.latitude;
        longitude = point == null ? 0f : point.longitude;

        callback = new BaiduLbsLoader.LbsResultListener() {
            @Override
            public void onSearchResult(boolean success, List<LocationObject> list, boolean hasMore) {
                if (shouldSkipThisResult()) {
                    return;
                }
                if (!success) {
                    setComplete(true);
                    listener.onSearchResult(null);
                    return;
                }

                setComplete(!hasMore);
                scheduleNextPage();
                listener.onSearchResult(list);
            }
        };
    }

    @Override
    protected void doSearch(int page) {
        BaiduLbsLoader.searchPublic(context, getKeyword(),
                latitude, longitude, page, callback);
    }

    @Override
    public void destory(){
        callback = null;
    }
}
