package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which is not served for this build: it starts no kit.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
