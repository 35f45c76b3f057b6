package com.worldline.in.utility;

import java.security.SecureRandom;

/**
 * Stand-in for the Worldline payment SDK's utility class (the SDK is not served here).
 */
public class Utility {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh random order number of ten digits.
     */
    public static long getRandomOrderId() {
        return 1_000_000_000L + (long) (RANDOM.nextDouble() * 9_000_000_000L);
    }
}
