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
        try {
            ScoreListAdapter.access$100(this.adapter, document);
        } finally {
            finish();
        }
    }

    /** The fetch failed. */
    public final void onFailed() {
        try {
            this.adapter.addEmptyItem();
        } finally {
            finish();
        }
    }

    private void finish() {
        this.adapter.notifyDataSetChanged();
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window went away with its activity; nothing left to dismiss.
        }
    }
}
