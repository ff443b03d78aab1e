/*
 * Basic host services: context, messages, view refresh, typeface, full-version package name and
 * closing.
 */
package com.obbevel.common;

import android.content.Context;
import android.graphics.Typeface;

public interface BaseHost {
    Context getContext();
    void showMessage(String message, boolean longDuration);
    void refreshView();
    Typeface getTypeface();
    String getFullVersionPackage();
    void close();
}
