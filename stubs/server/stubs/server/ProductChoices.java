/*
 * Part of the backend stand-in (see StubServer): the product choosers' list "momentProductList"
 * and the id list "appointmentProductIdList", both over the products the account has released
 * (saveProduct keeps them under "product"), newest first, filtered as MomentProductReqData asks:
 * name (a part of it), categoryIds (first or second category), hasSeckill false (no seckill
 * product), isHelpProduct 1 (no help activity), hasGroupPurchase false (no group purchase),
 * isMultiSku 0 (one spec only). The list answers {"allRecord": n, "data": [product, ...]} (each with
 * its relativeMoments, none kept here, its price named 零售价 unless kept with a sellingPriceName, and
 * goodsSupply.minRetailPrice its retail price in fen), the id list the ids as text.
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

final class ProductChoices {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private ProductChoices() {
    }

    /** The answer to a chooser's call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        boolean ids = call.name.equals("appointmentProductIdList");
        if (!ids && !call.name.equals("momentProductList")) return null;
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> products = stores.get("product");
            if (products != null) {
                for (ObjectNode p : products.values()) {
                    if (matches(call, p)) found.add(p);
                }
            }
        }
        Collections.reverse(found);
        if (ids) {
            ArrayNode list = NODES.arrayNode();
            for (ObjectNode p : found) list.add(p.path("id").asText());
            return list;
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("allRecord", found.size());
        ArrayNode data = answer.putArray("data");
        for (ObjectNode p : call.page(found)) {
            ObjectNode product = p.deepCopy();
            // The moments a product is shared with: the stand-in keeps none for it.
            if (!product.has("relativeMoments")) product.putArray("relativeMoments");
            // Its price is named as the product centre's rows name it (零售价 unless kept with a name), and its supply's
            // lowest retail price (minRetailPrice, which the group purchase's release form reads) is that price in fen.
            if (!product.hasNonNull("sellingPriceName")) product.put("sellingPriceName", "零售价");
            ObjectNode supply = product.path("goodsSupply").isObject() ? (ObjectNode) product.get("goodsSupply") : product.putObject("goodsSupply");
            if (!supply.hasNonNull("minRetailPrice")) supply.put("minRetailPrice", Products.fen(p));
            data.add(product);
        }
        return answer;
    }

    private static boolean matches(StubServer.Call call, ObjectNode p) {
        String name = call.param("name");
        if (name != null && !name.isEmpty() && !p.path("name").asText().contains(name)) return false;
        JsonNode categories = call.body == null ? null : call.body.get("categoryIds");
        if (categories != null && categories.isArray() && categories.size() > 0) {
            boolean in = false;
            for (JsonNode c : categories) {
                in |= c.asText().equals(p.path("firstCategoryId").asText())
                        || c.asText().equals(p.path("secondCategoryId").asText());
            }
            if (!in) return false;
        }
        if ("false".equals(call.param("hasSeckill")) && p.path("isSeckillProduct").asBoolean(false)) return false;
        if ("1".equals(call.param("isHelpProduct")) && p.path("isHelp").asBoolean(false)) return false;
        if ("false".equals(call.param("hasGroupPurchase")) && p.hasNonNull("groupPurchaseInfo")) return false;
        if ("0".equals(call.param("isMultiSku")) && p.path("isMultiSku").asInt(0) == 1) return false;
        return true;
    }
}
