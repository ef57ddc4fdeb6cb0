package com.pelravo.skmine.sfm;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The frame a native ad is placed in inside the export dialog.
 */
public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        requestLayout();
    }
}
