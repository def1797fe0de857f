/*
 * Starts another screen from the given activity with startActivity and the given intent.
 */
package com.mivobex.ash.ketchum.wallpaper;

import android.app.Activity;
import android.content.Intent;

final class Navigator {
    private Navigator() {
    }

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
