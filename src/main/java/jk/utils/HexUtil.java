/*
 * Returns the int with one bit, counted from zero, set or cleared.
 */
package jk.utils;

public class HexUtil {
    public static int SetBit(int value, int bit) {
        return value | (1 << bit);
    }

    public static int ClearBit(int value, int bit) {
        return value & ~(1 << bit);
    }
}
