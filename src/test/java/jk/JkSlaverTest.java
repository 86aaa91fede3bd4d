/*
 * Drives JkSlaver against a mock Redis server and polls until hash settings and published commands
 * show up in its static state; both tests share one server, and each first resets the keys it
 * needs.
 */
package jk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.fppt.jedismock.RedisServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class JkSlaverTest {
    static Jedis jedis;
    static DatCtrl d = JkSlaver.datCtrl;

    @BeforeClass
    public static void start() throws Exception {
        RedisServer server = RedisServer.newRedisServer().start();
        // Set before main runs; database 2 matches the select below.
        System.setProperty("redisUrl", "redis://pw@" + server.getHost() + ":" + server.getBindPort() + "/2");
        JkSlaver.main(new String[]{"src/main/etc/slave.json"});
        jedis = new Jedis(server.getHost(), server.getBindPort());
        jedis.select(2);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 300 polls of 50 ms, then asserts, so a timeout fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void settingsSyncAppliesDefaultsOverriddenBySite() throws Exception {
        // With no site override but pl21, defaults fill the rest; dmps 0 is expected to add dmps
        // to missRd.
        jedis.del("fzsd:S001");
        Map<String, String> m = new HashMap<String, String>();
        String[] kv = {"check_com", "1", "live_secs", "30", "pl10", "40", "pl21", "20", "pl22", "22", "plkg", "5", "dmps", "0"};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        jedis.hmset("fzsd:default", m);
        jedis.hset("fzsd:S001", "pl21", "41");
        await(() -> d.SbPlS2[0] == 41 && JkSlaver.site.missRd.contains("dmps"));
        assertTrue(JkSlaver.checkCom);
        assertEquals(30, JkSlaver.liveSecs);
        assertEquals(40, d.SbPlS1);
        assertEquals(22, d.SbPlS2[1]);
        assertEquals(5, d.bpqKG);
        jedis.hset("fzsd:default", "dmps", "1");
        await(() -> !JkSlaver.site.missRd.contains("dmps"));
    }

    @Test
    public void remoteCommandsActOnlyOnListedSites() throws Exception {
        jedis.del("fzsd:default");
        jedis.hset("fzsd:S001", "plkg", "0");
        // The publish below repeats until it reports a receiver, so the first command is not lost
        // before subscribing.
        await(() -> d.bpqKG == 0);
        while (jedis.publish("fzkz:S001", "sdpl,0,45") == 0) Thread.sleep(50);
        await(() -> "45".equals(jedis.hget("fzsd:S001", "pl10")));
        assertEquals(45, d.SbPlS1);

        // An unlisted site and a non-numeric index are expected to be ignored; a comma list naming
        // S001 applies, index 2 mapping to pl22 and SbPlS2[1].
        jedis.publish("fzkz:OTHER", "sdpl,0,10");
        jedis.publish("fzkz:S001", "sdpl,x,50");
        jedis.publish("fzkz:OTHER,S001", "sdpl,2,35");
        await(() -> "35".equals(jedis.hget("fzsd:S001", "pl22")));
        assertEquals(45, d.SbPlS1);
        assertEquals(35, d.SbPlS2[1]);

        // Expected 8 equals 0 with bit 1 set, bit 3 set, bit 1 cleared: 0, 2, 10, 8.
        jedis.publish("fzkz:S001", "qdsb,1");
        jedis.publish("fzkz:S001", "qdsb,3");
        jedis.publish("fzkz:S001", "tzsb,1");
        await(() -> "8".equals(jedis.hget("fzsd:S001", "plkg")));
        assertEquals(8, d.bpqKG);

        // While the key holds a string, not a hash, in-memory values must still follow all ten
        // commands; once deleted, hash writes must resume.
        jedis.set("fzsd:S001", "x");
        for (int i = 1; i <= 10; i++) jedis.publish("fzkz:S001", "sdpl,1," + i);
        await(() -> d.SbPlS2[0] == 10);
        jedis.del("fzsd:S001");
        jedis.publish("fzkz:S001", "sdpl,0,47");
        await(() -> "47".equals(jedis.hget("fzsd:S001", "pl10")));
    }
}
