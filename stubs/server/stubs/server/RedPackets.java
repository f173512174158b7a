/*
 * Part of the backend stand-in (see StubServer): the red envelope inviter's home totals
 * ("redPacketHomeData"), counted over the red packets the account has made (addRedPacket keeps them
 * under "redpacket"): how many, the orders they ask for, the money still in the going ones (status
 * not 2, ended; avgAmount per order, else amount) and their orders taken, finished and awaiting review as the records carry them.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class RedPackets {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private RedPackets() {
    }

    /** The answer to the home totals call, or null when the call is not it. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("redPacketHomeData")) return null;
        int count = 0, orders = 0, taken = 0, finished = 0, verify = 0;
        long remain = 0;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("redpacket");
            if (kept != null) {
                for (ObjectNode r : kept.values()) {
                    count++;
                    int asked = r.path("orderNumByOrderRequire").asInt(r.path("orderNum").asInt());
                    orders += asked;
                    taken += r.path("grabOrderNum").asInt();
                    finished += r.path("orderFinishNum").asInt();
                    verify += r.path("orderVerifyNum").asInt();
                    // An evenly split packet holds its amount per order times the orders; another its amount.
                    long total = r.path("avgAmount").asLong() > 0 ? r.path("avgAmount").asLong() * asked : r.path("amount").asLong();
                    if (r.path("status").asInt() != 2) remain += total - r.path("paidAmount").asLong();
                }
            }
        }
        ObjectNode node = NODES.objectNode();
        node.put("redPacketSum", count).put("orderNumSum", orders).put("grabOrderNumSum", taken)
                .put("orderFinishNumSum", finished).put("orderVerifySum", verify).put("remainAmountSum", remain)
                .put("orderUserSum", taken).put("orderOpusNumSum", finished).put("isShowTip", count > 0 ? 1 : 0);
        return node;
    }
}
