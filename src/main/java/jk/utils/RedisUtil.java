/*
 * Builds Jedis connection pools from a redis URL and runs pattern subscriptions on their own
 * threads.
 */
package jk.utils;

import java.net.URI;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;

public class RedisUtil {
    /** url: redis://PASSWORD@host:port/db, the password and the db may be left out */
    public static JedisPool CreateJedisPool(String url, int timeout, int maxTotal, int maxIdle) {
        URI uri = URI.create(url);
        String path = uri.getPath();
        // A path of "/2" gives database 2; an empty path or "/" gives 0; a non-numeric path
        // throws.
        int db = path == null || path.length() < 2 ? 0 : Integer.parseInt(path.substring(1));
        JedisPoolConfig cfg = new JedisPoolConfig();
        cfg.setMaxTotal(maxTotal);
        cfg.setMaxIdle(maxIdle);
        return new JedisPool(cfg, uri.getHost(), uri.getPort(), timeout, uri.getUserInfo(), db);
    }

    public static void startSubscriber(final JedisPool pool, final JedisPubSub listener, final String... patterns) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // psubscribe blocks until the listener unsubscribes, hence the separate thread;
                // finally returns the connection to the pool.
                Jedis j = pool.getResource();
                try {
                    j.psubscribe(listener, patterns);
                } finally {
                    j.close();
                }
            }
        }).start();
    }
}
