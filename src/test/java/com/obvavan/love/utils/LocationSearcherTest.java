/*
 * Runs the public and private LocationSearcher against a local TestServer whose data is built
 * here. It checks keyword filtering, nearest-first order, paging and what a failed request
 * reports. Each searcher is given a centre point and a callback that appends each reply's list, or
 * null, to results, so the size of results counts the replies received.
 */
package com.obvavan.love.utils;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.obvavan.love.TestServer;
import com.obvavan.love.models.LocationObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationSearcherTest {
    /** Twelve parks, park i at latitude 39.9 + i / 100, and a cafe; the same for the app's own places. */
    private static final String DATA;

    static {
        // The cafe comes first and the parks are added from 11 down to 0, so nearest-first order
        // can't come from input order; park 0 sits exactly at the centre's latitude, 39.9.
        StringBuilder places = new StringBuilder("{\"name\": \"咖啡馆\", \"latitude\": 39.9, \"longitude\": 116.4}");
        for (int i = 11; i >= 0; i--) {
            places.append(String.format(", {\"name\": \"公园%d\", \"address\": \"北京\", \"latitude\": %s, \"longitude\": 116.4}",
                    i, 39.9 + i / 100.0));
        }
        // The same places fill both lists, so the public and private searchers face identical
        // data.
        DATA = "{\"users\": [], \"places\": [" + places + "], \"customPlaces\": [" + places + "]}";
    }

    private final List<List<LocationObject>> results = new ArrayList<>();

    private LocationSearcher configure(LocationSearcher searcher) {
        searcher.configure(RuntimeEnvironment.getApplication(), new LatLng(39.9, 116.4), results::add);
        return searcher;
    }

    /**
     * Twelve parks match: the first page holds ten, nearest first, and the second page holds the
     * remaining two, parks 10 and 11, so index 1 there is park 11; after that, nextPage must
     * report false.
     */
    private void searchPagesUntilTheLast(LocationSearcher searcher) throws Exception {
        // A reply for an older keyword is skipped.
        searcher.search("咖啡");
        // Only this keyword's reply may reach the callback: results must end with one list, and
        // that list must be parks.
        searcher.search("公园");
        waitFor(() -> results.size() == 1);
        assertEquals(10, results.get(0).size());
        assertEquals("公园0", results.get(0).get(0).getName());
        assertEquals(39.9, results.get(0).get(0).getLatitude(), 1e-9);
        assertEquals(116.4, results.get(0).get(0).getLongitude(), 1e-9);
        assertTrue(searcher.nextPage());
        waitFor(() -> results.size() == 2);
        assertEquals("公园11", results.get(1).get(1).getName());
        assertFalse(searcher.nextPage());
        // The pause lets any reply wrongly sent after the refused nextPage arrive before the count
        // is checked again.
        Thread.sleep(200);
        waitFor(() -> results.size() == 2);
    }

    @Test
    public void publicSearchPagesNearestFirst() throws Exception {
        try (TestServer server = TestServer.start(DATA)) {
            searchPagesUntilTheLast(configure(new PublicLocationSearcher()));
        }
    }

    @Test
    public void privateSearchPagesNearestFirst() throws Exception {
        try (TestServer server = TestServer.start(DATA)) {
            searchPagesUntilTheLast(configure(new PrivateLocationSearcher()));
        }
    }

    @Test
    public void aFailedRequestGivesNull() throws Exception {
        // No server is started here, so the request fails; the callback gets null and there is no
        // next page.
        LocationSearcher searcher = configure(new PublicLocationSearcher());
        searcher.search("公园");
        waitFor(() -> results.size() == 1);
        assertNull(results.get(0));
        assertFalse(searcher.nextPage());
    }
}
