package com.quatelin.myfashion;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// Host configuration: the framework's own Toast code runs and, for this app's target SDK, builds the
// message view that getView() returns on a device. show() also keeps the toast for the tests to read.
@Implements(Toast.class)
public class DeviceToast {

    /**
     * Holds the last toast shown. It is static, so it outlives the activity that showed it.
     */
    static Toast latest;

    @RealObject
    private Toast realToast;

    @Implementation
    protected void show() {
        // Recorded before the real show() runs, so tests can read the toast even if showing it
        // fails.
        latest = realToast;
        // @Direct reaches the framework's show(). Calling realToast.show() here would re-enter
        // this shadow and recurse.
        reflector(ToastReflector.class, realToast).show();
    }

    @ForType(Toast.class)
    interface ToastReflector {
        @Direct
        void show();
    }
}
