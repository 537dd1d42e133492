// Stand-in for Fabric (not served here): kits are only registered, nothing is reported.
package io.fabric.sdk.android;

/**
 * A component started through {@link Fabric#with}.
 */
public abstract class Kit {

    /** A name for the kit, used in logs. */
    public String getIdentifier() {
        return getClass().getName();
    }
}
