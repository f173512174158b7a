/*
 * Part of the backend stand-in (see StubServer): the platform's member (VIP) types and which
 * functions only paying members may use, both plain data files (stubs/server/data). getMemberTypes
 * answers the types; authConfig answers a function code's rule for the signed-in account: isPayVip 1
 * when the function is open to it (not VIP-only, or the account holds a paying type that has not
 * run out), else 0.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Membership {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Membership() {
    }

    static JsonNode serve(StubServer.Call call, ObjectNode account) {
        switch (call.name) {
            case "getMemberTypes":
                return StubServer.data("member-types.json");
            case "authConfig": {
                JsonNode rule = StubServer.data("pay-vip-functions.json");
                boolean vipOnly = contains(rule.path("functions"), call.param("code"));
                boolean paid = account != null && contains(rule.path("vipTypes"), account.path("vipType").asText())
                        && account.path("expire").asLong() > System.currentTimeMillis();
                return NODES.objectNode().put("code", call.param("code")).put("isPayVip", !vipOnly || paid ? 1 : 0);
            }
            default:
                return null;
        }
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode item : list) {
            if (item.asText().equals(value)) return true;
        }
        return false;
    }
}
