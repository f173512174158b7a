/*
 * Part of the backend stand-in (see StubServer): the follow-shoot works. A work posted ("addOpus", kept by Resources
 * under "opus") is made at once, as the platform's video maker, not rebuilt here, would make it: syntheStatus 2, its
 * resultVideoUrl and coverUrl those of its first video material, its copyWriting the posted copywritingContent. A staff
 * member's work is its shop's (the one it signed in to), made only while that shop may make works (Payments.makesWorks,
 * as queryWorksMemberInfo answers), else refused as 余额不足. The shop's works are its owner's and its members' (each
 * seen by the owner and administrators; a staff member sees its own); "captureStaffList" lists those who make them and
 * "opusDetail" reads any of them. "randomCopywriting" answers another copywriting of the work's template (kept under
 * "capture"). The records ("followRecordList") are the works, newest first, each as {recordId (the work's id),
 * templateName (its template's name), coverUrl, orgName and staffOrgId (the account that made it), bossOrgName (the
 * shop the asking account signed in to), sendStatus (2 sent to Douyin, the work's sendStatus 1, else 1), updateTime
 * (else its creation time), finishTime (while it is being made, syntheStatus 1), and the Douyin video's userName,
 * videoId, playNum, likeNum, commentNum and shareNum (0 when the work carries none)}. Only those of the request's
 * staffIds, made from startTime to endTime and of its sendStatus; sortField 2 plays, 3 likes, 4 clues (commentNum),
 * sortType 1 most first, 2 least first. A kept work carries the orgId of the account that made it.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FollowRecords {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final SecureRandom RANDOM = new SecureRandom();

    private FollowRecords() {
    }

    /** The answer of a follow-shoot works call, or null for any other call. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (account == null || !List.of("addOpus", "opusDetail", "opusDelete", "randomCopywriting", "captureStaffList", "followRecordList").contains(call.name)) return null;
        long shopId = account.path("loginShopInfo").path("bossOrgId").asLong(account.path("orgId").asLong());
        boolean staff = account.path("roleType").asInt() == HomePages.ROLE_STAFF;
        List<ObjectNode> makers = staff ? List.of(account) : StubServer.team(shopId);
        switch (call.name) {
            case "addOpus": {
                if (staff && !Payments.makesWorks(StubServer.team(shopId).get(0))) {
                    throw new IllegalStateException("当前生成作品数余额不足，请联系商户购买后再使用该功能");
                }
                JsonNode id = Resources.serve(call, account.path("phone").asText(), account, stores);
                ObjectNode work = find(List.of(account), "opus", id.asText());
                for (JsonNode material : work.path("videoList")) {
                    if (material.path("type").asInt(1) != 1) continue;
                    work.put("resultVideoUrl", material.path("uploadVideoUrl").asText(null)).put("coverUrl", material.path("uploadVideoCover").asText(null));
                    break;
                }
                work.put("syntheStatus", 2).put("copyWriting", work.path("copywritingContent").asText("")).put("orgId", account.path("orgId").asLong());
                return id;
            }
            case "opusDetail":
                return find(makers, "opus", call.param("id"));
            case "opusDelete": {
                ObjectNode maker = makers.stream().filter(m -> StubServer.kept(m.path("phone").asText(), "opus").stream()
                        .anyMatch(work -> work.path("id").asText().equals(call.param("id")))).findFirst().orElse(account);
                return Resources.serve(call, maker.path("phone").asText(), maker, StubServer.storesOf(maker.path("phone").asText()));
            }
            case "randomCopywriting": {
                String current = find(makers, "opus", call.param("recordId")).path("copyWriting").asText();
                List<String> others = find(makers, "capture", call.param("templateId")).path("copywritings").findValuesAsText("content");
                others.removeIf(current::equals);
                return others.isEmpty() ? NODES.nullNode() : NODES.textNode(others.get(RANDOM.nextInt(others.size())));
            }
            case "captureStaffList": {
                ArrayNode list = NODES.arrayNode();
                for (ObjectNode maker : makers) {
                    String name = maker.path("orgName").asText(maker.path("phone").asText());
                    list.addObject().put("staffOrgId", maker.path("orgId").asLong()).put("orgName", name).put("userId", maker.path("id").asLong()).put("name", name);
                }
                return list;
            }
            case "followRecordList":
                break;
        }
        String shop = account.path("orgName").asText(account.path("phone").asText());
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode maker : makers) for (ObjectNode work : StubServer.kept(maker.path("phone").asText(), "opus")) {
            JsonNode video = work.path("douyinVideoInfoVo");
            String name = maker.path("orgName").asText(maker.path("phone").asText());
            ObjectNode record = NODES.objectNode().put("recordId", work.path("id").asLong())
                    .put("templateName", find(List.of(maker), "capture", work.path("templateId").asText()).path("name").asText(null))
                    .put("coverUrl", work.path("coverUrl").asText(null)).put("orgName", name)
                    .put("staffOrgId", maker.path("orgId").asLong())
                    .put("bossOrgName", account.path("loginShopInfo").path("bossOrgName").asText(shop))
                    .put("sendStatus", work.path("sendStatus").asInt() == 1 ? 2 : 1)
                    .put("updateTime", work.path("updateTime").asLong(work.path("createTime").asLong()))
                    .put("userName", video.path("nickName").asText(null)).put("videoId", video.path("videoId").asText(null));
            if (work.path("syntheStatus").asInt() == 1) record.put("finishTime", work.path("finishTime").asLong());
            for (String count : new String[]{"playNum", "likeNum", "commentNum", "shareNum"}) record.put(count, video.path(count).asLong(0));
            found.add(record);
        }
        found.sort(Comparator.comparingLong((ObjectNode r) -> r.path("recordId").asLong()).reversed());
        JsonNode staffIds = call.body == null ? NODES.missingNode() : call.body.path("staffIds");
        long start = call.param("startTime") == null ? Long.MIN_VALUE : Long.parseLong(call.param("startTime"));
        long end = call.param("endTime") == null ? Long.MAX_VALUE : Long.parseLong(call.param("endTime"));
        found.removeIf(r -> {
            boolean picked = staffIds.size() == 0;
            for (JsonNode id : staffIds) picked |= id.asLong() == r.path("staffOrgId").asLong();
            long time = r.path("updateTime").asLong();
            return !picked || time < start || time > end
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

    /** The record of [resource] of id [id] the [makers] keep, or a new empty one. */
    private static ObjectNode find(List<ObjectNode> makers, String resource, String id) {
        for (ObjectNode maker : makers) for (ObjectNode record : StubServer.kept(maker.path("phone").asText(), resource)) {
            if (record.path("id").asText().equals(id)) return record;
        }
        return NODES.objectNode();
    }
}
