/*
 * Part of the backend stand-in (see StubServer): moments (addMoment keeps them under "moment").
 * "deleteDynamicMessages" deletes the moment it names by momentId; "getMomentList" lists them as
 * Resources does, those of the asked keyword, materialTypeId, firstCategoryId and queryType (a moment kept without one
 * is the account's own, 1), each with the lines the app's list shows, made from the moment's own
 * data: timeStr is its creation time, browseNumDes and viewCount its views count (viewNum, 0 when unset),
 * synchTimes 0 when unset, contentOfType its text (an article's title), relateLiveInfo its related live (relateLiveId) as
 * "getLiveShopInfo" gives it. "getWxArticle" gives the article stored under the url it names.
 * "getAllDynamicData" asked for a material type (no informationType) lists the moments of that type (and keyword).
 * "getAllCategoryList" asked for a material type lists its kept categories, each with its moments' count (countStr).
 * "staffInOrgList" lists the shops a staff member belongs to, each with its page setup's staffMeMaterialShow.
 * "distributionMaterialType" lists the material types kept, each with the count of its moments (unless kept with one).
 * "getVideoStatisticsInfo" gives what is kept for the video (or its moment); the stand-in counts no plays, visits or
 * forwards, so each count and rate it keeps none of is 0.
 * A moment kept with a 0元购 (zeroYuanBuy) gives it an id and is listed with isAvailableZeroDollarActivity while it is
 * open (isOpen 2) and under way; "getZeroYuanBuyActivityInfo" (and the staff's) lists it by
 * that id under data, with the moment's product (goodsDto), its stock left (remainderStock) and its state by its times.
 * "syncShareMoment" counts a sync on the shared moment (synchTimes) and keeps the account's own copy of it.
 * A moment added or updated with the id of a product the shop it is posted for (orgId, else the account) keeps (productId)
 * is kept with relateProducts;
 * one updated with a null productId (取消关联) is kept with no productId and empty relateProducts, nor any other related
 * field posted null (relateLiveId, diyPageId, brandActivityId); with relateLiveId, its relation to that live goes too.
 * A moment added with a live (relateLiveId) is related to that live as liveRelateMoment relates one (see Products).
 * "getDynamic" and "getMomentList" give the moment with its related custom page (diyPageInfo) and activity
 * (brandActivityDto, named (name, activityName) by its title) as the account that keeps them keeps them (their url,
 * activityUrl); they are not kept with the moment.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Moments {

    private Moments() {
    }

    /** The answer to a moment call handled here, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, String owner, ObjectNode account,
                          Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        // A moment kept with a product its shop keeps (productId) is kept (and so listed) with it as relateProducts: its id,
        // orgId, name, main image and retail price in fen.
        if ((call.name.equals("addMoment") || call.name.equals("updateMoment")) && call.body instanceof ObjectNode && account != null) {
            ObjectNode product;
            JsonNode zeroBuy = call.body.path("zeroYuanBuy");
            if (zeroBuy instanceof ObjectNode && !zeroBuy.hasNonNull("id")) ((ObjectNode) zeroBuy).put("id", StubServer.nextId());
            ((ObjectNode) call.body).remove(List.of("diyPageInfo", "brandActivityDto"));
            Map<String, LinkedHashMap<Long, ObjectNode>> shop = StubServer.storesOfOrg(call.param("orgId"), stores);
            synchronized (shop) {
                product = shop.getOrDefault("product", new LinkedHashMap<>()).get(call.body.path("productId").asLong());
            }
            if (product != null) ((ObjectNode) call.body).putArray("relateProducts").addObject().put("id", product.path("id").asLong())
                    .put("orgId", product.path("orgId").asLong())
                    .put("productName", product.path("name").asText()).put("coverImage", Products.mainImage(product))
                    .put("price", Products.fen(product));
            else if (call.name.equals("updateMoment") && call.body.path("productId").isNull()) {
                // 取消关联 sends null related fields (productId, relateLiveId, diyPageId, brandActivityId) with the relateProducts
                // the moment was loaded with; the generic update keeps what a null leaves, so the kept moment's go here, and
                // with its live its relation to that live (as cancelLiveRelateMoment drops one).
                ((ObjectNode) call.body).putArray("relateProducts");
                synchronized (stores) {
                    ObjectNode kept = stores.getOrDefault("moment", new LinkedHashMap<>()).get(call.body.path("id").asLong());
                    if (kept != null && kept.hasNonNull("relateLiveId") && call.body.path("relateLiveId").isNull()) {
                        Products.serve(new StubServer.Call("cancelLiveRelateMoment", Map.of("liveId", kept.get("relateLiveId").asText()),
                                JsonNodeFactory.instance.objectNode().set("momentIds", JsonNodeFactory.instance.arrayNode().add(kept.path("id"))), call.shape), stores);
                    }
                    if (kept != null) for (String field : List.of("productId", "relateLiveId", "diyPageId", "brandActivityId")) {
                        if (call.body.path(field).isNull()) kept.remove(field);
                    }
                }
            }
        }
        if (call.name.equals("addMoment") && call.body != null && call.body.path("relateLiveId").asLong() != 0) {
            JsonNode added = Resources.serve(call, owner, account, stores);
            synchronized (stores) {
                Products.relate(stores, "liveId", call.body.path("relateLiveId").asText(), added.path("id").asText());
            }
            return added;
        }
        if (call.name.equals("getDynamic")) {
            return withRelated(stores, ((ObjectNode) Resources.serve(call, owner, account, stores)).deepCopy());
        }
        if (call.name.equals("deleteDynamicMessages")) {
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> moments = stores.get("moment");
                String id = call.param("momentId");
                if (moments != null && id != null) moments.values().removeIf(m -> id.equals(m.path("id").asText()));
            }
            return com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode();
        }
        if (call.name.equals("getWxArticle")) {
            // The stand-in fetches no web page: an article is what was stored ("addWxArticle") under its url.
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> articles = stores.get("wxarticle");
                String url = call.param("url");
                if (articles != null) for (ObjectNode article : articles.values()) {
                    if (article.path("url").asText().equals(url)) return article;
                }
            }
            return com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode();
        }
        if (call.name.equals("getAllDynamicData") && call.param("informationType") == null
                && call.param("materialTypeId") != null) {
            // A DIY module's materials of one material type (and category), newest first, as
            // {"allRecord", "data": [{"informationType": 1, "dynamicInfo": moment}]}.
            List<ObjectNode> found = new ArrayList<>();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> moments = stores.get("moment");
                if (moments != null) for (ObjectNode m : moments.values()) {
                    if (!call.param("materialTypeId").equals(m.path("materialTypeId").asText()) || !holds(m, call.param("keyword"))) continue;
                    if (!matches(call.param("firstCategoryId"), m.path("firstCategoryId"))) continue;
                    if (!matches(call.param("secondCategoryId"), m.path("secondCategoryId"))) continue;
                    found.add(m);
                }
            }
            Collections.reverse(found);
            ObjectNode answer = JsonNodeFactory.instance.objectNode();
            answer.put("allRecord", found.size());
            ArrayNode data = answer.putArray("data");
            for (ObjectNode m : call.page(found)) {
                ObjectNode row = data.addObject();
                row.put("informationType", 1);
                row.set("dynamicInfo", m);
            }
            return answer;
        }
        if (call.name.equals("staffInOrgList")) {
            // The shops a staff member belongs to (its boss list), each with its page setup's staffMeMaterialShow.
            ArrayNode shops = JsonNodeFactory.instance.arrayNode();
            JsonNode show = PageSetups.serve(new StubServer.Call("getPageSetupDetail", call.params, null, call.shape)).path("staffMeMaterialShow");
            for (ObjectNode boss : StubServer.kept(stores, "boos")) {
                shops.addObject().put("orgId", boss.path("orgInfo").path("id").asLong())
                        .put("orgName", boss.path("orgInfo").path("orgName").asText()).set("staffMeMaterialShow", show);
            }
            return shops;
        }
        if (call.name.equals("getAllCategoryList") && call.param("materialTypeId") != null) {
            // A material type's categories, each with the count of the moments kept under it (countStr "(n)").
            ArrayNode categories = JsonNodeFactory.instance.arrayNode();
            for (ObjectNode category : StubServer.kept(stores, "category")) {
                if (!call.param("materialTypeId").equals(category.path("materialTypeId").asText())) continue;
                long count = StubServer.kept(stores, "moment").stream()
                        .filter(m -> m.path("firstCategoryId").asText().equals(category.path("id").asText())).count();
                categories.add(category.deepCopy().put("countStr", "(" + count + ")"));
            }
            return categories;
        }
        if (call.name.equals("distributionMaterialType")) {
            ArrayNode types = JsonNodeFactory.instance.arrayNode();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> kept = stores.get("distributionmaterialtype");
                LinkedHashMap<Long, ObjectNode> moments = stores.get("moment");
                if (kept != null) for (ObjectNode type : kept.values()) {
                    long count = moments == null ? 0 : moments.values().stream()
                            .filter(m -> m.path("materialTypeId").asText().equals(type.path("id").asText())).count();
                    types.add(type.has("count") ? type.deepCopy() : type.deepCopy().put("count", count));
                }
            }
            return types;
        }
        if (call.name.equals("syncShareMoment")) {
            // The shared moment synced counts one more sync; the account keeps its own copy (queryType 1)
            // under the material type and category chosen.
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> moments = stores.get("moment");
                ObjectNode source = moments == null ? null : moments.values().stream()
                        .filter(m -> m.path("id").asText().equals(call.param("momentId"))).findFirst().orElse(null);
                if (source != null) {
                    source.put("synchTimes", source.path("synchTimes").asInt(0) + 1).put("isSynchro", 2);
                    long id = StubServer.nextId();
                    ObjectNode copy = source.deepCopy().put("id", id).put("momentId", id).put("createTime", System.currentTimeMillis())
                            .put("materialTypeId", call.param("materialTypeId")).put("firstCategoryId", call.param("categoryId"));
                    copy.remove(List.of("queryType", "isSynchro", "synchTimes", "timeStr", "secondCategoryId"));
                    moments.put(id, copy);
                }
            }
            return JsonNodeFactory.instance.objectNode();
        }
        if (call.name.equals("getZeroYuanBuyActivityInfo") || call.name.equals("getStaffZeroYuanBuyActivityInfo")) {
            List<JsonNode> found = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (ObjectNode m : StubServer.kept(stores, "moment")) {
                JsonNode zero = m.path("zeroYuanBuy");
                if (!zero.isObject() || !zero.path("id").asText().equals(call.param("id"))) continue;
                boolean started = zero.path("startTime").asLong() <= now, underway = underway(zero, now);
                ObjectNode activity = ((ObjectNode) zero).deepCopy().put("remainderStock", zero.path("stock").asInt())
                        .put("isUnderway", underway).put("statusName", underway ? "进行中" : started ? "已结束" : "未开始");
                ObjectNode product;
                synchronized (stores) {
                    product = stores.getOrDefault("product", new LinkedHashMap<>()).get(m.path("productId").asLong());
                }
                if (product != null) activity.set("goodsDto", product.deepCopy().put("mainImageUrl", Products.mainImage(product))
                        .put("sellingPrice", product.path("retailPrice").asText()));
                found.add(activity);
            }
            ObjectNode answer = JsonNodeFactory.instance.objectNode().put("total", found.size());
            answer.putArray("data").addAll(call.page(found));
            return answer;
        }
        if (call.name.equals("getVideoStatisticsInfo")) {
            ObjectNode stats = ((ObjectNode) Resources.serve(call, owner, account, stores)).deepCopy();
            for (String count : new String[]{"playCount", "viewNum", "finishRate", "forwardRate"}) if (!stats.hasNonNull(count)) stats.put(count, 0);
            return stats;
        }
        if (!call.name.equals("getMomentList")) return null;
        JsonNode answer = Resources.serve(call, owner, account, stores).deepCopy();
        // Only the moments asked for: by keyword (in the text or title), material type and tab
        // (queryType: a moment is of the tab it was kept with, else the account's own, 1).
        ArrayNode rows = JsonNodeFactory.instance.arrayNode();
        String keyword = call.param("keyword");
        for (JsonNode m : answer.isArray() ? answer : answer.path("data")) {
            if (!holds(m, keyword)) continue;
            if (!matches(call.param("materialTypeId"), m.path("materialTypeId"))) continue;
            if (!matches(call.param("firstCategoryId"), m.path("firstCategoryId"))) continue;
            if (!matches(call.param("queryType"), m.has("queryType") ? m.get("queryType") : JsonNodeFactory.instance.numberNode(1))) continue;
            rows.add(m);
        }
        if (answer.isArray()) answer = rows;
        else ((ObjectNode) answer).put("total", rows.size()).set("data", rows);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        for (JsonNode row : rows) {
            if (!(row instanceof ObjectNode)) continue;
            ObjectNode moment = (ObjectNode) row;
            if (!moment.hasNonNull("timeStr")) moment.put("timeStr", format.format(new Date(moment.path("createTime").asLong())));
            // An article (momentType 8) is listed by its title, any other moment by its text.
            String text = moment.path("momentType").asInt() == 8 ? "title" : "content";
            if (!moment.hasNonNull("contentOfType")) moment.put("contentOfType", moment.path(text).asText(""));
            if (!moment.hasNonNull("browseNumDes")) moment.put("browseNumDes", "浏览 " + moment.path("viewNum").asInt(0));
            if (!moment.hasNonNull("viewCount")) moment.put("viewCount", moment.path("viewNum").asInt(0));
            if (!moment.hasNonNull("synchTimes")) moment.put("synchTimes", 0);
            // A moment related to a live is listed with it (relateLiveInfo), as getLiveShopInfo gives it to the account.
            JsonNode live = moment.hasNonNull("relateLiveId") ? Lives.serve(new StubServer.Call("getLiveShopInfo",
                    Map.of("liveId", moment.get("relateLiveId").asText()), null, Shapes.of("getLiveShopInfo")), account, stores) : null;
            if (live != null && live.has("id")) moment.set("relateLiveInfo", live);
            withRelated(stores, moment);
            // Its 0元购 is available while open (isOpen 2) and under way.
            JsonNode zero = moment.path("zeroYuanBuy");
            moment.put("isAvailableZeroDollarActivity", zero.path("isOpen").asInt() == 2 && underway(zero, System.currentTimeMillis()));
        }
        if (answer.has("list")) ((ObjectNode) answer).set("list", rows.deepCopy());
        return answer;
    }

    /** The moment with its related custom page (diyPageInfo) and activity (brandActivityDto, named by its title) as kept. */
    private static ObjectNode withRelated(Map<String, LinkedHashMap<Long, ObjectNode>> stores, ObjectNode moment) {
        ObjectNode page = keptRecord(stores, "diy", moment.path("diyPageId")), activity = keptRecord(stores, "activity", moment.path("brandActivityId"));
        if (page != null) moment.set("diyPageInfo", page);
        if (activity != null) moment.set("brandActivityDto", activity.deepCopy().put("name", activity.path("title").asText())
                .put("activityName", activity.path("title").asText()));
        return moment;
    }

    /** The [resource] record [id] names, from the account that keeps it, or null (at once when the moment names none). */
    private static ObjectNode keptRecord(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String resource, JsonNode id) {
        if (!id.isValueNode() || id.isNull()) return null;
        Map<String, LinkedHashMap<Long, ObjectNode>> keeping = StubServer.storesKeeping(resource, id.asText(), stores);
        synchronized (keeping) {
            return keeping.getOrDefault(resource, new LinkedHashMap<>()).get(id.asLong());
        }
    }

    /** A 0元购 is under way from its startTime to its endTime. */
    private static boolean underway(JsonNode zero, long now) {
        return zero.path("startTime").asLong() <= now && now < zero.path("endTime").asLong();
    }

    /** The moment's text, title or listed line holds the keyword, or none was asked. */
    private static boolean holds(JsonNode m, String keyword) {
        return keyword == null || (m.path("content").asText() + m.path("title").asText() + m.path("contentOfType").asText()).contains(keyword);
    }

    /** An asked id matches a record's, or nothing was asked. */
    private static boolean matches(String asked, JsonNode value) {
        return asked == null || asked.isEmpty() || asked.equals(value.asText());
    }
}
