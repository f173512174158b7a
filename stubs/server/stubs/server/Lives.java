/*
 * Part of the backend stand-in (see StubServer): the content list call "getAllDynamicData" asked
 * for lives (informationType 7), as the live lists page through it. It answers from the lives the
 * account has made (liveCreate keeps them under "live"), newest first, filtered by the statuses,
 * live types and ids the request names: {"allRecord": n, "data": [{"informationType": 7,
 * "dynamicInfo": {"liveId", "liveInfo": record}}, ...]}. A staff member or an administrator signed in to a
 * shop asking for the boss's lives (informationSource 4) is answered the shop's lives (StubServer hands over that
 * shop's records, as for its tasks); any other live list is its own. The boss's lives asked with no status (老板直播's
 * 正在直播) are all but the closed ones, which have their own tab.
 * A shared live: "syncLive" keeps the account's own copy of a live (one per sourceLiveId, among its
 * lives, with the name, cover, share flag and goods posted) and answers its id;
 * "getSelfLiveBySourceLiveId" answers that copy, or an empty object before the first sync.
 * What a live relays: "liveSwitch" keeps the switch posted as the account's selection (and the
 * media on its live) and answers {"liveRecord": [that live]}; "liveGetSwitch" answers the selection
 * ({"selectId", "selectMediaType"}), or an empty object before any switch.
 * A live's goods: "liveProducts" answers a page {"total", "list"} of the goods kept for the body's
 * liveId: those its "liveCreate" carries (products, each a CreateLiveGood naming its productId) and
 * those "addLiveProducts" adds (a list of CreateLiveGood, each naming its liveId), or a test's seed
 * (an "addLiveProducts" of one good's fields). A good kept from the account's product carries what its
 * row and menu read: the product's id, name, coverImage (its main image), retailPrice (in yuan, as the
 * product keeps it), status and orgId, its sort (1, 2, ... in the order added) and liveProductType 1
 * (an ordinary product); a live keeps a product once. What the goods dialog sets is kept on the good:
 * "salesStatusOperate" (the product's id; status 2 opens the sale, kept as saleStatus 1, and 1 pauses
 * it, 0), the CreateLiveGood fields "liveModifyLivePrice" is sent (hide 2 hidden, 1 shown; enableLivePrice
 * 2 on, 1 off), and "liveUpdateProductLiveInfo"'s liveStatus (2 explaining, 1 not) for its productIds (one good
 * explains at a time: one set to 2 leaves the live's others at 1);
 * "liveDelProducts" removes its productIds from its live.
 * "getLiveShopInfo" answers the live of its liveId whoever keeps it (a shop's live asked by its staff), with isAnchor
 * true when the signed-in account anchors it: the live is its org's (orgId) and it is not a shop's staff (roleType 4),
 * as LiveHelper.isAnchor reads it.
 * "getShareLiveToStaffOrg" answers the shops the account signs in to (StubServer.loginShops) that keep the liveId asked,
 * each as SpreadShopInfo.OrgInfo reads it ({"id": its orgId, "orgName"}).
 * "livePromote" (推广赚钱) answers a page {"records"} of the lives to come, on air or paused with 直播共享 on (enableLiveShare 1)
 * of the shops the account signs in to, newest first, each as LivePromote reads it, with the button's words of
 * stubs/server/data/live-promote.json.
 * "getLiveInfo" (the anchor's live on air) answers the newest live of its anchorOrgId on air or paused, or an empty object.
 * "queryLiveAndVideoList" (the room's 素材 drawer) answers a page of the account's other lives to come, on air or
 * paused (newest first, each as LIVE, mediaType 0, with its shop's orgName and orgLogo as nickName and avatarImg),
 * then its videos (those kept under "video").
 * "queryLivingRecord" (is the account's live on air on another device?) answers 2, yes, it may go on air
 * here (1 would stop it): the stand-in serves this one device.
 * A live the app creates ("liveCreate") is kept with the account's orgId (StubServer puts it on the request); one
 * planned (planStartTime or loopStartDate) is to come (status 1) and opens (openLiveTime) at its planned start, one not planned is on
 * air (2) from when it is made (openLiveTime, startTime). A "liveCreate" naming a kept live (liveId: the room's
 * 开始直播, resumeLive) puts it on air from now; "closePush" (结束直播) closes it (4), with the time it ran
 * (liveDurationMillis). Each live listed carries in its dynamicInfo the count of materials related to it
 * (liveRelationMonmentCount) and 0 viewers and orders (livePeopleCount, liveOrderCount: none are counted).
 * "liveUserCommentList" and "liveRedEnvelopeReceiveList" list only the kept comments of the liveId and the
 * takers of the redPacketId asked for.
 * A Douyin live ("dyLiveCreate", read back by "getDyLiveInfo") is kept with the account's Douyin
 * authorisation (authLiveStatus, its authStatus as Platforms keeps it, 0 without one); no Douyin
 * platform is here, so its Douyin room (dyLiveId) and push address (pushUrl) are none ("").
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Lives {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final int LIVE = 7;
    /** A live's status as LiveShopInfo reads it: 2 on air, 3 paused, 4 closed. */
    private static final int LIVING = 2, PAUSED = 3, CLOSED = 4;
    /** A live's mediaType as LiveMaterialData reads it (LiveShopInfo.MediaType.LIVE's ordinal). */
    private static final int MEDIA_LIVE = 0;

    private Lives() {
    }

    /** The answer to a live list call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long time = System.currentTimeMillis();
        String now = String.valueOf(time);
        if (call.name.equals("liveCreate")) {
            // The goods picked for the live are kept as its goods, not on the live.
            JsonNode goods = call.body instanceof ObjectNode ? ((ObjectNode) call.body).remove("products") : null;
            // The room's 开始直播 (LiveHelper.resumeLive too) names the live it starts: it is on air from now.
            ObjectNode named = kept(stores, "live", call.param("liveId"));
            if (named != null) {
                if (named.path("status").asInt() != LIVING && named.path("status").asInt() != PAUSED) {
                    call.params.put("openLiveTime", now);
                    call.params.put("startTime", now);
                }
                call.params.put("status", String.valueOf(LIVING));
                JsonNode live = Resources.serve(new StubServer.Call("updateLive", call.params, call.body, call.shape), "", account, stores);
                if (goods != null) for (JsonNode good : goods) keepGood(stores, named.path("id").asText(), good.path("productId").asText());
                return live;
            }
            // A new live planned for later (planStartTime, or a loop's loopStartDate) is to come (1), else on air now.
            boolean planned = call.param("planStartTime") != null || call.param("loopStartDate") != null;
            if (call.param("status") == null) call.params.put("status", planned ? "1" : String.valueOf(LIVING));
            if (call.param("openLiveTime") == null) call.params.put("openLiveTime", call.param("planStartTime") != null ? call.param("planStartTime") : now);
            if (call.param("startTime") == null && !planned) call.params.put("startTime", call.param("openLiveTime"));
            JsonNode live = Resources.serve(call, "", account, stores);
            if (goods != null) for (JsonNode good : goods) keepGood(stores, live.path("id").asText(), good.path("productId").asText());
            return live;
        }
        // closePush (the room's 结束直播) ends the live: closed (4), having run from its opening.
        if (call.name.equals("closePush")) {
            ObjectNode live = kept(stores, "live", call.param("liveId"));
            if (live == null) return NODES.booleanNode(false);
            synchronized (stores) {
                if (live.path("status").asInt() == LIVING || live.path("status").asInt() == PAUSED) {
                    live.put("liveDurationMillis", time - live.path("openLiveTime").asLong(time));
                }
                live.put("status", CLOSED);
            }
            return NODES.booleanNode(true);
        }
        // 直播助手's 分享开播 (modifyLiveRecord's liveShareStatus: 2 on, 1 off) is kept as the live's isShare.
        if (call.name.equals("modifyLiveRecord") && call.param("liveShareStatus") != null) {
            ObjectNode live = kept(stores, "live", call.param("liveId"));
            if (live != null) synchronized (stores) {
                live.put("isShare", call.intParam("liveShareStatus", 1));
            }
        }
        // A live's comments and a red bag's takers: only those of the live (liveId) or red bag (redPacketId) asked for.
        String of = call.name.equals("liveUserCommentList") ? "liveId" : call.name.equals("liveRedEnvelopeReceiveList") ? "redPacketId" : null;
        if (of != null) {
            Map<String, LinkedHashMap<Long, ObjectNode>> only = new java.util.HashMap<>();
            synchronized (stores) {
                stores.forEach((name, records) -> {
                    LinkedHashMap<Long, ObjectNode> mine = new LinkedHashMap<>();
                    records.forEach((id, r) -> { if (r.path(of).asText().equals(call.param(of))) mine.put(id, r); });
                    only.put(name, mine);
                });
            }
            return Resources.serve(call, "", account, only);
        }
        if (call.name.equals("dyLiveCreate") && account != null) {
            String auth = "0";
            for (JsonNode p : account.path("platforms")) if (p.path("enName").asText().equals("douyin")) auth = p.path("authStatus").asText();
            call.params.put("authLiveStatus", auth);
            call.params.putIfAbsent("dyLiveId", "");
            call.params.putIfAbsent("pushUrl", "");
        }
        if (call.name.equals("getLiveShopInfo") && account != null) {
            synchronized (stores) {
                JsonNode live = Resources.serve(call, "", account, StubServer.storesKeeping("live", call.param("liveId"), stores));
                if (!live.has("id")) return live;
                ObjectNode answer = live.deepCopy();
                return answer.put("isAnchor", answer.path("orgId").asText().equals(account.path("orgId").asText())
                        && account.path("roleType").asInt() != HomePages.ROLE_STAFF);
            }
        }
        // getShareLiveToStaffOrg (a staff member's 分享 of a live with sharing on): the shops it signs in to that keep the live.
        if (call.name.equals("getShareLiveToStaffOrg") && account != null) {
            ArrayNode shops = NODES.arrayNode();
            Map<String, LinkedHashMap<Long, ObjectNode>> keeping = StubServer.storesKeeping("live", call.param("liveId"), null);
            for (JsonNode shop : StubServer.loginShops(account)) {
                if (keeping != null && keeping == StubServer.storesOfOrg(shop.path("bossOrgId").asText(), null)) {
                    shops.addObject().put("id", shop.path("bossOrgId").asLong()).put("orgName", shop.path("bossOrgName").asText());
                }
            }
            return shops;
        }
        // livePromote (推广赚钱): the lives to come, on air or paused with 直播共享 on of the shops the account signs in to.
        if (call.name.equals("livePromote") && account != null) {
            List<ObjectNode> records = new ArrayList<>();
            ObjectNode words = (ObjectNode) StubServer.data("live-promote.json");
            for (JsonNode shop : StubServer.loginShops(account)) {
                Map<String, LinkedHashMap<Long, ObjectNode>> kept = StubServer.storesOfOrg(shop.path("bossOrgId").asText(), null);
                if (kept != null) for (ObjectNode live : StubServer.kept(kept, "live")) {
                    int status = live.path("status").asInt();
                    if (live.path("enableLiveShare").asInt() != 1 || status < 1 || status >= CLOSED) continue;
                    records.add(0, words.deepCopy().put("id", live.path("id").asText())
                            .put("liveId", live.path("id").asLong()).put("orgId", live.path("orgId").asLong())
                            .put("title", live.path("name").asText()).put("liveName", live.path("name").asText())
                            .put("bannerUrl", live.path("img").asText()).put("startTime", live.path("openLiveTime").asLong())
                            .put("status", status));
                }
            }
            ObjectNode answer = NODES.objectNode();
            ArrayNode page = answer.putArray("records");
            call.page(records).forEach(page::add);
            return answer;
        }
        // getLiveInfo (LiveHelper.getLivingLiveId: the anchor's live on air) answers anchorOrgId's newest live on air or paused, else nothing.
        if (call.name.equals("getLiveInfo")) {
            ObjectNode found = NODES.objectNode();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> lives = stores.get("live");
                if (lives != null) for (ObjectNode live : lives.values()) {
                    int status = live.path("status").asInt();
                    if (live.path("orgId").asText().equals(call.param("anchorOrgId")) && (status == LIVING || status == PAUSED)) found = live;
                }
            }
            return found;
        }
        // queryLiveAndVideoList (the room's 素材 drawer): the account's other lives to come, on air or paused, newest first,
        // as LIVE with its shop's name and logo as their anchor's, then its videos; a page of them.
        if (call.name.equals("queryLiveAndVideoList")) {
            JsonNode shop = account == null ? NODES.objectNode() : account;
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode live : StubServer.kept(stores, "live")) {
                int status = live.path("status").asInt();
                if (status < 1 || status >= CLOSED || live.path("id").asText().equals(call.param("liveId"))) continue;
                items.add(0, live.deepCopy().put("mediaType", MEDIA_LIVE).put("nickName", shop.path("orgName").asText(null))
                        .put("avatarImg", shop.path("orgLogo").asText(null)));
            }
            List<ObjectNode> videos = StubServer.kept(stores, "video");
            Collections.reverse(videos);
            items.addAll(videos);
            ArrayNode page = NODES.arrayNode();
            call.page(items).forEach(page::add);
            return page;
        }
        if (call.name.equals("queryLivingRecord")) return NODES.numberNode(2);
        if (call.name.equals("syncLive") && call.body instanceof ObjectNode) return sync((ObjectNode) call.body, stores);
        if (call.name.equals("liveSwitch") && call.body instanceof ObjectNode) return switched((ObjectNode) call.body, stores);
        if (call.name.equals("liveGetSwitch")) {
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> kept = stores.get("liveswitch");
                return kept == null || kept.isEmpty() ? NODES.objectNode() : kept.values().iterator().next();
            }
        }
        if (call.name.equals("addLiveProducts") && call.body instanceof ArrayNode) {
            for (JsonNode good : call.body) keepGood(stores, good.path("liveId").asText(), good.path("productId").asText());
            return NODES.booleanNode(true);
        }
        // What the goods dialog sets on a kept good: its sale (by the product's id), its CreateLiveGood fields, 讲解.
        if (call.name.equals("salesStatusOperate")) {
            synchronized (stores) {
                for (ObjectNode good : goods(stores, null, Collections.singleton(call.param("id")))) {
                    good.put("saleStatus", "2".equals(call.param("status")) ? 1 : 0);
                }
            }
            return NODES.booleanNode(true);
        }
        if (call.name.equals("liveModifyLivePrice") && call.body instanceof ObjectNode) {
            ObjectNode sent = call.body.deepCopy();
            sent.remove(List.of("productId", "liveId"));
            for (java.util.Iterator<JsonNode> it = sent.elements(); it.hasNext(); ) {
                if (it.next().isNull()) it.remove();
            }
            synchronized (stores) {
                for (ObjectNode good : goods(stores, call.param("liveId"), Collections.singleton(call.param("productId")))) good.setAll(sent);
            }
            return NODES.booleanNode(true);
        }
        if (call.name.equals("liveUpdateProductLiveInfo") && call.body != null) {
            synchronized (stores) {
                int status = call.body.path("liveStatus").asInt();
                Set<String> named = values(call.body, "productIds");
                for (ObjectNode good : goods(stores, call.param("liveId"), null)) {
                    if (named.contains(good.path("id").asText())) good.put("liveStatus", status);
                    else if (status == 2) good.put("liveStatus", 1);
                }
            }
            return NODES.booleanNode(true);
        }
        if (call.name.equals("liveDelProducts") && call.body != null) {
            synchronized (stores) {
                List<ObjectNode> gone = goods(stores, call.param("liveId"), values(call.body, "productIds"));
                if (!gone.isEmpty()) stores.get("liveproducts").values().removeIf(gone::contains);
            }
            return NODES.booleanNode(true);
        }
        if (call.name.equals("liveProducts") && call.body != null) {
            List<ObjectNode> goods = goods(stores, call.body.path("liveId").asText(), null);
            ObjectNode answer = NODES.objectNode();
            answer.put("total", goods.size());
            ArrayNode list = answer.putArray("list");
            call.page(goods).forEach(list::add);
            return answer;
        }
        if (call.name.equals("getSelfLiveBySourceLiveId")) {
            ObjectNode copy = copyOf(call.param("sourceLiveId"), stores);
            return copy == null ? NODES.objectNode() : copy;
        }
        if (!call.name.equals("getAllDynamicData") || !String.valueOf(LIVE).equals(call.param("informationType"))) return null;
        Set<String> statuses = values(call.body, "liveStatus");
        Set<String> types = values(call.body, "liveTypes");
        Set<String> ids = values(call.body, "liveIds");
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> lives = stores.get("live");
            if (lives != null) {
                for (ObjectNode live : lives.values()) {
                    if (!statuses.isEmpty() && !statuses.contains(live.path("status").asText())) continue;
                    // The boss's lives asked with no status (老板直播's 正在直播) leave out the closed ones.
                    if (statuses.isEmpty() && "4".equals(call.param("informationSource")) && live.path("status").asInt() == CLOSED) continue;
                    if (!types.isEmpty() && !types.contains(live.path("liveType").asText())) continue;
                    if (!ids.isEmpty() && !ids.contains(live.path("id").asText())) continue;
                    found.add(live);
                }
            }
        }
        Collections.reverse(found);
        ObjectNode answer = NODES.objectNode();
        answer.put("allRecord", found.size());
        ArrayNode data = answer.putArray("data");
        for (ObjectNode live : call.page(found)) {
            ObjectNode item = data.addObject();
            item.put("informationType", LIVE);
            ObjectNode info = item.putObject("dynamicInfo").put("liveId", live.path("id").asLong());
            info.set("liveInfo", live);
            // No viewers or orders are counted here (0); its materials are those liveRelateMoment related to it.
            long related;
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> relations = stores.get("momentrelation");
                related = relations == null ? 0 : relations.values().stream().filter(r -> r.path("liveId").asText().equals(live.path("id").asText())).count();
            }
            info.put("livePeopleCount", 0).put("liveOrderCount", 0).put("liveRelationMonmentCount", related);
        }
        return answer;
    }

    private static JsonNode sync(ObjectNode body, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            ObjectNode copy = copyOf(body.path("sourceLiveId").asText(), stores);
            if (copy == null) {
                copy = NODES.objectNode();
                copy.put("id", StubServer.nextId());
                copy.put("createTime", System.currentTimeMillis());
                stores.computeIfAbsent("live", k -> new LinkedHashMap<>()).put(copy.get("id").asLong(), copy);
            }
            Set<String> goods = new java.util.LinkedHashSet<>(values(copy, "productIds"));
            goods.addAll(values(body, "addProductIds"));
            goods.removeAll(values(body, "delProductIds"));
            copy.setAll(body);
            copy.remove(java.util.List.of("myLiveId", "addProductIds", "delProductIds"));
            ArrayNode ids = copy.putArray("productIds");
            goods.forEach(ids::add);
            return NODES.numberNode(copy.get("id").asLong());
        }
    }

    private static JsonNode switched(ObjectNode body, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            ObjectNode selection = body.deepCopy();
            selection.put("id", 1L);
            stores.computeIfAbsent("liveswitch", k -> new LinkedHashMap<>()).put(1L, selection);
            ObjectNode answer = NODES.objectNode();
            ArrayNode record = answer.putArray("liveRecord");
            LinkedHashMap<Long, ObjectNode> lives = stores.get("live");
            ObjectNode live = lives == null ? null : lives.get(body.path("liveId").asLong());
            if (live != null) {
                live.put("mediaType", body.path("mediaType").asInt());
                if (body.hasNonNull("videoUrl")) live.put("vedioUrl", body.get("videoUrl").asText());
                record.add(live);
            }
            return answer;
        }
    }

    /**
     * Keeps the account's product [productId] as a good of the live [liveId], after its other goods, unless the live
     * keeps it already or the account keeps no such product.
     */
    private static void keepGood(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String liveId, String productId) {
        synchronized (stores) {
            ObjectNode product = kept(stores, "product", productId);
            List<ObjectNode> goods = goods(stores, liveId, null);
            if (product == null || goods.stream().anyMatch(g -> g.path("id").asText().equals(productId))) return;
            ObjectNode good = NODES.objectNode().put("id", product.path("id").asLong()).put("liveId", Long.parseLong(liveId))
                    .put("name", product.path("name").asText()).put("coverImage", Products.mainImage(product))
                    .put("retailPrice", product.path("retailPrice").asText(null)).put("orgId", product.path("orgId").asLong())
                    .put("sort", goods.stream().mapToInt(g -> g.path("sort").asInt()).max().orElse(0) + 1).put("liveProductType", 1);
            good.set("status", product.get("status"));
            stores.computeIfAbsent("liveproducts", k -> new LinkedHashMap<>()).put(StubServer.nextId(), good);
        }
    }

    /** The goods kept for the live [liveId] (any live when null) whose product is among [productIds] (any when null). */
    private static List<ObjectNode> goods(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String liveId, Set<String> productIds) {
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("liveproducts");
            if (kept != null) for (ObjectNode good : kept.values()) {
                if ((liveId == null || liveId.equals(good.path("liveId").asText()))
                        && (productIds == null || productIds.contains(good.path("id").asText()))) found.add(good);
            }
        }
        return found;
    }

    /** The record kept under [store] with the id [id], or null. */
    private static ObjectNode kept(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String store, String id) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> records = stores.get(store);
            return records == null || id == null || !id.matches("\\d+") ? null : records.get(Long.parseLong(id));
        }
    }

    /** The account's own copy of the live sourceLiveId, or null. */
    private static ObjectNode copyOf(String sourceLiveId, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> lives = stores.get("live");
            if (lives != null && sourceLiveId != null) for (ObjectNode live : lives.values()) {
                if (sourceLiveId.equals(live.path("sourceLiveId").asText())) return live;
            }
            return null;
        }
    }

    /** The values of a list field of the request body, as text. */
    private static Set<String> values(JsonNode body, String field) {
        Set<String> out = new HashSet<>();
        if (body != null && body.path(field).isArray()) body.get(field).forEach(v -> out.add(v.asText()));
        return out;
    }
}
