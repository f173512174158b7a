/*
 * Part of the backend stand-in (see StubServer): the team and customer figures, from what the
 * account keeps. staffList pages the kept staff ("staff") whose name (staffName) holds the search's
 * keyWord, each with its visitor and order counts (0 where none are kept), and counts the staff
 * (isStaff) and the distributors (the others);
 * getWarnNum counts the members of the asked role with no promotion kept (isStaff for role 1, the
 * others for role 0), with the shop's reminder switch (smartEtiketAppShowSwitch, off unless set);
 * getPromoteShopData totals the kept shops the account brought in ("promoteshop").
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Members {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Members() {
    }

    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "staffList": {
                List<ObjectNode> staff = StubServer.kept(stores, "staff");
                Collections.reverse(staff);
                String keyWord = call.param("keyWord");
                if (keyWord != null) staff.removeIf(member -> !member.path("staffName").asText().contains(keyWord));
                ArrayNode page = NODES.arrayNode();
                int staffNum = 0;
                for (ObjectNode member : staff) {
                    if (member.path("isStaff").asBoolean()) staffNum++;
                }
                for (ObjectNode member : call.page(staff)) {
                    ObjectNode row = member.deepCopy();
                    row.put("customNum", member.path("customNum").asInt(0)).put("orderNum", member.path("orderNum").asInt(0));
                    page.add(row);
                }
                ObjectNode answer = NODES.objectNode().put("total", staff.size())
                        .put("staffNum", staffNum).put("salesNum", staff.size() - staffNum);
                answer.set("list", page);
                return answer;
            }
            case "getWarnNum": {
                boolean staffRole = "1".equals(call.param("roleType"));
                int warnNum = 0;
                for (ObjectNode member : StubServer.kept(stores, "staff")) {
                    if (member.path("isStaff").asBoolean() == staffRole && member.path("promoteNum").asInt(0) == 0) warnNum++;
                }
                return NODES.objectNode().put("warnNum", warnNum)
                        .put("smartEtiketAppShowSwitch", account == null ? 0 : account.path("smartEtiketAppShowSwitch").asInt(0));
            }
            case "getPromoteShopData": {
                long customerNum = 0, orderNum = 0, paidInAmount = 0;
                List<ObjectNode> shops = StubServer.kept(stores, "promoteshop");
                for (ObjectNode shop : shops) {
                    customerNum += shop.path("customerNum").asLong();
                    orderNum += shop.path("orderNum").asLong();
                    paidInAmount += shop.path("paidInAmount").asLong();
                }
                return NODES.objectNode().put("orgNum", shops.size()).put("customerNum", customerNum)
                        .put("orderNum", orderNum).put("paidInAmount", paidInAmount);
            }
            default:
                return null;
        }
    }

}
