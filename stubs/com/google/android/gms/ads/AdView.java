// Stand-in for the Google Mobile Ads SDK's AdView, an ad service that is not rebuilt here:
// an empty view in the layouts that takes its request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
