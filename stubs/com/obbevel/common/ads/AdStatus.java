// Stand-in for the billing service that tells whether the ad removal was bought: no store is
// reached here, so it answers unpaid. Only a test's own call may set it.
package com.obbevel.common.ads;

public final class AdStatus {
    private static boolean adFree = false;

    public static boolean isAdFree() {
        return adFree;
    }

    /**
     * For tests only.
     */
    public static void setAdFree(boolean value) {
        adFree = value;
    }
}
