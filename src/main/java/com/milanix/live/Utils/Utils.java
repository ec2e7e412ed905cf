package com.milanix.live.Utils;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number (1, then 3-9, then 9 digits).
     */
    public static boolean checkPhoneNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
