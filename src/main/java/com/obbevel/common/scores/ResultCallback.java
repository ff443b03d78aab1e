package com.obbevel.common.scores;

import android.app.ProgressDialog;

import org.w3c.dom.Document;

/**
 * Receives the leaderboard fetch result on the main thread: fills the list, or adds the
 * "no connection" row, then refreshes the list and closes the progress dialog.
 */
public final class ResultCallback {
    final ScoreListAdapter adapter;
    private final ProgressDialog dialog;

    public ResultCallback(ScoreListAdapter adapter, ProgressDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    /** The records document arrived. */
    public final void onLoaded(Document document) {
        ScoreListAdapter.addRecords(this.adapter, document);
        // Records are added first so the shared finish step refreshes the list with them.
        finish();
    }

    /** The fetch failed. */
    public final void onFailed() {
        // A failure still leaves one row, so the list is not blank.
        this.adapter.addEmptyItem();
        finish();
    }

    private void finish() {
        // The adapter's data changed, so the list must be told before it redraws. This is done
        // before the dialog closes.
        this.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
