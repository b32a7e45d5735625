/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.giftextview.util.common;

import java.security.MessageDigest;

public class MD5Util {

    /** The lower-case 32-digit hex MD5 of the string's UTF-8 bytes. */
    public static String getMD5(String str) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // & 0xff keeps negative bytes from being sign-extended and %02x pads to two
                // digits, so byte 0x0a becomes 0a and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
