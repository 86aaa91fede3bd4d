/*
 * Connects to Redis, then keeps local settings in step with it. startRedisService builds the
 * shared pool, starts a polling thread and subscribes the command listener to fzkz:* channels.
 * Each run cycle sleeps five seconds and merges the fzsd:default hash with the site's own fzsd
 * hash. It then copies check_com, live_secs, frequencies, the pump switch word and the dmps flag
 * into JkSlaver's static state.
 */
package jk.redis;

import java.util.Map;

import jk.JkSlaver;
import jk.utils.MyUtil;
import jk.utils.RedisUtil;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class Updator implements Runnable {


    public static final Logger redisLog = LoggerFactory.getLogger("redis");

    public static void startRedisService() {
        // The Redis URL comes from the redisUrl system property, with a built-in fallback.
        String rdsUrl = System.getProperty("redisUrl", "redis://REDIS_PASSWORD@redis-host.example:6379/2");
        try {
            JkSlaver.jedisPool = RedisUtil.CreateJedisPool(rdsUrl, 1000, 10, 2);
            redisLog.info("连接redis成功");
        } catch (Exception e) {
            // A failed connection is only logged, and startup continues.
            redisLog.error("连接redis异常", e);
        }
        new Thread(new Updator()).start(); //更新设置
        RedisUtil.startSubscriber(JkSlaver.jedisPool, new FzRedisSubscriberListener(), "fzkz:*");
    }

    @Override
    public void run() {
        while (true) {
            try {
                // An interrupt during the sleep is the only way the loop ends.
                Thread.sleep(5000l);
            } catch (InterruptedException e) {
                break;
            }
            Jedis j = null;
            try {
                j = JkSlaver.jedisPool.getResource();
                Map<String, String> m = j.hgetAll("fzsd:default");
                Map<String, String> m1 = j.hgetAll("fzsd:" + JkSlaver.site.code);
                // Site values override default values that have the same field name.
                m.putAll(m1);
                redisLog.debug("查询fzsd:" + m.toString());
                // When neither hash has fields, all current values stay as they are.
                if (m.isEmpty()) continue;
                JkSlaver.checkCom = MyUtil.getBool(m, "check_com");
                JkSlaver.liveSecs = MyUtil.getInt(m, "live_secs", 60);

                if (m.containsKey("pl10")) {
                    int pl10 = Integer.parseInt(m.get("pl10"));
                    JkSlaver.datCtrl.SbPlS1 = pl10;
                }
                // Fields pl21..pl2N map to SbPlS2[0..N-1], with N = areaCount, so pl23 sets
                // SbPlS2[2].
                for (int i = 0; i < JkSlaver.site.areaCount; i++) {
                    String key = "pl2" + (i + 1);
                    if (m.containsKey(key)) {
                        int pl = Integer.parseInt(m.get(key));
                        JkSlaver.datCtrl.SbPlS2[i] = pl;
                    }
                }

                if (m.containsKey("plkg")) {
                    int val = Integer.parseInt(m.get("plkg"));
                    JkSlaver.datCtrl.bpqKG = val;
                }

                // Only acts when the field exists, so an absent dmps leaves missRd untouched.
                if (m.containsKey("dmps")) {
                    boolean dmps = MyUtil.getBool(m, "dmps");
                    if (dmps) {
                        JkSlaver.site.missRd.remove("dmps");
                    } else {
                        JkSlaver.site.missRd.add("dmps");
                    }
                }

            } catch (Exception e) {
                // A bad number stops the rest of this cycle, and the next cycle retries after the
                // sleep.
                redisLog.error("更新设定失败:", e);
            } finally {
                // Returns the connection to the pool every cycle, including on continue or error.
                IOUtils.closeQuietly(j);
            }
        }
    }
}
