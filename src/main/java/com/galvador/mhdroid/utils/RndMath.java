/*
 * Rounds numbers half-up to a given count of decimal places, plus a two-place currency variant.
 */
package com.galvador.mhdroid.utils;

public class RndMath {
    public static double round(double value, int places) {
    // With places 2 the factor is 100, so 1.2345 becomes 123.45, rounds to 123, then 1.23.
    double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }
    public static float round(float value, int places) {
        float factor = (float)Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }
    public static double roundCurrency(double value) {
        // The 1E-9 nudge lifts values stored just below a half, such as 2.345 held as 2.34499…, so
        // they reach 2.35.
        double valY = 1E-9;
        return round(value + valY,2);
    }
    public static double RoundForDrukFiskalny(Double wartosc, Integer dec) {
        return wartosc;
    }
}
