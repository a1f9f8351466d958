package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumericUtils {

    /**
     * Rounds an amount of money to 2 decimals, half up.
     */
    public static double round(double value) {
        // valueOf goes through the double's shortest decimal text, so 12.345 rounds up to 12.35
        // rather than down.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
