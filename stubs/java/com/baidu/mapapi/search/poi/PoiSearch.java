// Stand-in for the Baidu search SDK: nearby search over the places a test or the start set with setPlaces.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Makes no network call and always returns true. Results are the places within radius metres,
 * sorted only for distance_from_near_to_far and cut to pageCapacity, so only a first page exists.
 * The listener is read when the posted task runs, so destroy() before then drops the result.
 */
public class PoiSearch {
    private static final List<PoiInfo> places = new ArrayList<PoiInfo>();
    private OnGetPoiSearchResultListener listener;

    public static synchronized void setPlaces(List<PoiInfo> list) {
        places.clear();
        places.addAll(list);
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    // Answers later on the main thread, as the service does; the keyword is not matched (places carry no category).
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        synchronized (PoiSearch.class) {
            for (PoiInfo place : places)
                if (DistanceUtil.getDistance(place.location, option.location) <= option.radius)
                    found.add(place);
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far)
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(a.location, option.location),
                            DistanceUtil.getDistance(b.location, option.location));
                }
            });
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(0, Math.min(found.size(), option.pageCapacity))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
