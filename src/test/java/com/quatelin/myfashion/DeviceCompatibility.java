package com.quatelin.myfashion;

import android.compat.Compatibility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

// Host configuration: answers the text-toast change (CHANGE_TEXT_TOASTS_IN_THE_SYSTEM) by the app's
// target SDK, as a device does: enabled only after Android 10, so Toast.getView() gives the view.
@Implements(value = Compatibility.class, isInAndroidSdk = false)
public class DeviceCompatibility extends ShadowCompatibility {

    /**
     * Checked before delegating, so only this change's answer is replaced.
     */
    private static final long CHANGE_TEXT_TOASTS_IN_THE_SYSTEM = 147798919L;

    @Implementation
    protected static boolean isChangeEnabled(long changeId) {
        if (changeId == CHANGE_TEXT_TOASTS_IN_THE_SYSTEM) {
            // A target SDK of 30 or above counts as enabled. A target of 29 or below keeps the
            // older toast path.
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 29;
        }
        // Every other change keeps Robolectric's default answer.
        return ShadowCompatibility.isChangeEnabled(changeId);
    }
}
