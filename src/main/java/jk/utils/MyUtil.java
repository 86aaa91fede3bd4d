/*
 * Reads string-map values: true only for "1" or any-case "true"; a missing integer key returns the
 * default.
 */
package jk.utils;

import java.util.Map;

public class MyUtil {
    public static boolean getBool(Map<String, String> m, String key) {
        String v = m.get(key);
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    public static int getInt(Map<String, String> m, String key, int def) {
        return m.containsKey(key) ? Integer.parseInt(m.get(key)) : def;
    }
}
