package com.obbevel.common;

/**
 * Fixed resource id of the floating text's popup animation style; it must match the generated
 * resources.
 */
public final class StyleIds {
    /**
     * Not checked at compile time; a mismatch only shows when the popup runs.
     */
    public static final int FLOATING_TEXT = 2131230725;
}
