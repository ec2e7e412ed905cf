/*
 * Returns 64 fresh random bytes per call, all drawn from one shared SecureRandom.
 */
package com.milanix.live.Utils;

import java.security.SecureRandom;

public class RandomHelper
{
    private static SecureRandom random = new SecureRandom();

    public static byte [] get()
    {
        byte [] bytes = new byte[64];
        random.nextBytes(bytes);
        return bytes;
    }
}
