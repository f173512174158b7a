/*
 * Part of the backend stand-in (see StubServer): the team messages of the message list. The notices
 * are backend data a test adds ("addTeamMsg", kept as "teammsg"), each with its kind (the answer's
 * key, e.g. "lastTeamNoticeServiceNotify"), title and content. getTeamMsgList answers one entry per
 * kind, keyed by it, in the order the kinds first came: the newest notice's fields, its time as
 * newestMsgTime and the number of notices of that kind as unreadNum (no read state is kept).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.LinkedHashMap;
import java.util.Map;

final class TeamMessages {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private TeamMessages() {
    }

    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("getTeamMsgList")) return null;
        ObjectNode answer = NODES.objectNode();
        LinkedHashMap<Long, ObjectNode> kept = stores.get("teammsg");
        if (kept == null) return answer;
        synchronized (stores) {
            for (ObjectNode notice : kept.values()) {
                String kind = notice.path("kind").asText("");
                if (kind.isEmpty()) continue;
                ObjectNode entry = notice.deepCopy();
                entry.put("newestMsgTime", notice.path("createTime").asLong())
                        .put("unreadNum", answer.path(kind).path("unreadNum").asInt() + 1);
                answer.set(kind, entry);
            }
        }
        return answer;
    }
}
