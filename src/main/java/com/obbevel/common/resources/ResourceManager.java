/*
 * Holds one shared Vibrator, obtained in init. vibrate, clear and release do nothing until init
 * has run, or when the system returns no vibrator service.
 */
package com.obbevel.common.resources;

import android.content.Context;
import android.os.Vibrator;

/**
 * The device's vibrator, for a tap's short buzz.
 */
public final class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    private Vibrator vibrator;

    public static ResourceManager getInstance() {
        return instance;
    }

    public final void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final void vibrate(int milliseconds) {
        if (vibrator != null) {
            // The int duration widens to the long in milliseconds that the platform call takes.
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Cancels a running buzz.
     */
    public final void clear() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Only cancels the buzz. The reference is kept, so vibrate still works afterwards.
     */
    public final void release() {
        clear();
    }
}
