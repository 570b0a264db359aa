// Stand-in for the Android support library's v7 ContextThemeWrapper (not served by any reachable
// registry): the framework android.view.ContextThemeWrapper.
package android.support.v7.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
