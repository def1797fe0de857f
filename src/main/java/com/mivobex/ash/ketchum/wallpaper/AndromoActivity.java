package com.mivobex.ash.ketchum.wallpaper;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens. A screen names its content view, title and back navigation, and
 * calls setupActivity from onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Decides whether a screen shows ads from the given ad network; "none" means no ads.
     */
    public static class ActivityGate {
        public boolean isEnabled(Context context, String adNetwork) {
            return !"none".equals(adNetwork);
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract boolean hasBackNavigation();

    protected abstract String getTitleLabel();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdsEnabled();

    protected abstract void inflateContentView();

    protected void setupActivity() {
        inflateContentView();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasBackNavigation());
        }
    }

    /** The up arrow goes back to the screen that opened this one. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
