/*
 * Part of the backend stand-in (see StubServer): the IP videos made from a recording ("addIpVideo"
 * keeps each request under "ipvideo", as Resources does). "ipVideoRemainCount" answers how many more
 * may be made: the entrusted Douyin accounts kept ("dyaccount") less the videos already asked for
 * (each request's count).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class IpVideos {

    private IpVideos() {
    }

    /** The answer to an IP video call handled here, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("ipVideoRemainCount")) return null;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> accounts = stores.get("dyaccount");
            LinkedHashMap<Long, ObjectNode> made = stores.get("ipvideo");
            int remain = accounts == null ? 0 : accounts.size();
            if (made != null) for (ObjectNode video : made.values()) remain -= video.path("count").asInt(0);
            return JsonNodeFactory.instance.numberNode(Math.max(0, remain));
        }
    }
}
