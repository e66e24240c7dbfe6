/*
 * Wraps java.util.Base64 in static helpers that take an options bit mask. Only the URL_SAFE bit is
 * read, and for both decoding and encoding it picks the URL-and-filename alphabet over the
 * standard one.
 */
package pl.aldelin.taxircpservis.utils;

import java.util.Arrays;

/**
 * Base64 codec on java.util.Base64. Option URL_SAFE selects the '-' and '_' alphabet.
 */
public class Base64 {
    public static final int URL_SAFE = 16;

    public static byte[] decode(String source) {
        return java.util.Base64.getDecoder().decode(source);
    }

    public static byte[] decode(byte[] source, int off, int len, int options) {
        // The JDK decoder takes whole arrays, so the off to off+len slice is first copied into its
        // own array.
        byte[] part = Arrays.copyOfRange(source, off, off + len);
        return ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder()).decode(part);
    }

    public static String encodeBytes(byte[] source) {
        return encodeBytes(source, 0);
    }

    public static String encodeBytes(byte[] source, int options) {
        return ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder()).encodeToString(source);
    }
}
