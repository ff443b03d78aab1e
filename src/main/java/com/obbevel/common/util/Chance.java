package com.obbevel.common.util;

/**
 * Coin flips for the board's bonuses.
 */
public final class Chance {

    /**
     * 0 or 1, each half of the time.
     */
    public static int pick() {
        // Math.random is below 1, so twice it truncates to 0 or 1.
        return (int) (Math.random() * 2);
    }
}
