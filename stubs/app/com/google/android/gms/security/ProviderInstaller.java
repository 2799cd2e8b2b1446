// Stand-in for Google Play services' ProviderInstaller: Play services, the host program behind it, is not
// here, so there is no provider to install and it returns.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    /**
     * Always returns in this stub, whereas Play services' installIfNeeded can throw
     * GooglePlayServicesRepairableException or GooglePlayServicesNotAvailableException.
     */
    public static void installIfNeeded(Context context) {
    }
}
