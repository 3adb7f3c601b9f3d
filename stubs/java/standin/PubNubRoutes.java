/*
 * Part of the stand-in server (see StandInServer): PubNub's HTTP protocol as the real client
 * com.pubnub:pubnub:3.5.2 speaks it, reached through the proxy setting (hosts pubsub*.pubnub.com).
 * It stands in for PubNub's network: time, the subscribe long-poll with timetokens, publish and
 * the presence leave. A message published on a channel reaches every client subscribed to it
 * (subscribing starts at the current timetoken, as with PubNub; keys and signatures are not
 * checked). Tests and the launcher publish from the server side with
 *     PubNubRoutes.publish(server, "channel", "{\"result\": \"/api/v1/results/1/\"}");
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PubNubRoutes {

    /** How long a subscribe waits for a message before it answers with none. */
    private static final long HOLD_MS = 10000;

    private static final Map<StandInServer, PubNubRoutes> ALL = new WeakHashMap<StandInServer, PubNubRoutes>();

    private static class Message {
        final long timetoken;
        final String channel;
        final JsonElement body;

        Message(long timetoken, String channel, JsonElement body) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.body = body;
        }
    }

    private final List<Message> messages = new ArrayList<Message>();
    private long lastTimetoken;

    private PubNubRoutes() {
    }

    static void register(StandInServer server) {
        final PubNubRoutes pubnub = new PubNubRoutes();
        synchronized (ALL) {
            ALL.put(server, pubnub);
        }
        server.on("GET", "/time/[^/]+", call -> StandInServer.Reply.json(
                "[" + pubnub.now() + "]"));
        // /subscribe/<sub key>/<channels, comma separated>/<jsonp callback>/<timetoken>
        server.on("GET", "/subscribe/[^/]+/([^/]+)/[^/]+/([0-9]+)", call -> pubnub.subscribe(
                Arrays.asList(decode(call.match.group(1)).split(",")),
                Long.parseLong(call.match.group(2))));
        // /publish/<pub key>/<sub key>/<signature>/<channel>/<jsonp callback>/<message JSON>
        server.on("GET", "/publish/[^/]+/[^/]+/[^/]+/([^/]+)/[^/]+/(.+)", call -> {
            long timetoken = pubnub.add(decode(call.match.group(1)),
                    new JsonParser().parse(decode(call.match.group(2))));
            return StandInServer.Reply.json("[1,\"Sent\",\"" + timetoken + "\"]");
        });
        // The leave only answers OK: subscriptions are not tracked, so nothing is removed, whereas
        // PubNub drops the client from the channel's presence.
        server.on("GET", "/v2/presence/sub_key/[^/]+/channel/[^/]+/leave", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("action", "leave");
            reply.addProperty("message", "OK");
            reply.addProperty("service", "Presence");
            return StandInServer.Reply.json(reply);
        });
    }

    /**
     * Publishes a JSON message on a channel of the given server, as a PubNub publish would; every
     * client subscribed to the channel receives it. Returns the message's timetoken.
     */
    public static long publish(StandInServer server, String channel, String jsonMessage) {
        PubNubRoutes pubnub;
        synchronized (ALL) {
            pubnub = ALL.get(server);
        }
        return pubnub.add(channel, new JsonParser().parse(jsonMessage));
    }

    /** PubNub's timetoken: tenths of microseconds since 1970, always increasing here. */
    private synchronized long now() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
        return lastTimetoken;
    }

    private synchronized long add(String channel, JsonElement body) {
        long timetoken = now();
        messages.add(new Message(timetoken, channel, body));
        notifyAll();
        return timetoken;
    }

    /**
     * Timetoken 0 starts a subscription: the answer is the current timetoken. Otherwise the
     * messages on the channels after the timetoken are answered, waiting for one up to HOLD_MS.
     * The answer is [[messages], "timetoken"], plus "channel of each message" for several channels.
     */
    private synchronized StandInServer.Reply subscribe(List<String> channels, long since)
            throws InterruptedException {
        JsonArray reply = new JsonArray();
        JsonArray bodies = new JsonArray();
        List<String> from = new ArrayList<String>();
        if (since != 0) {
            long deadline = System.currentTimeMillis() + HOLD_MS;
            while (true) {
                for (Message m : messages) {
                    if (m.timetoken > since && channels.contains(m.channel)) {
                        bodies.add(m.body);
                        from.add(m.channel);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (bodies.size() > 0 || left <= 0) break;
                wait(left);
            }
        }
        reply.add(bodies);
        reply.add(new JsonPrimitive(String.valueOf(now())));
        if (channels.size() > 1 && !from.isEmpty()) reply.add(new JsonPrimitive(String.join(",", from)));
        return StandInServer.Reply.json(reply);
    }

    private static String decode(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
