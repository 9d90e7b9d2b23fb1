package com.dalvinia.mobliepm.common;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtility {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * optString gives "null" for a JSON null, so that counts as empty too.
     */
    public static boolean isJsonEmpty(String str) {
        return isEmpty(str) || "null".equals(str);
    }

    /**
     * optString, but "" for a missing key or a JSON null.
     */
    public static String optJsonString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }

    /**
     * MD5 digest of the UTF-8 bytes, as lower-case hex.
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
