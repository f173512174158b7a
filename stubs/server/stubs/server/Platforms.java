/*
 * Part of the backend stand-in (see StubServer): the video platform accounts (Douyin, Kuaishou, ...)
 * the signed-in account has authorised, and unbinding them. An authorisation only comes from the
 * platform itself (its open-platform SDK is not here), so only a test's own call, as the platform's
 * notice, adds one (authorized(...)). Also the WeChat review of the shop's mini program: a submitted
 * version is in review (WeChat's answer takes days and never comes here). The AI shop's count of
 * authorised Douyin accounts ("authAccountCount") names the first whose authorisation has run out.
 * "liveConfig" says which live page the account's live entry opens (jumpType): 3 the live template
 * application while it has made no Douyin live, else by its latest Douyin live's mode (liveMode 2,
 * the real-person camera live: 2 the real-time live; any other, the scenery live: 1 the automatic live).
 * "proxyPlanAccountList" lists the authorised Douyin accounts (by the keyword in their names) that
 * may post for a proxy plan: those the plan (planId, kept by addProxyPlan) has are on (enabled 1),
 * and one whose authorisation ran out says so (authFail 1). An authorised account's id and userId
 * are a number the stand-in gives it when it is first authorised.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Platforms {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /** authStatus: 0 not authorised, 1 authorised (2 expired). */
    private static final int NOT_AUTHORISED = 0;
    private static final int AUTHORISED = 1;
    /** A mini program review's status (and checkStatus): 2 in review. */
    private static final int IN_REVIEW = 2;

    private Platforms() {
    }

    /** The answer of a platform-account call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (account == null) return null;
        switch (call.name) {
            case "proxyPlanAccountList": {
                Set<String> on = new HashSet<>();
                synchronized (stores) {
                    LinkedHashMap<Long, ObjectNode> plans = stores.get("proxyplan");
                    ObjectNode plan = plans == null || call.param("planId") == null ? null : plans.get(Long.valueOf(call.param("planId")));
                    if (plan != null) plan.path("userIds").forEach(u -> on.add(u.asText()));
                }
                String keyword = call.param("keyword");
                List<JsonNode> found = new ArrayList<>();
                for (JsonNode p : platforms(account)) {
                    if (!p.path("enName").asText().equals("douyin") || p.path("authStatus").asInt() != AUTHORISED) continue;
                    if (keyword != null && !p.path("nickName").asText().contains(keyword)) continue;
                    found.add(NODES.objectNode().put("id", p.path("userId").asLong()).put("userId", p.path("userId").asText())
                            .put("userName", p.path("nickName").asText()).put("avatar", p.path("avatar").asText(null))
                            .put("enabled", on.contains(p.path("userId").asText()) ? 1 : 0)
                            .put("authFail", p.path("expireTime").asLong() > System.currentTimeMillis() ? 0 : 1));
                }
                return NODES.arrayNode().addAll(call.page(found));
            }
            case "videoAuthStatus":
                return platforms(account).deepCopy();
            case "unBindPlatform": {
                ObjectNode platform = find(account, call.param("platform"));
                if (platform == null) throw new IllegalArgumentException("该平台账号未授权");
                platform.put("authStatus", NOT_AUTHORISED);
                platform.remove("nickName");
                platform.remove("avatar");
                return NODES.textNode("ok");
            }
            case "submitXcxAudit": {
                ObjectNode audit = account.putObject("xcxAudit");
                audit.put("auditId", String.valueOf(StubServer.nextId())).put("auditTime", System.currentTimeMillis())
                        .put("status", IN_REVIEW).put("checkStatus", IN_REVIEW).put("failReason", "");
                return NODES.objectNode();
            }
            case "authAccountCount": {
                ObjectNode count = NODES.objectNode();
                int bound = 0;
                for (JsonNode p : platforms(account)) {
                    if (!p.path("enName").asText().equals("douyin") || p.path("authStatus").asInt() != AUTHORISED) continue;
                    if (p.path("expireTime").asLong() > System.currentTimeMillis()) bound++;
                    else if (!count.has("authExpired")) count.putObject("authExpired")
                            .put("nickName", p.path("nickName").asText()).put("avatar", p.path("avatar").asText());
                }
                return count.put("bindCount", bound).put("uid", account.path("id").asText());
            }
            case "liveConfig": {
                List<ObjectNode> lives = StubServer.kept(stores, "dylive");
                int mode = lives.isEmpty() ? 0 : lives.get(lives.size() - 1).path("liveMode").asInt();
                return NODES.objectNode().put("jumpType", lives.isEmpty() ? 3 : mode == 2 ? 2 : 1);
            }
            case "xcxAuditInfo":
                return account.has("xcxAudit") ? account.get("xcxAudit").deepCopy() : NODES.objectNode();
            default:
                return null;
        }
    }

    /** The platform's notice that [account] authorised its account [nickName] on [enName]. */
    static void authorized(ObjectNode account, String enName, String platformName, String nickName) {
        ObjectNode platform = find(account, enName);
        if (platform == null) platform = platforms(account).addObject().put("enName", enName).put("userId", StubServer.nextId());
        platform.put("platformName", platformName).put("nickName", nickName).put("authStatus", AUTHORISED)
                .put("expireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /** The platform's notice that the authorisation of [account]'s account on [enName] has run out. */
    static void expired(ObjectNode account, String enName) {
        ObjectNode platform = find(account, enName);
        if (platform != null) platform.put("expireTime", System.currentTimeMillis() - 1);
    }

    private static ArrayNode platforms(ObjectNode account) {
        JsonNode kept = account.get("platforms");
        if (kept instanceof ArrayNode) return (ArrayNode) kept;
        return account.putArray("platforms");
    }

    private static ObjectNode find(ObjectNode account, String enName) {
        for (JsonNode p : platforms(account)) {
            if (p.path("enName").asText().equals(enName)) return (ObjectNode) p;
        }
        return null;
    }
}
