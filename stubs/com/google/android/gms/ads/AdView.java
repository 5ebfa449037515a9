/*
 * Banner view that draws nothing and sizes itself only to the given specs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView. No ad service is built in: loadAd only keeps the
 * request it was asked to load and nothing is ever shown; with no ad, wrap_content sizes are 0.
 */
public class AdView extends View {

    /** The last request loadAd was asked to load, or null. */
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request, unlike Google Mobile Ads, which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no ad content, wrap_content resolves to the suggested minimum, which is 0 unless a
        // minimum size is set.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
