/*
 * Part of the backend stand-in (see StubServer): "my assets", the customers bound to the account
 * (backend data a test adds with addAssets, each with its state: 4 assigned by the system, 1-3 the
 * account's own; and its return-visit state backState: 0 not visited, 1-3 visited). getAssetsList
 * pages those of the asked states; getAssetsData counts each kind.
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

final class Assets {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Assets() {
    }

    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "getAssetsList": {
                JsonNode states = call.body == null ? null : call.body.get("stateList");
                JsonNode backStates = call.body == null ? null : call.body.get("backStateList");
                List<ObjectNode> found = new ArrayList<>();
                for (ObjectNode customer : StubServer.kept(stores, "assets")) {
                    if (in(states, customer.path("state").asInt()) && in(backStates, customer.path("backState").asInt())) found.add(customer);
                }
                Collections.reverse(found);
                ArrayNode page = NODES.arrayNode();
                call.page(found).forEach(page::add);
                return page;
            }
            case "getAssetsData": {
                long system = 0, mine = 0, visited = 0, notVisited = 0;
                for (ObjectNode customer : StubServer.kept(stores, "assets")) {
                    int state = customer.path("state").asInt();
                    if (state == 4) system++;
                    else if (state >= 1 && state <= 3) mine++;
                    int backState = customer.path("backState").asInt();
                    if (backState == 0) notVisited++;
                    else if (backState >= 1 && backState <= 3) visited++;
                }
                return NODES.objectNode().put("distributePropertyCount", system).put("myPropertyCount", mine)
                        .put("returnVisitNumber", visited).put("notReturnVisitNumber", notVisited);
            }
            default:
                return null;
        }
    }

    /** Whether [value] is one of [list]'s; no list asks for any. */
    private static boolean in(JsonNode list, int value) {
        if (list == null || !list.isArray()) return true;
        for (JsonNode item : list) {
            if (item.asInt() == value) return true;
        }
        return false;
    }
}
