/*
 * Part of the backend stand-in (see StubServer): the staff workbench. The platform's staff functions
 * are a plain data file, stubs/server/data/staff-workbench.json: each with its type (the code the app
 * opens it by), name and group (module, groupName, sort), isOftenUse 1 on the platform's default
 * often-used ones. getMyOftenWorkbench answers the account's often-used functions as it last saved
 * them (updateStaffWorkbench, kept as "oftenworkbench", in their order), else the platform's
 * defaults; myWorkbench answers every function, isOftenUse 1 on those among the account's often-used.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StaffWorkbench {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final String FILE = "staff-workbench.json";
    private static final String KEPT = "oftenworkbench";
    private static ArrayNode functions;

    private StaffWorkbench() {
    }

    /** The answer to a staff workbench call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "updateStaffWorkbench":
                LinkedHashMap<Long, ObjectNode> kept = new LinkedHashMap<>();
                if (call.body != null) {
                    for (JsonNode f : call.body) {
                        if (f.isObject()) kept.put(StubServer.nextId(), ((ObjectNode) f.deepCopy()).put("isOftenUse", 1));
                    }
                }
                synchronized (stores) {
                    stores.put(KEPT, kept);
                }
                return NODES.objectNode();
            case "getMyOftenWorkbench":
                synchronized (stores) {
                    return NODES.arrayNode().addAll(often(stores));
                }
            case "myWorkbench":
                Set<String> often = new HashSet<>();
                synchronized (stores) {
                    for (JsonNode f : often(stores)) often.add(key(f));
                }
                ArrayNode all = NODES.arrayNode();
                for (JsonNode f : functions()) all.add(((ObjectNode) f.deepCopy()).put("isOftenUse", often.contains(key(f)) ? 1 : 0));
                return all;
            default:
                return null;
        }
    }

    /** The account's often-used functions as kept, else the platform's default ones. */
    private static List<JsonNode> often(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<JsonNode> list = new ArrayList<>();
        LinkedHashMap<Long, ObjectNode> kept = stores.get(KEPT);
        if (kept != null) {
            list.addAll(kept.values());
        } else {
            for (JsonNode f : functions()) if (f.path("isOftenUse").asInt() == 1) list.add(f);
        }
        return list;
    }

    /** A function is one type (of one material type, for the material kinds). */
    private static String key(JsonNode f) {
        return f.path("type").asInt() + "/" + f.path("materialTypeId").asLong(0);
    }

    /** The platform's staff functions (stubs/server/data). */
    private static synchronized ArrayNode functions() {
        if (functions == null) functions = (ArrayNode) StubServer.data(FILE);
        return functions;
    }
}
