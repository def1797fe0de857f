package com.mivobex.ash.ketchum.wallpaper;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this project: no ad is ever loaded, and a
 * screen with ads off hides its ad area.
 */
final class AdBanner {
    private AdBanner() {
    }

    static void loadAd(AndromoActivity activity, LinearLayout adLayout) {
        if (!activity.isAdsEnabled()) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
