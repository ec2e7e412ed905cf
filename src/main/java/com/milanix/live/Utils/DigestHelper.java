/*
 * Hashes byte arrays with MD5 or SHA-1 through java.security.MessageDigest and renders each digest
 * as lowercase hex via toHex. If the platform lacks the algorithm, the caller gets null instead of
 * an exception.
 */
package com.milanix.live.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHelper
{
    private static final char[] HEX_CHAR_ARRAY = "0123456789abcdef".toCharArray();
    private static final char[] SHA_256_CHARS = new char[64];
    private static final char[] SHA_1_CHARS = new char[40];
    private static final char[] MD_5_CHARS = new char[32];

    public static String md5(byte[] bytes)
    {
        String result = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A new MessageDigest is made on every call, so no digest state is shared between
            // callers or threads.
            result = toHex(md.digest(bytes));
        }
        catch (NoSuchAlgorithmException e)
        {
            // ignore...
        }
        return result;
    }

    public static String sha1(byte[] bytes)
    {
        String result = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            result = toHex(md.digest(bytes));
        }
        catch (NoSuchAlgorithmException e)
        {
            // ignore...
        }
        return result;
    }

    public static String toHex(byte[] b)
    {
        StringBuffer s = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++)
        {
            // High nibble first: byte 0xA3 gives 'a' then '3'. The & 0x0F drops the sign bits that
            // >> copies in for negative bytes, keeping the index within 0–15.
            s.append(HEX_CHAR_ARRAY[(b[i] >> 4) & 0x0F]);
            s.append(HEX_CHAR_ARRAY[ b[i]       & 0x0F]);
        }
        return s.toString();
    }
}
