/*
 * Part of the backend stand-in (see StubServer): ending a marketing activity and reading the running
 * popularity activity. "activityStop" ends (status 2) the activity its id names, whichever kind it
 * is; "getPopularityActivity" answers the newest popularity activity not ended, or no activity (no
 * id) when none runs, so the gather popularity page offers a new one. "createPuzzlePoster" keeps the
 * poster asked for (its title and images) and answers it; the stand-in draws no picture (a renderer
 * is not rebuilt), so the poster's imageUrl is the address of its first image.
 * "getGroupPurchaseList" lists the group purchases kept (addGroupPurchase), newest first, of the
 * asked state, which follows their times (1 running, 2 not started, 3 ended), and of the asked shop
 * (one kept without an orgId is the account's own), each with the name and main image (mainImages) of the
 * kept product its productId names; one released with no start or end time runs from its release to 7 days later.
 * "secKillActivityList" lists the seckills kept (addSecKillActivity), newest first, of the asked status, and
 * "getSecKillActivityDetail" reads one; each with the status its times give and buyLimit 0 (no limit) when
 * kept without one (see seckill).
 * The coupons listed ("ycCouponList", "queryStaffCouponList") carry the name of the kept category their
 * categoryId names (categoryName), which the coupon's edit page shows as its 适用范围.
 * "couponCategoryList" (the coupon card's 案例, addresses of pictures) answers the platform's example pictures
 * named in stubs/server/data/coupon-examples.json (placeholders, served as the posters are).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Activities {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Activities() {
    }

    /** The answer to an activity's end or the running popularity activity, or null when the call is neither. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        // Released with no times (发布即开始，7天后结束): kept from its release to 7 days later.
        if (call.name.equals("addGroupPurchase") && call.body instanceof ObjectNode
                && !call.body.hasNonNull("groupPurchaseStartTime") && !call.body.hasNonNull("groupPurchaseEndTime")) {
            long now = System.currentTimeMillis();
            ((ObjectNode) call.body).put("groupPurchaseStartTime", now).put("groupPurchaseEndTime", now + 7 * 24 * 60 * 60 * 1000L);
        }
        if (call.name.equals("getGroupPurchaseList")) {
            List<ObjectNode> found = new ArrayList<>();
            long now = System.currentTimeMillis();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> kept = stores.get("grouppurchase");
                if (kept != null) for (ObjectNode r : kept.values()) {
                    int state = r.path("groupPurchaseStartTime").asLong(0) > now ? 2
                            : r.hasNonNull("groupPurchaseEndTime") && r.path("groupPurchaseEndTime").asLong() <= now ? 3 : 1;
                    String orgId = r.hasNonNull("orgId") ? r.path("orgId").asText() : account == null ? null : account.path("orgId").asText();
                    if (call.param("status") != null && !call.param("status").equals(String.valueOf(state))) continue;
                    if (call.param("orgId") != null && !call.param("orgId").equals(orgId)) continue;
                    // The app posts the product's id: the row carries the kept product's name and main image.
                    ObjectNode row = r.deepCopy();
                    ObjectNode product = stores.getOrDefault("product", new LinkedHashMap<>()).get(r.path("productId").asLong());
                    if (product != null) {
                        row.set("name", product.get("name"));
                        row.put("mainImages", Products.mainImage(product));
                    }
                    found.add(row);
                }
            }
            Collections.reverse(found);
            return NODES.arrayNode().addAll(call.page(found));
        }
        if (call.name.equals("secKillActivityList")) {
            List<ObjectNode> found = new ArrayList<>();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> kept = stores.get("seckillactivity");
                if (kept != null) for (ObjectNode r : kept.values()) {
                    ObjectNode row = seckill(r);
                    if (call.param("status") == null || call.param("status").equals(row.path("status").asText())) found.add(0, row);
                }
            }
            return NODES.arrayNode().addAll(call.page(found));
        }
        if (call.name.equals("getSecKillActivityDetail")) {
            JsonNode kept = Resources.serve(call, "", account, stores);
            return kept.has("id") ? seckill((ObjectNode) kept) : kept;
        }
        if (call.name.equals("ycCouponList") || call.name.equals("queryStaffCouponList")) {
            JsonNode listed = Resources.serve(call, "", account, stores);
            if (!listed.isArray()) return listed;
            List<ObjectNode> rows = new ArrayList<>();
            synchronized (stores) {
                LinkedHashMap<Long, ObjectNode> categories = stores.getOrDefault("category", new LinkedHashMap<>());
                for (JsonNode r : listed) {
                    ObjectNode row = r.deepCopy();
                    ObjectNode category = categories.get(row.path("categoryId").asLong());
                    if (category != null) row.set("categoryName", category.get("name"));
                    rows.add(row);
                }
            }
            return NODES.arrayNode().addAll(rows);
        }
        if (call.name.equals("couponCategoryList")) return StubServer.data("coupon-examples.json");
        if (call.name.equals("activityStop")) {
            synchronized (stores) {
                for (LinkedHashMap<Long, ObjectNode> kept : stores.values()) {
                    for (ObjectNode r : kept.values()) {
                        if (r.path("id").asText().equals(call.param("id"))) r.put("status", 2);
                    }
                }
            }
            return NODES.objectNode();
        }
        if (call.name.equals("createPuzzlePoster")) {
            ObjectNode poster = NODES.objectNode().put("id", StubServer.nextId()).put("title", call.param("title"));
            JsonNode images = call.body == null ? NODES.arrayNode() : call.body.path("imgList");
            poster.set("imgList", images);
            poster.put("imageUrl", images.path(0).asText(null));
            synchronized (stores) {
                stores.computeIfAbsent("puzzleposter", k -> new LinkedHashMap<>()).put(poster.get("id").asLong(), poster);
            }
            return poster;
        }
        if (!call.name.equals("getPopularityActivity")) return null;
        ObjectNode running = NODES.objectNode();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get("popularityactivity");
            if (kept != null) for (ObjectNode r : kept.values()) if (r.path("status").asInt() != 2) running = r;
        }
        return running;
    }

    /**
     * A seckill as listed: its status follows its times (0 not started, 1 running, 2 ended) unless it was
     * closed (3), with the status's name (statusStr, as the list's tabs name it); a count nobody made reads 0,
     * and so does a purchase limit none was set (buyLimit 0: 不限购).
     */
    private static ObjectNode seckill(ObjectNode r) {
        long now = System.currentTimeMillis();
        int status = r.path("status").asInt() == 3 ? 3 : r.path("seckillStartTime").asLong(0) > now ? 0
                : r.hasNonNull("seckillEndTime") && r.path("seckillEndTime").asLong() <= now ? 2 : 1;
        ObjectNode row = r.deepCopy().put("status", status).put("statusStr", new String[]{"即将开始", "进行中", "已结束", "已关闭"}[status]);
        for (String count : new String[]{"viewNum", "saleTotal", "buyerCount"}) if (!row.hasNonNull(count)) row.put(count, 0);
        if (!row.hasNonNull("buyLimit")) row.put("buyLimit", 0);
        return row;
    }
}
