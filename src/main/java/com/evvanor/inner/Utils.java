package com.evvanor.inner;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

public class Utils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encodeByMD5(String src) {
        if (src == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(src.getBytes());
                return getFormattedText(digest.digest());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);

        for (int j = 0; j < len; ++j) {
            buf.append(HEX_DIGITS[bytes[j] >> 4 & 15]);
            buf.append(HEX_DIGITS[bytes[j] & 15]);
        }

        return buf.toString();
    }

    public static String getUrl(String baseUrl, HashMap<String, String> params) {
        if (params != null) {
            StringBuffer buffer = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (buffer == null) {
                    buffer = new StringBuffer();
                }
                buffer.append("&").append(key).append("=");
                try {
                    buffer.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    buffer.append(value);
                    e.printStackTrace();
                }
            }

            // buffer stays null when the map is empty
            if (buffer != null) {
                baseUrl += buffer.toString();
            }
        }
        return baseUrl;
    }
}
