/*
 * Part of the backend stand-in (see StubServer): the content list call "getAllDynamicData" asked
 * for products (informationType 2), as the product centre pages through it. It answers from the
 * products the account has released (saveProduct keeps them under "product"), newest first, those
 * that match the request's status, categories, keyword (in the name), task label (labelId 8: task
 * products) and isShare (2 synced, 3 self-released): {"allRecord": n, "data": [{"informationType":
 * 2, "productInfo": record}, ...]}, its price (retailPrice, in yuan as posted) named 零售价 unless kept
 * with a sellingPriceName; with a bossOrgId, those of that shop (a followed shop's). Also the
 * materials related to a product or a live (relations), and the products the shop recommends (recommend).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Products {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final int PRODUCT = 2;
    private static final String TASK_LABEL = "8";
    /** The material centre's tabs a moment is kept under (queryType 1-4), as the app names them. */
    private static final String[] SOURCES = {"我的素材", "总部素材", "门店素材", "共享素材"};

    private Products() {
    }

    /** The answer to a product list call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        JsonNode related = relations(call, stores);
        if (related != null) return related;
        JsonNode recommended = recommend(call, stores);
        if (recommended != null) return recommended;
        if (!call.name.equals("getAllDynamicData") || !String.valueOf(PRODUCT).equals(call.param("informationType"))) return null;
        stores = StubServer.storesOfOrg(call.param("bossOrgId"), stores);
        String status = call.param("status");
        String first = call.param("firstCategoryId");
        String second = call.param("secondCategoryId");
        String keyword = call.param("keyword");
        boolean tasks = TASK_LABEL.equals(call.param("labelId"));
        String isShare = call.param("isShare");
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> products = stores.get("product");
            if (products != null) {
                for (ObjectNode p : products.values()) {
                    if (status != null && !status.equals(p.path("status").asText())) continue;
                    if (first != null && !first.equals(p.path("firstCategoryId").asText())) continue;
                    if (second != null && !second.equals(p.path("secondCategoryId").asText())) continue;
                    if (keyword != null && !keyword.isEmpty() && !p.path("name").asText().contains(keyword)) continue;
                    if (tasks != p.path("isTaskProduct").asBoolean(false)) continue;
                    if ("2".equals(isShare) && !p.path("isSync").asBoolean(false)) continue;
                    if ("3".equals(isShare) && p.path("isSync").asBoolean(false)) continue;
                    found.add(p);
                }
            }
        }
        Collections.reverse(found);
        ObjectNode answer = NODES.objectNode();
        answer.put("allRecord", found.size());
        ArrayNode data = answer.putArray("data");
        for (ObjectNode product : call.page(found)) {
            ObjectNode item = data.addObject();
            item.put("informationType", PRODUCT);
            // A product nobody has viewed yet reads a view count of 0; its price is named the retail price
            // (零售价, the app's own name for it while the shop names none).
            ObjectNode info = product.deepCopy();
            if (!info.hasNonNull("viewNum")) info.put("viewNum", 0);
            if (!info.hasNonNull("sellingPriceName")) info.put("sellingPriceName", "零售价");
            item.set("productInfo", info);
        }
        return answer;
    }

    /**
     * addRecommend / removeRecommend(id) mark the kept product the id names recommended or not (its
     * isRecommendProduct, as the list gives it back); recommendToalt answers how many are. Null for any other call.
     */
    private static JsonNode recommend(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        boolean add = call.name.equals("addRecommend");
        if (!add && !call.name.equals("removeRecommend") && !call.name.equals("recommendToalt")) return null;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> products = stores.getOrDefault("product", new LinkedHashMap<>());
            if (call.name.equals("recommendToalt")) {
                return NODES.numberNode(products.values().stream().filter(p -> p.path("isRecommendProduct").asBoolean(false)).count());
            }
            ObjectNode product = call.param("id") == null ? null : products.get(Long.valueOf(call.param("id")));
            if (product != null) product.put("isRecommendProduct", add);
            return NODES.objectNode();
        }
    }

    /** A kept product's main image: its mainImageUrl, else the first of its mainImagesUrl (null when it has none). */
    static String mainImage(JsonNode product) {
        return product.hasNonNull("mainImageUrl") ? product.get("mainImageUrl").asText() : product.path("mainImagesUrl").path(0).asText(null);
    }

    /** A kept product's retail price (in yuan, as posted: "39.9") in fen (3990); null when it has none. */
    static Long fen(JsonNode product) {
        String yuan = product.path("retailPrice").asText();
        return yuan.isEmpty() ? null : new java.math.BigDecimal(yuan).movePointRight(2).longValue();
    }

    /**
     * A related moment as the lists show it (as Moments fills its list's rows): contentOfType its text (an article's
     * title), sourceInfo the tab it is kept under (the account's own without one), 0 visitors and views when unset.
     */
    private static ObjectNode listed(ObjectNode moment) {
        ObjectNode row = moment.deepCopy();
        if (!row.hasNonNull("contentOfType")) row.put("contentOfType", row.path(row.path("momentType").asInt() == 8 ? "title" : "content").asText(""));
        if (!row.hasNonNull("sourceInfo")) row.put("sourceInfo", "来源：" + SOURCES[Math.floorMod(row.path("queryType").asInt(1) - 1, SOURCES.length)]);
        if (!row.hasNonNull("viewCount")) row.put("viewCount", 0);
        if (!row.hasNonNull("viewNum")) row.put("viewNum", 0);
        return row;
    }

    /** Keeps the relation {key: owner, momentId} under "momentrelation"; the caller holds the stores' lock. */
    static void relate(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String key, String owner, String momentId) {
        long id = StubServer.nextId();
        stores.computeIfAbsent("momentrelation", k -> new LinkedHashMap<>())
                .put(id, NODES.objectNode().put("id", id).put(key, owner).put("momentId", momentId));
    }

    /**
     * The materials related to a product or a live: productRelateMoment / liveRelateMoment keep
     * {productId or liveId, momentId} under "momentrelation" for each of momentIds, the cancel calls
     * drop them, and getRelativeDynamic(productId or liveId) / orgMomentListByRelateLive(liveId) list
     * the related moments the account keeps, newest relation first: {"allRecord": n, "data": [...]}.
     * Null for any other call (or a getRelativeDynamic of neither).
     */
    private static JsonNode relations(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        String key;
        switch (call.name) {
            case "productRelateMoment": case "cancelProductRelateMoment": key = "productId"; break;
            case "liveRelateMoment": case "cancelLiveRelateMoment": case "orgMomentListByRelateLive": key = "liveId"; break;
            case "getRelativeDynamic": key = call.param("productId") != null ? "productId" : call.param("liveId") != null ? "liveId" : null; break;
            default: return null;
        }
        if (key == null) return null;
        String owner = call.param(key);
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.computeIfAbsent("momentrelation", k -> new LinkedHashMap<>());
            if (call.name.endsWith("RelateMoment")) {
                boolean cancel = call.name.startsWith("cancel");
                for (JsonNode momentId : call.body == null ? NODES.arrayNode() : call.body.path("momentIds")) {
                    kept.values().removeIf(r -> r.path(key).asText().equals(owner) && r.path("momentId").asText().equals(momentId.asText()));
                    if (!cancel) relate(stores, key, owner, momentId.asText());
                }
                return NODES.objectNode();
            }
            List<ObjectNode> found = new ArrayList<>();
            for (ObjectNode relation : kept.values()) {
                if (!relation.path(key).asText().equals(owner)) continue;
                for (Map.Entry<String, LinkedHashMap<Long, ObjectNode>> e : stores.entrySet()) {
                    if (!e.getKey().endsWith("moment")) continue;
                    for (ObjectNode moment : e.getValue().values()) {
                        if (relation.path("momentId").asText().equals(moment.path("id").asText())) found.add(listed(moment));
                    }
                }
            }
            Collections.reverse(found);
            ObjectNode answer = NODES.objectNode();
            answer.put("allRecord", found.size());
            ArrayNode data = answer.putArray("data");
            call.page(found).forEach(data::add);
            return answer;
        }
    }
}
