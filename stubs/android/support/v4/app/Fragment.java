// Stand-in for the Android support library's v4 Fragment (not served by any reachable registry):
// a framework android.app.Fragment, so a <fragment> tag in a layout inflates it in a framework
// Activity.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
