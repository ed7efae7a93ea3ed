/*
 * The tips are matched at once on the calling thread, and only the callback is posted, always with
 * code 1000. The SDK sends the request in the background and can report failure codes.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips (not served by any registry): tips for a keyword
 * from the stand-in place list, places whose title or address contains it; a tip's address is the
 * street part after its district. Result code 1000 = success; an empty keyword gives no tips.
 */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public List<Tip> requestInputtips() {
        List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return tips;
        }
        String k = keyword.trim().toLowerCase();
        for (PoiItem item : PlaceList.all()) {
            String title = item.getTitle() == null ? "" : item.getTitle();
            String address = item.getSnippet() == null ? "" : item.getSnippet();
            if (title.toLowerCase().contains(k) || address.toLowerCase().contains(k)) {
                String district = district(address);
                tips.add(new Tip(item.getPoiId(), title, address.substring(district.length()), district,
                        item.getLatLonPoint()));
            }
        }
        return tips;
    }

    /**
     * Answers the listener on the main looper.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = requestInputtips();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    /**
     * The address up to its district ("北京市东城区..." gives "北京市东城区").
     */
    private static String district(String address) {
        int i = address.indexOf('区');
        return i >= 0 ? address.substring(0, i + 1) : "";
    }
}
