/*
 * Part of the backend stand-in (see StubServer): the related-content search ("divSearchByParam")
 * that the content pickers page through. It looks in what the org asked (orgId) has kept of the searched
 * type (1 goods, 2 lives, 3 activities, 4 moments/materials, 5 custom pages, 7 templates), filters by
 * the name typed and the moment type picked, and answers {"data": [{"<kind>Info": record}, ...]}.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Searches {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /** searchType -> {resource the records are kept under, field each result wraps them in}. */
    private static final Map<String, String[]> TYPES = Map.of(
            "1", new String[]{"product", "productInfo"},
            "2", new String[]{"live", "liveInfo"},
            "3", new String[]{"activity", "activityInfo"},
            "4", new String[]{"moment", "dynamicInfo"},
            "5", new String[]{"diy", "diyPageInfo"}, // kept by "addDiyPage" ("page" is a list word)
            "7", new String[]{"template", "templateInfo"});

    private Searches() {
    }

    /** The answer to a search call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("divSearchByParam")) return null;
        String[] type = TYPES.get(String.valueOf(call.param("searchType")));
        ObjectNode answer = NODES.objectNode();
        ArrayNode data = answer.putArray("data");
        if (type == null) return answer;
        stores = StubServer.storesOfOrg(call.param("orgId"), stores);
        String name = call.param("name");
        String momentType = call.param("momentType");
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            for (Map.Entry<String, LinkedHashMap<Long, ObjectNode>> e : stores.entrySet()) {
                if (!e.getKey().endsWith(type[0])) continue;
                for (ObjectNode record : e.getValue().values()) {
                    if (name != null && !name.isEmpty() && !text(record).contains(name)) continue;
                    if (momentType != null && !momentType.equals(record.path("momentType").asText())) continue;
                    found.add(record);
                }
            }
        }
        Collections.reverse(found);
        for (ObjectNode record : call.page(found)) {
            ObjectNode item = NODES.objectNode();
            item.set(type[1], record);
            data.add(item);
        }
        return answer;
    }

    private static String text(JsonNode record) {
        return record.path("name").asText("") + " " + record.path("title").asText("") + " "
                + record.path("content").asText("");
    }
}
