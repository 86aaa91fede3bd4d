/*
 * Starts the slave: reads a JSON config, from the first argument or else slave.json, into a Site,
 * sizes the per-area frequency array, then starts the Redis service.
 */
package jk;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;

import jk.redis.Updator;

import org.apache.commons.io.FileUtils;

import redis.clients.jedis.JedisPool;

public class JkSlaver {
    public static Site site;
    public static DatCtrl datCtrl = new DatCtrl();
    public static JedisPool jedisPool;
    public static boolean checkCom;
    public static int liveSecs = 60;

    public static void main(String[] args) throws IOException {
        String js = FileUtils.readFileToString(new File(args.length > 0 ? args[0] : "slave.json"), "utf8");
        site = JSONObject.parseObject(js, Site.class, Feature.IgnoreNotMatch);
        // Must follow parsing, since the array length is the config's areaCount.
        datCtrl.SbPlS2 = new int[site.areaCount];
        Updator.startRedisService();
    }
}
