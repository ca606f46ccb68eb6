package com.example.yinleme.sjhf.host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's device has an ANDROID_ID, as every phone has: App reads it into imei in onCreate,
 * and the guest login sends it. A value put by a test still wins. Registered for every test in
 * robolectric.properties.
 */
@Implements(Settings.Secure.class)
public class DeviceId extends ShadowSettings.ShadowSecure {
    public static final String ANDROID_ID = "3f8a61c2d47e905b";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
