/*
 * Both searches build a GET URL from a base address, the key and their own parameters, then hand
 * it to load. load turns the reply into LocationObjects and a more-pages flag. Each outcome
 * reaches the listener once, with success false and a null list on any failure. Pages count from
 * 0, and PAGE_SIZE drives both the request and the more-pages test.
 */
package com.obvavan.love.utils;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obvavan.love.models.LocationObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Place searches over Baidu's map web services: the LBS cloud's nearby search for the app's own
 * places, and the place search for public ones. Results reach the listener on the main thread.
 */
public class BaiduLbsLoader {
    public static final String AK = "YOUR_BAIDU_AK";
    public static final String GEOTABLE_ID = "YOUR_GEOTABLE_ID";
    /**
     * Sent as the page size of both searches and used again to work out whether more pages remain.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Sent unchanged as the radius of both searches.
     */
    public static final int RADIUS = 5000;
    private static final String CUSTOM_URL = "http://api.map.baidu.com/geosearch/v3/nearby";
    private static final String PUBLIC_URL = "http://api.map.baidu.com/place/v2/search";

    public interface LbsResultListener {
        void onSearchResult(boolean success, List<LocationObject> list, boolean hasMore);
    }

    public static void searchCustom(Context context, String keyword, double latitude, double longitude,
                                    int page, LbsResultListener listener) {
        // This service takes location as "longitude,latitude", the reverse of the place search
        // below. Swapping the order would search a different point.
        String url = Uri.parse(CUSTOM_URL).buildUpon()
                .appendQueryParameter("ak", AK)
                .appendQueryParameter("geotable_id", GEOTABLE_ID)
                .appendQueryParameter("q", keyword)
                .appendQueryParameter("location", longitude + "," + latitude)
                .appendQueryParameter("radius", "" + RADIUS)
                .appendQueryParameter("page_index", "" + page)
                .appendQueryParameter("page_size", "" + PAGE_SIZE)
                .build().toString();
        // The nearby search lists its places under "contents".
        load(url, "contents", page, listener);
    }

    public static void searchPublic(Context context, String keyword, double latitude, double longitude,
                                    int page, LbsResultListener listener) {
        // Asks for a JSON reply, because load parses the body as JSON.
        String url = Uri.parse(PUBLIC_URL).buildUpon()
                .appendQueryParameter("ak", AK)
                .appendQueryParameter("output", "json")
                .appendQueryParameter("query", keyword)
                .appendQueryParameter("location", latitude + "," + longitude)
                .appendQueryParameter("radius", "" + RADIUS)
                .appendQueryParameter("page_num", "" + page)
                .appendQueryParameter("page_size", "" + PAGE_SIZE)
                .build().toString();
        // The place search lists its places under "results".
        load(url, "results", page, listener);
    }

    private static void load(String url, final String listKey, final int page, final LbsResultListener listener) {
        HttpHelper.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject json = new JSONObject(new String(body, "UTF-8"));
                    // A non-zero status counts as a failure, even though the HTTP request
                    // succeeded.
                    if (json.getInt("status") != 0) {
                        answer(false, null, false);
                        return;
                    }
                    // A missing list key throws here and is reported as a failure by the catch.
                    JSONArray array = json.getJSONArray(listKey);
                    List<LocationObject> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A single item without a name or a location throws and fails the whole
                        // page, not just that item.
                        list.add(parse(array.getJSONObject(i)));
                    }
                    // There are more pages while the places up to the end of this page are fewer
                    // than "total". With total 25, page 1 gives 20 < 25, so true, and page 2 gives
                    // 30 < 25, so false.
                    answer(true, list, (page + 1) * PAGE_SIZE < json.getInt("total"));
                } catch (Exception e) {
                    answer(false, null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                answer(false, null, false);
            }

            private void answer(boolean success, List<LocationObject> list, boolean hasMore) {
                // A null listener is allowed, and the result is then dropped.
                if (listener != null) {
                    listener.onSearchResult(success, list, hasMore);
                }
            }
        });
    }

    /**
     * The nearby search gives "title" and "location": [lng, lat]; the place search gives "name" and
     * "location": {"lat", "lng"}.
     */
    private static LocationObject parse(JSONObject item) throws JSONException {
        LocationObject location = new LocationObject();
        // "title" wins when both keys exist, and an item with neither throws.
        location.setName(item.has("title") ? item.getString("title") : item.getString("name"));
        location.setAddress(item.optString("address"));
        // optJSONArray gives null when "location" is an object, which chooses the branch. A
        // missing "location" then throws in the else branch.
        JSONArray point = item.optJSONArray("location");
        if (point != null) {
            // The array holds longitude first, so index 0 is the longitude.
            location.setLongitude(point.getDouble(0));
            location.setLatitude(point.getDouble(1));
        } else {
            JSONObject latLng = item.getJSONObject("location");
            location.setLatitude(latLng.getDouble("lat"));
            location.setLongitude(latLng.getDouble("lng"));
        }
        return location;
    }
}
