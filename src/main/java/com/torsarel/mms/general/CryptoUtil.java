/*
 * Stores three values in static fields shared by the whole process, and each init call replaces
 * all three.
 */
package com.torsarel.mms.general;

/**
 * Holder for the key material that GlobalVar hands over at class load. It keeps what it is
 * given and nothing more: no cipher or decoder is part of this class.
 */
public class CryptoUtil {

    private static String key;
    private static String salt;
    private static byte[] iv;

    /**
     * The iv array is kept as passed, not copied.
     */
    public static void init(String key, String salt, byte[] iv) {
        CryptoUtil.key = key;
        CryptoUtil.salt = salt;
        CryptoUtil.iv = iv;
    }
}
