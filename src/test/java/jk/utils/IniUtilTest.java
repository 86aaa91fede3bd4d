/*
 * Copies the sample ini and JSON files to fixed absolute paths, captures standard output from
 * IniUtil, and checks it holds the expected key-value lines.
 */
package jk.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class IniUtilTest {
    @Test
    public void printsTheIniAndJsonValues() throws Exception {
        File ini = new File("E:\\projects\\xhwy\\0xhgn\\xhgn-java\\src\\main\\resources\\xhgn.ini");
        File json = new File("E:\\projects\\xhwy\\0xhgn\\xhgn-java\\src\\main\\etc\\slave.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        try {
            FileUtils.copyFile(new File("src/main/resources/xhgn.ini"), ini);
            FileUtils.copyFile(new File("src/main/etc/slave.json"), json);
            // Autoflush with UTF-8, so the buffer holds everything printed and is decoded the same
            // way.
            System.setOut(new PrintStream(out, true, "utf8"));
            IniUtil.main(new String[0]);
            IniUtil.testJson();
        } finally {
            System.setOut(old);
            ini.delete();
            json.delete();
        }
        String s = out.toString("utf8");
        // The whole output is the failure message; the matches need LF line endings.
        assertTrue(s, s.contains("xjy.httpPort=8081\nxjy.Com=/dev/ttyS0\n") && s.contains("xjy.web-dir=web\n"));
        assertTrue(s, s.contains("code\tS001\n") && s.contains("site.com=/dev/ttyS0\nsite.httpPort=8080\n"));
    }
}
