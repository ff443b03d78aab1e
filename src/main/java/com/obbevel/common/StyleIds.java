package com.obbevel.common;

/**
 * Fixed resource id; it must match the generated resources.
 */
public final class IconIds {
    public static final int ICON_ID = 2131230725;
}
