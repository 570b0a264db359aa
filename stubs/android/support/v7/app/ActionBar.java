// Stand-in for the Android support library's v7 ActionBar (not served by any reachable
// registry): hands on to the framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }

    public void hide() {
        mActionBar.hide();
    }
}
