/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 hex digits; getMD5 passes the
 * digest to bytesToHex, and the one-argument form asks for uppercase.
 */
package com.teldetro.mobile.cachewebviewlib.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * md5算法，进行十六进制转换
     *
     * @param bytes 字节数组类型
     * @param isUpperCase 大写
     * @return 返回十六进制字符串
     */
    public static String bytesToHex(byte[] bytes, boolean isUpperCase) {
        StringBuffer md5Str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example, byte -1
            // becomes 255 and prints as "ff".
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 so every byte takes two characters: 10 becomes "0a", not "a".
            if (digital < 16) {
                md5Str.append("0");
            }
            md5Str.append(Integer.toHexString(digital));
        }
        if (isUpperCase) {
            return md5Str.toString().toUpperCase();
        } else {
            return md5Str.toString().toLowerCase();
        }
    }

    public static String getMD5(String value) {
        return getMD5(value, true);
    }

    /**
     * @param isUpperCase 大写
     */
    public static String getMD5(String value, boolean isUpperCase) {
        // Stays empty if hashing throws, including the NullPointerException from a null value, so
        // callers get "" instead of an exception.
        String str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(value.getBytes());
            str = bytesToHex(bytes, isUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
