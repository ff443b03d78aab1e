/*
 * Downloads one leaderboard on its own thread and delivers it on the main looper as a parsed XML
 * DOM Document. The constructor takes the server's base URL from a string resource through the
 * ActivityHolder host and binds a Handler to the main looper. run calls fetch, which sends a GET
 * to the base URL plus a "list" query built from the request's app, mode and user, and parses the
 * response body. A non-200 status or any exception yields null, and ReportTask maps null to
 * onFailed and a document to onLoaded.
 */
package com.obbevel.common.scores;

import android.os.Handler;
import android.os.Looper;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.quadrom.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Downloads a leaderboard from the score server in the background, parses it as XML and hands
 * the document, or the failure, to its callback on the main thread.
 */
public final class StatsFetcher extends Thread {

    /**
     * Used for both connecting and reading, so a silent server ends the attempt after about five
     * seconds per phase.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final ResultCallback callback;
    private final StatsRequest request;
    private final String baseUrl;
    private final Handler mainHandler;

    public StatsFetcher(ResultCallback callback, StatsRequest request) {
        this.callback = callback;
        this.request = request;
        this.baseUrl = ActivityHolder.getInstance().getHost().getContext().getString(R.string.score_server_url);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        Document document = null;
        try {
            document = fetch();
        } catch (Exception e) {
            // Network errors, bad URLs and malformed XML all end here, so each of them reaches the
            // callback as the same null.
            document = null;
        }
        this.mainHandler.post(new ReportTask(this.callback, document));
    }

    /** Returns the parsed list, or null on a non-200 answer. */
    private Document fetch() throws Exception {
        // Each value is URL-encoded, and a null one is sent as empty, e.g. a null mode gives
        // "mode=".
        String query = "list?app=" + encode(this.request.appId)
                + "&mode=" + encode(this.request.mode)
                + "&user=" + encode(this.request.userId);
        HttpURLConnection connection = (HttpURLConnection) new URL(this.baseUrl + query).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // No request method is set, so the connection stays a GET; reading the response code
            // below sends it.
            connection.setUseCaches(false);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // With expansion off, entity references remain as their own nodes in the tree
                // instead of being replaced by their text.
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // parse consumes the whole stream before the finally closes it, so the returned
                // Document does not depend on the open connection.
                return builder.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Delivers the document to the callback; a null document means failure. */
    private static final class ReportTask implements Runnable {
        private final ResultCallback callback;
        private final Document document;

        ReportTask(ResultCallback callback, Document document) {
            this.callback = callback;
            this.document = document;
        }

        @Override
        public final void run() {
            // null is produced only on failure, so any parsed document, even an empty list, goes
            // to onLoaded.
            if (this.document != null) {
                this.callback.onLoaded(this.document);
            } else {
                this.callback.onFailed();
            }
        }
    }
}
