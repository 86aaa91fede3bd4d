/*
 * Provides one shared static logger registered under the name "sp".
 */
package jk.sp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommPortUtil {
    public static final Logger log = LoggerFactory.getLogger("sp");
}
