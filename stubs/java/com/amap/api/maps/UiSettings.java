package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's UiSettings. The stand-in map draws no zoom controls; the flag is kept.
 */
public class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
