/*
 * Part of the backend stand-in (see StubServer): the staff management page's figures, from what the
 * account keeps. The ranking lists the kept ranking entries ("employeeRank") of the asked rankType,
 * highest number first; the statistics count the kept staff ("staff") and the new members awaiting
 * review ("teamMember"). Achievement totals sum the kept entries of each kind within the period.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Staff {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Staff() {
    }

    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "employeeRankList": {
                List<ObjectNode> found = new ArrayList<>();
                String rankType = call.param("rankType");
                for (ObjectNode entry : StubServer.kept(stores, "employeerank")) {
                    if (rankType == null || rankType.equals(entry.path("rankType").asText())) found.add(entry);
                }
                found.sort(Comparator.comparingLong((ObjectNode e) -> e.path("number").asLong()).reversed());
                ArrayNode page = NODES.arrayNode();
                call.page(found).forEach(page::add);
                return page;
            }
            case "employeeStatisticInfo":
                return NODES.objectNode()
                        .put("staffNum", StubServer.kept(stores, "staff").size())
                        .put("inviteNum", StubServer.kept(stores, "teammember").size());
            case "employeeAchievementStatistics": {
                long start = parse(call.param("startTime"), Long.MIN_VALUE);
                long end = parse(call.param("endTime"), Long.MAX_VALUE);
                long[] sums = new long[4];
                for (ObjectNode entry : StubServer.kept(stores, "employeerank")) {
                    long time = entry.path("createTime").asLong();
                    if (time < start || time > end) continue;
                    int kind = entry.path("rankType").asInt();
                    if (kind >= 1 && kind <= 3) sums[kind - 1] += entry.path("number").asLong();
                    sums[3] += entry.path("saleAmount").asLong();
                }
                return NODES.objectNode().put("promoteNum", sums[0]).put("visitNum", sums[1])
                        .put("orderNum", sums[2]).put("saleAmount", sums[3]);
            }
            default:
                return null;
        }
    }


    private static long parse(String value, long fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
