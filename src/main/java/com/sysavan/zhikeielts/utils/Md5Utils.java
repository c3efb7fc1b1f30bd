/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.sysavan.zhikeielts.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0-255, and each byte yields two
                // digits, high nibble first; so -1 becomes "ff" and 10 becomes "0a", keeping the
                // leading zero.
                int b = bytes[i] & 0xff;
                hex[i * 2] = HEX_DIGITS[b >>> 4];
                hex[i * 2 + 1] = HEX_DIGITS[b & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches are not
            // expected to run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
