// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner that never loads an ad: an empty view that takes no room. */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
