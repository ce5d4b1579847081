/*
 * Computes the MD5 digest of a string and returns it as hex text.
 */
package com.fenvarel.netcache.util;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s, 32 characters long.
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, so %02x writes two digits:
                // byte -1 becomes ff, not a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
