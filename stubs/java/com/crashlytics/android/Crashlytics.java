// Stand-in for Crashlytics (not served here): crashes are not reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. Registering it with Fabric.with has no further effect.
 */
public class Crashlytics extends Kit {
}
