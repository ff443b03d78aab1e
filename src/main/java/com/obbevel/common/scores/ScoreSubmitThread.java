/*
 * Sends one ScoreEntry to the score server with an HTTP POST on its own thread, then hands the
 * result back on the main looper. The constructor reads the server's base URL from a string
 * resource through the ActivityHolder host and binds a Handler to the main looper, so the object
 * can be built on any thread. run calls submit, which form-encodes the entry's six fields, posts
 * them to the base URL plus "submit" and parses the response body as an integer place. Every
 * exception and every non-200 answer becomes -1, and ReportTask turns a negative place into
 * onFailed and any other place into onSubmitted.
 */
package com.obbevel.common.scores;

import android.os.Handler;
import android.os.Looper;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.quadrom.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one score to the score server in the background and reports the place it took, or the
 * failure, on the main thread.
 */
public final class ScoreSubmitThread extends Thread {

    /** Told the outcome of a submit, on the main thread. */
    public interface Callback {
        void onSubmitted(int place);

        void onFailed();
    }

    /**
     * Used as both the connect and the read timeout, so a stalled server holds the thread for
     * about five seconds per phase before an exception ends the attempt.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final Callback callback;
    private final ScoreEntry entry;
    private final String baseUrl;
    private final Handler mainHandler;

    public ScoreSubmitThread(Callback callback, ScoreEntry entry) {
        this.callback = callback;
        this.entry = entry;
        // "submit" is appended to this value with no separator, so the resource has to end with
        // whatever separator the server's paths need.
        this.baseUrl = ActivityHolder.getInstance().getHost().getContext().getString(R.string.score_server_url);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        int place = -1;
        try {
            place = submit();
        } catch (Exception e) {
            // Every exception ends here, including a body that parseInt cannot read, so all
            // failures reach the callback as the same -1.
            place = -1;
        }
        // Posting to the main-looper Handler, instead of calling the callback from this worker
        // thread, means the callback always runs on the main thread.
        this.mainHandler.post(new ReportTask(this.callback, place));
    }

    /** Posts the entry and returns the place from the response, or -1 on a non-200 answer. */
    private int submit() throws Exception {
        // The body is encoded before the connection opens so that its length in bytes, not in
        // characters, is known for the fixed-length mode.
        byte[] body = formBody().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(this.baseUrl + "submit").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The declared length must match the bytes written below exactly; a multi-byte
            // character in a name makes body.length larger than the form string's length.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Asking for the response code completes the request that the written body started;
            // any other status returns -1 without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = connection.getInputStream();
            try {
                // trim drops surrounding whitespace, so a body of "3\n" gives place 3; a body that
                // is not a number throws and becomes -1 in run.
                return Integer.parseInt(readAll(in).trim());
            } finally {
                in.close();
            }
        } finally {
            // This finally also runs on the early return of -1, so the connection is released on
            // every path.
            connection.disconnect();
        }
    }

    private String formBody() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        appendField(form, "app", this.entry.appId);
        appendField(form, "mode", this.entry.mode);
        appendField(form, "user", this.entry.userId);
        appendField(form, "name", this.entry.name);
        appendField(form, "score", Integer.toString(this.entry.score));
        appendField(form, "addon", this.entry.addon);
        return form.toString();
    }

    private static void appendField(StringBuilder form, String key, String value)
            throws UnsupportedEncodingException {
        // The '&' goes only between fields, giving "app=...&mode=..." with no leading separator.
        if (form.length() > 0) {
            form.append('&');
        }
        // A null value is sent as an empty one, e.g. "addon=", and URLEncoder turns spaces into
        // '+' and other bytes into %XX.
        form.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        // read returns -1 only at the end of the stream; each chunk of up to 1024 bytes is
        // appended as it comes.
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // Decoding once after all the bytes are collected keeps a UTF-8 character that spans two
        // chunks intact.
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** Delivers the outcome to the callback; a negative place means failure. */
    private static final class ReportTask implements Runnable {
        private final Callback callback;
        private final int place;

        ReportTask(Callback callback, int place) {
            this.callback = callback;
            this.place = place;
        }

        @Override
        public final void run() {
            // Place 0 counts as success; only the -1 that run uses for failure, or any other
            // negative number, goes to onFailed.
            if (this.place >= 0) {
                this.callback.onSubmitted(this.place);
            } else {
                this.callback.onFailed();
            }
        }
    }
}
