/*
 * Part of the backend stand-in (see StubServer): the team messages of the message list. The notices
 * are backend data a test adds ("addTeamMsg", kept as "teammsg"), each with its kind (the answer's
 * key, e.g. "lastTeamNoticeServiceNotify"), title and content. getTeamMsgList answers one entry per
 * kind, keyed by it, in the order the kinds first came: the newest notice's fields, its time as
 * newestMsgTime and the number of its notices not yet read as unreadNum. Reading (modifyNotifyRead by
 * businessType, celarCommissionNotice for the commission kind) marks the notices read; deleting a row
 * (teamMsgSetting optType 1, type = the convType the app gives the kind) clears that kind's notices, so
 * a newer notice brings the row back; optType 2 pins the kind's row (isTop 2, its toppingTime), 3 unpins it.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class TeamMessages {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** The convType the app gives each kind (GetTeamMsgListResp), as teamMsgSetting names it. */
    private static final Map<String, Integer> CONV_TYPES = Map.ofEntries(Map.entry("lastLiveNoticeNotify", 13),
            Map.entry("commissionRechargeNotify", 20), Map.entry("arrivalCommissionNotify", 21), Map.entry("momentCheckNotify", 22),
            Map.entry("inviteOrgRegister", 24), Map.entry("lastTaskCenterServiceNotify", 17), Map.entry("douyinWorksCommentNotify", 23),
            Map.entry("lastTaskServiceNotify", 17), Map.entry("lastDistributeOrderServiceNotify", 11),
            Map.entry("lastAppointmentOrderServiceNotify", 10), Map.entry("lastOrderServiceNotify", 2),
            Map.entry("lastSupplyChainServiceNotify", 1), Map.entry("lastTeamNoticeServiceNotify", 3),
            Map.entry("lastTeamSupervisorServiceNotify", 6), Map.entry("lastStaffAuditsNotify", 12),
            Map.entry("lastSalesCollegeServiceNotify", 5), Map.entry("lastIncompleteWorkServiceNotify", 18),
            Map.entry("lastMyBussinessDataServiceNotify", 19), Map.entry("staffData", 19));

    private TeamMessages() {
    }

    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        ObjectNode answer = NODES.objectNode();
        LinkedHashMap<Long, ObjectNode> kept = stores.get("teammsg");
        if (call.name.equals("teamMsgSetting")) {
            int type = call.intParam("type", 0);
            int optType = call.intParam("optType", 0);
            if (kept != null && optType == 1) synchronized (stores) { kept.values().removeIf(n -> convType(n) == type); }
            if (optType == 2 || optType == 3) synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> pins = stores.computeIfAbsent("teammsgpin", k -> new LinkedHashMap<>());
                if (optType == 2) pins.put((long) type, NODES.objectNode().put("toppingTime", System.currentTimeMillis()));
                else pins.remove((long) type);
            }
            return answer;
        }
        if (call.name.equals("modifyNotifyRead") || call.name.equals("celarCommissionNotice")) {
            Set<String> types = new HashSet<>();
            if (call.body != null) call.body.path("businessTypes").forEach(t -> types.add(t.asText()));
            Predicate<ObjectNode> read = call.name.equals("celarCommissionNotice") ? n -> convType(n) == 20
                    : n -> types.contains(n.path("businessType").asText());
            if (kept != null) synchronized (stores) {
                for (ObjectNode notice : kept.values()) if (read.test(notice)) notice.put("read", true);
            }
            return answer;
        }
        if (!call.name.equals("getTeamMsgList")) return null;
        if (kept == null) return answer;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> pins = stores.getOrDefault("teammsgpin", new LinkedHashMap<>());
            for (ObjectNode notice : kept.values()) {
                String kind = notice.path("kind").asText("");
                if (kind.isEmpty()) continue;
                ObjectNode entry = notice.deepCopy();
                entry.put("newestMsgTime", notice.path("createTime").asLong())
                        .put("unreadNum", answer.path(kind).path("unreadNum").asInt() + (notice.path("read").asBoolean() ? 0 : 1));
                ObjectNode pin = pins.get((long) convType(notice));
                entry.put("isTop", pin == null ? 1 : 2).put("toppingTime", pin == null ? 0 : pin.path("toppingTime").asLong());
                answer.set(kind, entry);
            }
        }
        return answer;
    }

    private static int convType(ObjectNode notice) {
        return CONV_TYPES.getOrDefault(notice.path("kind").asText(), -1);
    }
}
