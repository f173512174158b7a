/*
 * Part of the backend stand-in (see StubServer): a Youshi video package bought ("createOrder", the
 * package's id sent as packageId). The order is kept under "videoorder", where the bought packages
 * list ("getVideoOrderList") reads it: its number (orderNo, the order's id), the package's name
 * (menuName) and video count (videoNum, 0 when the package names none), the time it was ordered,
 * how it is paid (payMethod 2 online for a WeChat-paid package, else 1 submitted and paid offline)
 * and its status 0 (submitted, waiting). The stand-in takes no payment.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class VideoPackages {

    private VideoPackages() {
    }

    /** The order made by a "createOrder" call, or null for any other call. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("createOrder")) return null;
        synchronized (stores) {
            ObjectNode pack = JsonNodeFactory.instance.objectNode();
            LinkedHashMap<Long, ObjectNode> packages = stores.get("videopackageconfig");
            if (packages != null) for (ObjectNode p : packages.values()) {
                if (p.path("id").asText().equals(call.param("packageId"))) pack = p;
            }
            long id = StubServer.nextId();
            ObjectNode order = JsonNodeFactory.instance.objectNode().put("id", id).put("orderNo", String.valueOf(id))
                    .put("packageId", call.param("packageId")).put("menuName", pack.path("menuName").asText(null))
                    .put("videoNum", pack.path("videoNum").asInt(0)).put("orderTime", System.currentTimeMillis())
                    .put("payMethod", pack.path("isWxPay").asInt() == 1 ? 2 : 1).put("status", 0);
            stores.computeIfAbsent("videoorder", k -> new LinkedHashMap<>()).put(id, order);
            return order;
        }
    }
}
