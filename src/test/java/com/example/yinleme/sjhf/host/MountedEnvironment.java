package com.example.yinleme.sjhf.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * External storage reads as mounted, as on a phone: App builds its save paths from it when the
 * class loads, before any test could mount it. Registered for every test in robolectric.properties.
 */
@Implements(Environment.class)
public class MountedEnvironment extends ShadowEnvironment {
    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
