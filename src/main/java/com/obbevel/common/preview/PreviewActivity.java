package com.obbevel.common.preview;

import android.app.Activity;

/**
 * A board shown for preview only: BoardLogic ignores moves made in it.
 */
public class PreviewActivity extends Activity {
}
