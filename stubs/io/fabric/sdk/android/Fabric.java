// Stand-in for Fabric's start-up, which no registry serves: the kits need no start here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
