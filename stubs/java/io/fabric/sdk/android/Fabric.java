// Stand-in for Fabric (not served here): kits are only registered, nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts kits for the process. The first call sets up the singleton; later calls return it.
 */
public final class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric sSingleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (sSingleton == null) {
            List<Kit> list = new ArrayList<>();
            if (kits != null) {
                for (Kit kit : kits) {
                    if (kit != null) {
                        list.add(kit);
                        Log.i(TAG, "kit " + kit.getIdentifier() + " started (stand-in: nothing is sent)");
                    }
                }
            }
            Context app = context.getApplicationContext();
            sSingleton = new Fabric(app != null ? app : context, list);
        }
        return sSingleton;
    }
}
