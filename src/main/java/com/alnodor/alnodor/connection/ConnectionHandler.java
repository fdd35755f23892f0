/*
 * Sends one HTTP POST on a new background thread and reports the result to the listener on the
 * main looper. The URL is split at its first '?': the part before it is the address, and the pairs
 * after it become the body. A plain post sends those pairs unchanged as a URL-encoded form. A
 * multipart post decodes them into one form-data field each, then adds every file from
 * setFileParams. Call setTimeout and setFileParams before executing, since the worker thread reads
 * those fields when it runs. A 2xx answer goes to onSuccess as text; any other status or an
 * IOException goes to onFail.
 */
package com.alnodor.alnodor.connection;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts the parameters written as the URL's query string, off the main thread, in the body (a form,
 * or multipart/form-data fields beside the files) and not in the address, and hands the answer's
 * body to the listener on the main thread.
 */
public class ConnectionHandler<T> {

    /**
     * Built on the main looper of the context given to the constructor, so both listener callbacks
     * run there and not on the worker thread.
     */
    private final Handler mainHandler;
    private final String url;
    private final Class<T> resultType;
    private final ConnectionListener<T> listener;
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private int timeout = 30 * 1000;
    /**
     * Starts empty, so a multipart post without setFileParams carries only the text fields;
     * executePost never reads it.
     */
    private List<MultiPartFileParam> fileParams = new ArrayList<>();

    /**
     * @param resultType the type the body is handed back as; the body is text, so String.class
     *                   or null (the body as it is)
     */
    public ConnectionHandler(Context context, String url, Class<T> resultType, ConnectionListener<T> listener) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.url = url;
        this.resultType = resultType;
        this.listener = listener;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The list is kept as given, not copied, so changing it before the worker reaches the file
     * loop changes what is sent.
     */
    public void setFileParams(List<MultiPartFileParam> fileParams) {
        this.fileParams = fileParams;
    }

    public void executePost() {
        execute(false);
    }

    public void executeMultiPartPost() {
        execute(true);
    }

    private void execute(final boolean multiPart) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay 0 and null when the failure comes before a response, such as a
                // refused connection, so onFail can see status 0.
                int status = 0;
                String message = null;
                try {
                    int q = url.indexOf('?');
                    String query = q < 0 ? "" : url.substring(q + 1);
                    HttpURLConnection connection = (HttpURLConnection) new URL(q < 0 ? url : url.substring(0, q)).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (multiPart) {
                        // The boundary must not occur inside any field or file, or the server
                        // would split the body there.
                        String boundary = "alnodor" + System.currentTimeMillis();
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        OutputStream out = connection.getOutputStream();
                        // Pairs with no '=' or with '=' first are skipped, so "a=1&b&=2" yields
                        // only field a; values are URL-decoded, so "a%20b" becomes "a b".
                        for (String pair : query.split("&")) {
                            int eq = pair.indexOf('=');
                            if (eq > 0) {
                                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, eq)
                                        + "\"\r\n\r\n" + URLDecoder.decode(pair.substring(eq + 1), "UTF-8") + "\r\n").getBytes("UTF-8"));
                            }
                        }
                        for (MultiPartFileParam param : fileParams) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.name
                                    + "\"; filename=\"" + param.file.getName()
                                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                            // A missing file throws FileNotFoundException, an IOException, so the
                            // post ends in onFail.
                            InputStream in = new FileInputStream(param.file);
                            copy(in, out);
                            in.close();
                            out.write("\r\n".getBytes("UTF-8"));
                        }
                        // The trailing "--" marks the last part; without it the body would be an
                        // unterminated multipart message.
                        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                        out.close();
                    } else {
                        // The query goes out unchanged, so the caller must have URL-encoded its
                        // values already.
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    boolean ok = status >= 200 && status < 300;
                    // The error stream can be null when the server sent no body, hence the null
                    // check below.
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        copy(in, body);
                        in.close();
                    }
                    if (ok) {
                        succeed(body.toString("UTF-8"), status, message);
                    } else {
                        // The error body goes into the exception text, e.g. "HTTP 422: {...}",
                        // while status and message are passed separately.
                        fail(new IOException("HTTP " + status + ": " + body.toString("UTF-8")), status, message);
                    }
                } catch (IOException e) {
                    fail(e, status, message);
                }
            }
        }).start();
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream; callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    @SuppressWarnings("unchecked")
    private void succeed(final String body, final int status, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With resultType null the String is cast unchecked to T; otherwise Class.cast
                // throws on the main thread unless resultType accepts a String.
                listener.onSuccess(resultType == null ? (T) body : resultType.cast(body), status, message);
            }
        });
    }

    private void fail(final Exception e, final int status, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(e, status, message);
            }
        });
    }

    /**
     * One file part: name is the form field name, and the file is read whole at send time.
     */
    public static class MultiPartFileParam {
        private final String name;
        private final File file;

        public MultiPartFileParam(String name, File file) {
            this.name = name;
            this.file = file;
        }
    }
}
