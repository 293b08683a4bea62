// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.ads.nativead;

import com.startapp.sdk.adsbase.model.AdPreferences;

public class NativeAdPreferences extends AdPreferences {
    private boolean autoBitmapDownload;

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }
}
