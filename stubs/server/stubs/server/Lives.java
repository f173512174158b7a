/*
 * Part of the backend stand-in (see StubServer): the content list call "getAllDynamicData" asked
 * for lives (informationType 7), as the live lists page through it. It answers from the lives the
 * account has made (liveCreate keeps them under "live"), newest first, filtered by the statuses,
 * live types and ids the request names: {"allRecord": n, "data": [{"informationType": 7,
 * "dynamicInfo": {"liveId", "liveInfo": record}}, ...]}.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Lives {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final int LIVE = 7;

    private Lives() {
    }

    /** The answer to a live list call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("getAllDynamicData") || !String.valueOf(LIVE).equals(call.param("informationType"))) return null;
        Set<String> statuses = values(call.body, "liveStatus");
        Set<String> types = values(call.body, "liveTypes");
        Set<String> ids = values(call.body, "liveIds");
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> lives = stores.get("live");
            if (lives != null) {
                for (ObjectNode live : lives.values()) {
                    if (!statuses.isEmpty() && !statuses.contains(live.path("status").asText())) continue;
                    if (!types.isEmpty() && !types.contains(live.path("liveType").asText())) continue;
                    if (!ids.isEmpty() && !ids.contains(live.path("id").asText())) continue;
                    found.add(live);
                }
            }
        }
        Collections.reverse(found);
        ObjectNode answer = NODES.objectNode();
        answer.put("allRecord", found.size());
        ArrayNode data = answer.putArray("data");
        for (ObjectNode live : call.page(found)) {
            ObjectNode item = data.addObject();
            item.put("informationType", LIVE);
            item.putObject("dynamicInfo").put("liveId", live.path("id").asLong()).set("liveInfo", live);
        }
        return answer;
    }

    /** The values of a list field of the request body, as text. */
    private static Set<String> values(JsonNode body, String field) {
        Set<String> out = new HashSet<>();
        if (body != null && body.path(field).isArray()) body.get(field).forEach(v -> out.add(v.asText()));
        return out;
    }
}
