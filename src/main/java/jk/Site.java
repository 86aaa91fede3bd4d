/*
 * Holds a site's code, its area count and a set of names (missRd).
 */
package jk;

import java.util.HashSet;
import java.util.Set;

public class Site {
    public String code;
    public int areaCount;
    public Set<String> missRd = new HashSet<String>();
}
