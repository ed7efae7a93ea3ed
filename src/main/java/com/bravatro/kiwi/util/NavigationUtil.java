/*
 * Checks for and launches the driving route screens of the Amap and Baidu map apps. Each builds
 * the app's URL scheme and sends an ACTION_VIEW intent pinned to that app's package.
 * isAppInstalled lets a caller choose an installed app first, and open swallows a failed start, so
 * a missing app means nothing opens rather than a crash.
 */
package com.bravatro.kiwi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a destination to an installed map app's driving navigation.
 */
public class NavigationUtil {
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // A NameNotFoundException from the package manager is the only answer that counts as
            // not installed.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Amap route planning to the point (GCJ-02, dev=0), driving (t=0).
     */
    public static void openAmapNavigation(Activity activity, String lat, String lng, String address) {
        // lat and lng are inserted as given, and only the name is URL-encoded. An address like
        // "A&B" becomes "A%26B" and cannot split the query, and a null address becomes empty.
        String uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(nullToEmpty(address))
                + "&dev=0&t=0";
        open(activity, uri, AMAP_PACKAGE);
    }

    /**
     * Baidu map driving directions to the point, given in GCJ-02.
     */
    public static void openBaiduNavigation(Activity activity, String lat, String lng, String address) {
        // coord_type=gcj02 tells Baidu the point is in GCJ-02, so both methods take the same
        // coordinate pair.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:"
                + Uri.encode(nullToEmpty(address)) + "&coord_type=gcj02&mode=driving";
        open(activity, uri, BAIDU_PACKAGE);
    }

    private static void open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Pins the intent to that one app, keeping other handlers of the same scheme, and any
        // chooser, out.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app went away between the install check and the start: nothing to open.
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
