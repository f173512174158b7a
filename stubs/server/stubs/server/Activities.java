/*
 * Part of the backend stand-in (see StubServer): ending a marketing activity and reading the running
 * popularity activity. "activityStop" ends (status 2) the activity its id names, whichever kind it
 * is; "getPopularityActivity" answers the newest popularity activity not ended, or no activity (no
 * id) when none runs, so the gather popularity page offers a new one. "createPuzzlePoster" keeps the
 * poster asked for (its title and images) and answers it; the stand-in draws no picture (a renderer
 * is not rebuilt), so the poster's imageUrl is the address of its first image.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class Activities {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Activities() {
    }

    /** The answer to an activity's end or the running popularity activity, or null when the call is neither. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (call.name.equals("activityStop")) {
            synchronized (stores) {
                for (LinkedHashMap<Long, ObjectNode> kept : stores.values()) {
                    for (ObjectNode r : kept.values()) {
                        if (r.path("id").asText().equals(call.param("id"))) r.put("status", 2);
                    }
                }
            }
            return NODES.objectNode();
        }
        if (call.name.equals("createPuzzlePoster")) {
            ObjectNode poster = NODES.objectNode().put("id", StubServer.nextId()).put("title", call.param("title"));
            JsonNode images = call.body == null ? NODES.arrayNode() : call.body.path("imgList");
            poster.set("imgList", images);
            poster.put("imageUrl", images.path(0).asText(null));
            synchronized (stores) {
                stores.computeIfAbsent("puzzleposter", k -> new LinkedHashMap<>()).put(poster.get("id").asLong(), poster);
            }
            return poster;
        }
        if (!call.name.equals("getPopularityActivity")) return null;
        ObjectNode running = NODES.objectNode();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("popularityactivity");
            if (kept != null) for (ObjectNode r : kept.values()) if (r.path("status").asInt() != 2) running = r;
        }
        return running;
    }
}
