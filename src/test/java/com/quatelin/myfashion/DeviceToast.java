package com.quatelin.myfashion;

import android.widget.Toast;

import org.robolectric.annotation.Implements;

// Host configuration: no Toast methods are shadowed, so the framework's own Toast code runs and,
// for this app's target SDK, builds the message view that getView() returns on a device.
@Implements(Toast.class)
public class DeviceToast {
}
