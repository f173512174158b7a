/*
 * Part of the backend stand-in (see StubServer): the content list call "getAllDynamicData" asked
 * for products (informationType 2), as the product centre pages through it. It answers from the
 * products the account has released (saveProduct keeps them under "product"), newest first, those
 * that match the request's status, categories, keyword (in the name), task label (labelId 8: task
 * products) and isShare (2 synced, 3 self-released): {"allRecord": n, "data": [{"informationType":
 * 2, "productInfo": record}, ...]}.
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

    private Products() {
    }

    /** The answer to a product list call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (!call.name.equals("getAllDynamicData") || !String.valueOf(PRODUCT).equals(call.param("informationType"))) return null;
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
        int pageSize = Math.max(1, parse(call.param("pageSize"), 20));
        int pageIndex = Math.max(1, parse(call.param("pageIndex"), 1));
        ObjectNode answer = NODES.objectNode();
        answer.put("allRecord", found.size());
        ArrayNode data = answer.putArray("data");
        for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) {
            ObjectNode item = data.addObject();
            item.put("informationType", PRODUCT);
            item.set("productInfo", found.get(i));
        }
        return answer;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
