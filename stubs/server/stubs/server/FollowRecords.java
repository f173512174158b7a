/*
 * Part of the backend stand-in (see StubServer): the follow-shoot works records ("followRecordList") are the works
 * the account made from templates ("addOpus" keeps them under "opus", as Resources does), newest first, each as
 * {recordId (the work's id), templateName (its template's, "capture", name), coverUrl, orgName and staffOrgId (the
 * account's), bossOrgName (the shop it signed in to), sendStatus (2 sent to Douyin, the work's sendStatus 1, else 1),
 * updateTime (else its creation time), finishTime (while it is being made, syntheStatus 1), and the Douyin video's
 * userName, videoId, playNum, likeNum, commentNum and shareNum (0 when the work carries none)}. Only those of the
 * request's staffIds, made from startTime to endTime and of its sendStatus; sortField 2 plays, 3 likes, 4 clues
 * (commentNum), sortType 1 most first, 2 least first.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FollowRecords {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private FollowRecords() {
    }

    /** The records page of a "followRecordList" call, or null for any other call. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("followRecordList") || account == null) return null;
        String shop = account.path("orgName").asText(account.path("phone").asText());
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode work : StubServer.kept(stores, "opus")) {
            JsonNode video = work.path("douyinVideoInfoVo");
            ObjectNode record = NODES.objectNode().put("recordId", work.path("id").asLong())
                    .put("templateName", name(stores, work.path("templateId").asText()))
                    .put("coverUrl", work.path("coverUrl").asText(null)).put("orgName", shop)
                    .put("staffOrgId", account.path("orgId").asLong())
                    .put("bossOrgName", account.path("loginShopInfo").path("bossOrgName").asText(shop))
                    .put("sendStatus", work.path("sendStatus").asInt() == 1 ? 2 : 1)
                    .put("updateTime", work.path("updateTime").asLong(work.path("createTime").asLong()))
                    .put("userName", video.path("nickName").asText(null)).put("videoId", video.path("videoId").asText(null));
            if (work.path("syntheStatus").asInt() == 1) record.put("finishTime", work.path("finishTime").asLong());
            for (String count : new String[]{"playNum", "likeNum", "commentNum", "shareNum"}) record.put(count, video.path(count).asLong(0));
            found.add(record);
        }
        Collections.reverse(found);
        JsonNode staffIds = call.body == null ? NODES.missingNode() : call.body.path("staffIds");
        long start = call.param("startTime") == null ? Long.MIN_VALUE : Long.parseLong(call.param("startTime"));
        long end = call.param("endTime") == null ? Long.MAX_VALUE : Long.parseLong(call.param("endTime"));
        found.removeIf(r -> {
            boolean staff = staffIds.size() == 0;
            for (JsonNode id : staffIds) staff |= id.asLong() == r.path("staffOrgId").asLong();
            long time = r.path("updateTime").asLong();
            return !staff || time < start || time > end
                    || (call.param("sendStatus") != null && !call.param("sendStatus").equals(r.path("sendStatus").asText()));
        });
        int field = call.intParam("sortField", 0);
        if (field >= 2 && field <= 4) {
            String count = new String[]{"playNum", "likeNum", "commentNum"}[field - 2];
            Comparator<ObjectNode> order = Comparator.comparingLong(r -> r.path(count).asLong());
            found.sort(call.intParam("sortType", 1) == 2 ? order : order.reversed());
        }
        ObjectNode answer = NODES.objectNode();
        answer.putArray("data").addAll(call.page(found));
        return answer.put("total", found.size()).put("pageIndex", Math.max(1, call.intParam("pageIndex", 1)))
                .put("pageSize", Math.max(1, call.intParam("pageSize", 20)));
    }

    /** The name of the template (kept under "capture") of id [templateId], or null. */
    private static String name(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String templateId) {
        for (ObjectNode template : StubServer.kept(stores, "capture")) {
            if (template.path("id").asText().equals(templateId)) return template.path("name").asText(null);
        }
        return null;
    }
}
