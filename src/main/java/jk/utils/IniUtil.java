/*
 * Manual checks of configuration loading, run from main. testIni opens an INI file at a fixed path
 * and prints a port, a com setting and a web directory under two key spellings. testJson, which
 * main does not call, parses a JSON file into a generic object and into the Site fields. Errors
 * are printed, not rethrown.
 */
package jk.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.io.FileUtils;

public class IniUtil {
    public static void main(String[] args) {
        testIni();
    }

    /**
     * Target for fastjson binding, whose public fields are filled from JSON keys of the same name.
     */
    static class Site {
        public String code;
        public String name;
        public String myHost;
        public String commPort;
        public int httpPort;
        public int udpPort;
        public int[] Psn_Dl;
    }

    public static void testJson() {
        File f = new File("E:\\projects\\xhwy\\0xhgn\\xhgn-java\\src\\main\\etc\\slave.json");
        try {
            String js = FileUtils.readFileToString(f, "utf8");
            // IgnoreNotMatch lets keys with no matching field be skipped instead of failing the
            // parse.
            JSONObject jo = JSONObject.parseObject(js, Feature.IgnoreNotMatch);

            for (String k : jo.keySet()) {
                System.out.println(k + "\t" + jo.getString(k));
            }

            Site s = JSONObject.parseObject(js, Site.class, Feature.IgnoreNotMatch);
            System.out.println("site.com=" + s.commPort);
            System.out.println("site.httpPort=" + s.httpPort);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void testIni() {
        try {
            // Keys are read as section.key, so xjy.httpPort is httpPort in section xjy.
            Configuration cfg = new HierarchicalINIConfiguration("E:\\projects\\xhwy\\0xhgn\\xhgn-java\\src\\main\\resources\\xhgn.ini");
            System.out.println("xjy.httpPort=" + cfg.getInt("xjy.httpPort"));
            System.out.println("xjy.Com=" + cfg.getString("xjy.Com"));

            // Both spellings are printed to show which key form resolves to the web directory
            // setting.
            System.out.println("xjy.web.dir=" + cfg.getProperty("xjy.web.dir"));
            System.out.println("xjy.web-dir=" + cfg.getProperty("xjy.web-dir"));

        } catch (ConfigurationException e) {
            e.printStackTrace();
        }

    }
}
