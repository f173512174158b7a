/*
 * Part of the backend stand-in (see StubServer): the red envelope inviter's home totals
 * ("redPacketHomeData"), counted over the red packets the account has made (addRedPacket keeps them
 * under "redpacket"): how many, the orders they ask for, the money still in the going ones (status
 * not 2, ended; avgAmount per order, else amount), their orders taken and finished as the records carry them,
 * and the works awaiting review. It lists the going or ended red packets ("redPacketList", each with
 * its redId and total) and ends one ("closeRedPacket": its endTime the time it was ended). It also lists those works ("clerkReviewList": the records kept under
 * "clerkreview" without a status) and reviews one ("verifyOpus" keeps its status on it). A short-video
 * red packet ("publishRedPacket", "updateRedPacket") is kept apart, under "shortvideoredpacket", so
 * that the inviter's lists and totals hold its own red packets only.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class RedPackets {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private RedPackets() {
    }

    /** The answer to the home totals, review list, review or short-video red packet call, or null when the call is none of them. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (call.name.equals("publishRedPacket") || call.name.equals("updateRedPacket")) {
            String apart = call.name.replace("RedPacket", "ShortVideoRedPacket");
            return Resources.serve(new StubServer.Call(apart, call.params, call.body, call.shape), "", null, stores);
        }
        if (call.name.equals("clerkReviewList")) return awaitingReview(stores);
        if (call.name.equals("verifyOpus")) return review(call, stores);
        if (call.name.equals("redPacketList")) return listed(call, stores);
        if (call.name.equals("closeRedPacket")) return close(call, stores);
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
                    if (r.path("status").asInt() != 2) remain += total(r) - r.path("paidAmount").asLong();
                }
            }
        }
        verify = awaitingReview(stores).size();
        ObjectNode node = NODES.objectNode();
        node.put("redPacketSum", count).put("orderNumSum", orders).put("grabOrderNumSum", taken)
                .put("orderFinishNumSum", finished).put("orderVerifySum", verify).put("remainAmountSum", remain)
                .put("orderUserSum", taken).put("orderOpusNumSum", finished).put("isShowTip", count > 0 ? 1 : 0);
        return node;
    }

    /** The works kept under "clerkreview" (as the experts' orders hand them in) not yet reviewed, oldest first. */
    private static ArrayNode awaitingReview(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        ArrayNode list = NODES.arrayNode();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("clerkreview");
            if (kept != null) for (ObjectNode r : kept.values()) if (!r.has("status")) list.add(r);
        }
        return list;
    }

    /** Reviews the work of order orderRecordId: its status (and refusal reason) is kept on it. */
    private static JsonNode review(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("clerkreview");
            if (kept != null) for (ObjectNode r : kept.values()) {
                if (r.path("orderRecordId").asText().equals(call.param("orderRecordId"))) {
                    r.put("status", call.param("status"));
                    if (call.param("overruleContent") != null) r.put("overruleContent", call.param("overruleContent"));
                }
            }
        }
        return NODES.objectNode();
    }

    /** What a red packet holds in all: avgAmount per order times the orders, else its amount. */
    private static long total(ObjectNode r) {
        int asked = r.path("orderNumByOrderRequire").asInt(r.path("orderNum").asInt());
        return r.path("avgAmount").asLong() > 0 ? r.path("avgAmount").asLong() * asked : r.path("amount").asLong();
    }

    /** The going (status 1: not ended) or ended (status 2) red packets, newest first, one page, each with its redId and total. */
    private static JsonNode listed(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        boolean ended = "2".equals(call.param("status"));
        java.util.List<ObjectNode> found = new java.util.ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("redpacket");
            if (kept != null) for (ObjectNode r : kept.values()) {
                if ((r.path("status").asInt() == 2) == ended) found.add(0, r);
            }
        }
        ArrayNode page = NODES.arrayNode();
        for (ObjectNode packet : call.page(found)) {
            ObjectNode r = packet.deepCopy();
            r.put("redId", r.path("id").asText()).put("amount", total(r));
            page.add(r);
        }
        return page;
    }

    /** Ends the red packet redId (status 2) now, its endTime: it is listed among the ended ones from then on. */
    private static JsonNode close(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("redpacket");
            if (kept != null) for (ObjectNode r : kept.values()) {
                if (r.path("id").asText().equals(call.param("redId"))) r.put("status", 2).put("endTime", System.currentTimeMillis());
            }
        }
        return NODES.objectNode();
    }
}
