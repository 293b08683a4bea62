// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.function.BiConsumer;

public class BannerRequest {
    public interface Creator {
        View create(Context context, Object options);
    }

    private BannerFormat format;
    private int width, height;
    private AdPreferences preferences;

    public BannerRequest(Context context) {
    }

    public BannerRequest setAdFormat(BannerFormat format) {
        this.format = format;
        return this;
    }

    public BannerRequest setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BannerRequest setAdPreferences(AdPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    public void load(BiConsumer<Creator, String> callback) {
        Log.i("BannerRequest", "load: " + format + " " + width + "x" + height + ", adTag=" + preferences.getAdTag());
        callback.accept((context, options) -> new View(context), null);
    }
}
