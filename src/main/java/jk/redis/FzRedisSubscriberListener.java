/*
 * Handles Redis pub/sub control commands for this site. Pattern messages are filtered by hasMe,
 * which reads the site codes listed after the five-character channel prefix. Matching messages go
 * to dealMsg, which updates frequency or pump switch values in JkSlaver.datCtrl and mirrors each
 * change into the site's fzsd hash. Plain channel messages are only logged. The site code is
 * captured once when the listener is built, so JkSlaver.site must already be set by then.
 */
package jk.redis;

import jk.JkSlaver;
import jk.sp.CommPortUtil;
import jk.utils.HexUtil;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public class FzRedisSubscriberListener extends JedisPubSub {

    /**
     * Read at construction, so a later change to the site code is not seen by this listener.
     */
    private String scd = JkSlaver.site.code;

    /**
     * True when any comma-separated, trimmed entry equals this site's code. For example, targets
     * "A01, B02" match code "B02". The comparison is exact and case-sensitive.
     */
    boolean hasMe(String targets) {
        String[] scds = targets.split(",");
        for (int i = 0; i < scds.length; i++) {
            if (scds[i].trim().equals(scd)) return true;
        }
        return false;
    }

    void dealMsg(String channel, String message) {
        try {
            // The message is comma-separated: command, unit number, then for sdpl a value, e.g.
            // "sdpl,3,40". Too few fields or non-numeric parts throw and end in the catch below,
            // and unknown commands do nothing.
            String[] cols = StringUtils.split(message, ",");
            if (cols[0].equalsIgnoreCase("sdpl")) { //设置频率
                int jzh = Integer.parseInt(cols[1]);
                int pl = Integer.parseInt(cols[2]);
                // Unit 0 means the first network's single value. Units 1..n index SbPlS2 at jzh-1,
                // so "sdpl,3,40" sets SbPlS2[2]=40 and hash field pl23.
                if (jzh == 0) {
                    CommPortUtil.log.info("一网机组{}频率:{}->{}", jzh, JkSlaver.datCtrl.SbPlS1, pl);
                    JkSlaver.datCtrl.SbPlS1 = pl;
                    try (Jedis j = JkSlaver.jedisPool.getResource()) {
                        // Writing the value to the site hash keeps Updator's five-second poll,
                        // which reloads these same fields, from reverting the change.
                        j.hset("fzsd:" + JkSlaver.site.code, "pl10", pl + "");
                    }
                } else {
                    CommPortUtil.log.info("二网机组{}频率:{}->{}", jzh, JkSlaver.datCtrl.SbPlS2[jzh - 1], pl);
                    JkSlaver.datCtrl.SbPlS2[jzh - 1] = pl;
                    try (Jedis j = JkSlaver.jedisPool.getResource()) {
                        j.hset("fzsd:" + JkSlaver.site.code, "pl2" + jzh, pl + "");
                    }
                }
            } else if ("tzsb".equalsIgnoreCase(cols[0])) { //停止水泵
                int jzh = Integer.parseInt(cols[1]);
                // HexUtil.ClearBit computes the new switch word from the current bpqKG, and the
                // result replaces it and is stored as plkg so the poll reloads the same value.
                int kg = HexUtil.ClearBit(JkSlaver.datCtrl.bpqKG, jzh);
                CommPortUtil.log.info("{}停止水泵:{}->{}", jzh, JkSlaver.datCtrl.bpqKG, kg);
                JkSlaver.datCtrl.bpqKG = kg;
                try (Jedis j = JkSlaver.jedisPool.getResource()) {
                    j.hset("fzsd:" + JkSlaver.site.code, "plkg", kg + "");
                }
            } else if ("qdsb".equalsIgnoreCase(cols[0])) { //启动水泵
                int jzh = Integer.parseInt(cols[1]);
                // Same flow as the stop command, but the new word comes from HexUtil.SetBit.
                int kg = HexUtil.SetBit(JkSlaver.datCtrl.bpqKG, jzh);
                CommPortUtil.log.info("{}启动水泵:{}->{}", jzh, JkSlaver.datCtrl.bpqKG, kg);
                JkSlaver.datCtrl.bpqKG = kg;
                try (Jedis j = JkSlaver.jedisPool.getResource()) {
                    j.hset("fzsd:" + JkSlaver.site.code, "plkg", kg + "");
                }
            }
        } catch (Exception e) {
            // Any failure, including a unit number outside SbPlS2, is logged with the channel and
            // raw message and otherwise ignored.
            Updator.redisLog.error(channel + ":处理消息失败:" + message, e);
        }
    }

    @Override
    public void onMessage(String channel, String message) {
        Updator.redisLog.info(channel + ":接收消息:" + message);
        // Only logs whether a plain-channel message targets this site, and dealMsg is not called
        // from here.
        if (channel.startsWith("fzkz:")) {
            if (hasMe(channel.substring(5))) {
                Updator.redisLog.info(channel + ":给我的命令:" + message);
            }
        }
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        Updator.redisLog.info("{},注册订阅,onSubscribe:{}", scd, channel);
    }

    @Override
    public void onUnsubscribe(String channelName, int subscribedChannels) {
        Updator.redisLog.info("{},取消订阅onUnsubscribe:{}", scd, channelName);
    }

    @Override
    public void onPMessage(String pattern, String channel, String message) {
        super.onPMessage(pattern, channel, message);
        System.out.println(pattern + "\t" + channel + ":onPMessage<---" + message);
        // Takes the text after the five-character fzkz: prefix, matching the pattern subscribed in
        // Updator.
        if (hasMe(channel.substring(5))) dealMsg(channel, message);
    }

    @Override
    public void onPSubscribe(String pattern, int subscribedChannels) {
        super.onPSubscribe(pattern, subscribedChannels);
        System.out.println("onPSubscribe:" + pattern + "\t" + subscribedChannels);
    }

    @Override
    public void onPUnsubscribe(String pattern, int subscribedChannels) {
        super.onPUnsubscribe(pattern, subscribedChannels);
        System.out.println("onPUnsubscribe:" + pattern + "\t" + subscribedChannels);
    }

    @Override
    public void onPong(String pattern) {
        super.onPong(pattern);
        System.out.println("onPong:" + pattern);
    }
}
