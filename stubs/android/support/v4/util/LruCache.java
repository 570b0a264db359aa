// Stand-in for the Android support library's v4 LruCache (not served by any reachable registry):
// the framework android.util.LruCache.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
