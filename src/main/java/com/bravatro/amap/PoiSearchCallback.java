/*
 * Callback interface that delivers the places found by a POI search.
 */
package com.bravatro.amap;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Answer of AmapManager.searchPoi: the places found, nearest first, or null when none was found.
 */
public interface PoiSearchCallback {
    void onPoiResult(List<PoiItem> poiItemList);
}
