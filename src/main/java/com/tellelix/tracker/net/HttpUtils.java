/*
 * Performs blocking GET and POST requests with HttpURLConnection and reports each outcome to an
 * IResponseCallback on the calling thread. Both methods apply fixed timeouts, copy caller headers,
 * read the whole reply through slurp, and call onResponse only for status 200; any other status or
 * any exception becomes onFailure. doPost can gzip its body, adding JSON and gzip headers, and
 * unzips a reply marked gzip. Streams and the connection are released in finally blocks whatever
 * the outcome.
 */
package com.tellelix.tracker.net;

import com.tellelix.tracker.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpUtils {
    /**
     * 60,000 ms to wait for data once connected.
     */
    private static final int READ_TIMEOUT = 60 * 1000;
    /**
     * 15,000 ms to establish the connection.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final String TAG = "HttpUtils";

    /**
     * Errors of any kind, including a bad URL or an I/O failure, are reported through onFailure.
     * A null body returns before any network use.
     */
    public static void doPost( String url, Map<String, String> headers, Object params, boolean isGzip, IResponseCallback callback){
        // Neither onResponse nor onFailure is called here, so a caller waiting on the callback
        // gets no signal.
        if (params == null) {
            LogUtil.i(TAG, "post need body data");
            return;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        GZIPOutputStream zos = null;

        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("POST");

            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            if (isGzip) {
                // params is turned into text with toString, so any object works; the string is
                // encoded as UTF-8 before compression.
                byte[] bytes = params.toString().getBytes(Charset.forName("UTF-8"));
                // These are set after the caller's headers, and setRequestProperty replaces an
                // existing value, so a caller's Content-Type or Content-Encoding is overridden.
                Map<String, String> headGzip = new HashMap<String, String>();
                headGzip.put("Charset", "UTF-8");
                headGzip.put("Content-Encoding", "gzip");
                headGzip.put("Content-Type", "application/json");
                for (String key: headGzip.keySet()) {
                    connection.setRequestProperty(key, headGzip.get(key));
                }
                // The body is compressed into memory first; close() at the end writes the gzip
                // trailer, and only after that are the bytes copied to the connection.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                zos = new GZIPOutputStream(bos);
                zos.write(bytes);
                zos.flush();
                zos.close();
                OutputStream out = connection.getOutputStream();
                out.write(bos.toByteArray());
                out.flush();
                out.close();
            }else{
                OutputStream os = connection.getOutputStream();
                os.write(params.toString().getBytes(Charset.forName("UTF-8")));
                os.flush();
                os.close();
            }

            // Reading the status completes the request; everything up to here only prepared and
            // wrote it.
            int status = connection.getResponseCode();
            // The header name and value are matched case-insensitively, so "GZIP" also triggers
            // decompression.
            String gzip = connection.getHeaderField("Content-Encoding");
            // For status 400 and above the error stream is read, for gzip and plain bodies alike.
            if ("gzip".equalsIgnoreCase(gzip)) {
                is = new GZIPInputStream(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            } else {
                // For status 400 and above getInputStream throws, so the error stream is read
                // instead; it can be null, which makes slurp throw into the catch.
                if (status >= 400) {
                    is = connection.getErrorStream();
                } else {
                    is = connection.getInputStream();
                }
            }
            // The whole reply is held in memory; it is logged and then passed to the callback as
            // one string.
            byte[] bodyByte = slurp(is);

            LogUtil.i(TAG, "Request:" + url + "\n" + "Response:"
                    + new String(bodyByte));

            // Only exactly 200 is success: a 201 or 204 reply, even with a body, goes to
            // onFailure.
            if (status == 200) {
                if (callback != null) {
                    callback.onResponse(new String(bodyByte));
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (MalformedURLException e) {
            if (callback != null) {
                callback.onFailure();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // On the gzip path zos is normally already closed; this covers an exception thrown
            // between its creation and that close.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // Runs even after failures, so no connection is left open by either outcome.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void doGet( String url, Map<String,String> headers, IResponseCallback callback){
        HttpURLConnection connection = null;
        InputStream is = null;

        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("GET");

            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            if(headers != null) {
                for(String key:headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            // Explicit here; getResponseCode would also open the connection if it were not yet
            // open.
            connection.connect();
            int status = connection.getResponseCode();

            // Same status split as doPost, but no gzip check, so the body is read as sent.
            if (status >= 400) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }
            byte[] response = slurp(is);
            LogUtil.i(TAG, "Request:" + url + "\n" + "Response:"
                    + new String(response));

            // Same rule as doPost: any status other than 200 is reported as a failure.
            if (status == 200) {
                if (callback != null) {
                    callback.onResponse(new String(response));
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (MalformedURLException e) {
            if (callback != null) {
                callback.onFailure();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until end of stream in 8,192-byte chunks; a 20,000-byte body arrives as reads of 8192,
     * 8192 and 3616. A null stream throws, which callers turn into onFailure.
     */
    private static byte[] slurp(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        return bos.toByteArray();
    }

}
