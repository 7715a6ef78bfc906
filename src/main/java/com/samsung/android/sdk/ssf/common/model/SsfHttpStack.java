/*
 * Performs each queued Volley request over HttpURLConnection. It sets the method, timeouts and
 * merged headers, writes either a streamed source or the byte body, then wraps the status, headers
 * and body stream in an HttpResponse for Volley to read. Streamed uploads go through sendStream,
 * which skips to the offset and copies at most length bytes in chunks of up to 8192 bytes.
 */
package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP stack of the request queue. Besides the byte body a request gives, it sends the stream
 * or file a CommonRequest carries (from its offset, its length bytes), and reports the bytes sent
 * or, for a GET, received as increments through CommonRequest.deliverProgress.
 */
public class SsfHttpStack extends BaseHttpStack {

    /**
     * The order must match Volley's Request.Method constants, GET 0 through PATCH 7, because the
     * method int is used as the index.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        // Volley's deprecated -1 (GET or POST) is clamped to index 0, so it is sent as GET.
        connection.setRequestMethod(METHODS[Math.max(request.getMethod(), 0)]);
        Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
        // The request's headers are put after the additional ones, so when both use the same name
        // the request's value wins.
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (!headers.containsKey("Content-Type")) {
            // Only when no header set it does Volley's body content type fill it in.
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        final CommonRequest<?> common = request instanceof CommonRequest ? (CommonRequest<?>) request : null;
        InputStream source = common == null ? null
                : common.getFile() != null ? new FileInputStream(common.getFile()) : common.getInputStream();
        if (source != null) {
            sendStream(connection, common, source);
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length header instead of chunking the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }
        int status = connection.getResponseCode();
        List<Header> responseHeaders = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    responseHeaders.add(new Header(field.getKey(), value));
                }
            }
        }
        // For status 400 and above the body is in the error stream, which may be null when the
        // server sent none; a response without content is then returned.
        InputStream content = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (content == null) {
            return new HttpResponse(status, responseHeaders);
        }
        // Only GET downloads are counted. Each read reports its count with -1 as the total, and
        // the -1 that marks the end of the stream is reported as well.
        InputStream counted = common == null || request.getMethod() != Request.Method.GET ? content
                : new FilterInputStream(content) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                common.deliverProgress(n, -1);
                return n;
            }
        };
        // getContentLength is -1 when the server gave no length.
        return new HttpResponse(status, responseHeaders, connection.getContentLength(), counted);
    }

    private static void sendStream(HttpURLConnection connection, CommonRequest<?> request, InputStream source)
            throws IOException {
        try {
            if (request.getOffset() > 0) {
                long toSkip = request.getOffset();
                // skip may return 0 before the end, so a single read tells a stall from the end of
                // the stream: -1 stops skipping, and a byte read counts as one skipped. With
                // offset 10000, a skip of 8192 leaves 1808 to go.
                while (toSkip > 0) {
                    long skipped = source.skip(toSkip);
                    if (skipped <= 0) {
                        if (source.read() < 0) {
                            break;
                        }
                        skipped = 1;
                    }
                    toSkip -= skipped;
                }
            }
            // A length of 0 or less means copying to the end of the source, sent in chunked mode
            // with the default chunk size.
            long left = request.getLength() > 0 ? request.getLength() : Long.MAX_VALUE;
            connection.setDoOutput(true);
            if (request.getLength() > 0) {
                connection.setFixedLengthStreamingMode(request.getLength());
            } else {
                connection.setChunkedStreamingMode(0);
            }
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            // Each read is capped at what is left, so length 10000 copies 8192 then 1808 bytes and
            // stops even if the source holds more.
            for (int n; left > 0 && (n = source.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= n) {
                out.write(buffer, 0, n);
                request.deliverProgress(n, request.getLength());
            }
            out.close();
        } finally {
            // The source is closed whether the copy finishes or throws.
            source.close();
        }
    }
}
