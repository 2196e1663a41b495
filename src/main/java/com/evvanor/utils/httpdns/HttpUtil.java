/*
 * Sends one POST over HttpURLConnection on the calling thread and hands the status code and body
 * text to the callback before returning; errors become code -1 with the exception message.
 */
package com.evvanor.utils.httpdns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 JSON POST，在调用线程上执行
 */
public class HttpUtil {
    /**
     * Ten seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    public interface StringCallback {
        void invoke(int responseCode, String response);
    }

    public static void sendPostRequest(String url, String body, StringCallback callback) {
        post(url, body, "application/json; charset=UTF-8", callback);
    }

    /**
     * 同步 POST，body 按给定的 Content-Type 发送
     */
    static void post(String url, String body, String contentType, StringCallback callback) {
        HttpURLConnection conn = null;
        int code;
        String response;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream os = conn.getOutputStream();
            // A null body is sent as zero bytes.
            os.write((body == null ? "" : body).getBytes("UTF-8"));
            os.flush();
            os.close();

            code = conn.getResponseCode();
            // Codes from 400 up read the error stream, so a 404 still delivers its body; a null
            // stream gives empty text.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response = readText(is);
        } catch (Exception e) {
            // Any failure, including a timeout, reports -1 with the message, or the exception's
            // text when it has none.
            code = -1;
            response = e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The callback runs once, after disconnect, on this thread; a null callback discards the
        // result.
        if (callback != null) {
            callback.invoke(code, response);
        }
    }

    private static String readText(InputStream is) throws java.io.IOException {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // Reads 4096-byte chunks until end of stream, then decodes everything as UTF-8.
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
