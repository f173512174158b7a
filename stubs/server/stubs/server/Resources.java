/*
 * Part of the backend stand-in (see StubServer): keeps what the app posts, per account, and answers
 * create / update / delete / list / detail calls from it. The verb comes from the words of the call's
 * name, the resource from the words left (those before "By"), so "addCoupon", "editCoupon",
 * "ycCouponList" and "ycCouponDelete" all work on the coupons. Nothing is made up: an unknown record
 * is an empty object, a count is the number of records kept.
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

final class Resources {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private static final Set<String> CREATE = Set.of("add", "save", "create", "publish", "release", "submit");
    private static final Set<String> UPDATE = Set.of("update", "updata", "edit", "modify", "set", "change");
    private static final Set<String> DELETE = Set.of("delete", "del", "remove", "cancel");
    private static final Set<String> LIST = Set.of("list", "page");
    private static final Set<String> READ = Set.of("get", "query", "info", "detail", "new");
    /** Resources that are the signed-in account itself. */
    private static final Set<String> ACCOUNT = Set.of("own", "account", "org", "user", "personal", "shop");

    private Resources() {
    }

    static JsonNode serve(StubServer.Call call, String owner, ObjectNode account,
                          Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<String> nouns = new ArrayList<>();
        boolean create = false, update = false, delete = false, list = false;
        for (String w : call.words) {
            if (w.equals("by")) break;
            if (w.equals("txt")) w = "text";
            if (w.equals("ops")) {
                // An "...Ops" call names its operation in the body's type: 1 add, 2 edit, 3 delete.
                String type = call.param("type");
                create = "1".equals(type);
                update = "2".equals(type);
                delete = "3".equals(type);
                continue;
            }
            if (CREATE.contains(w)) create = true;
            else if (UPDATE.contains(w)) update = true;
            else if (DELETE.contains(w)) delete = true;
            else if (LIST.contains(w)) list = true;
            else if (!READ.contains(w)) nouns.add(w);
        }
        String resource = String.join("", nouns);
        // A settings call with a body and no verb ("salesSetting") saves the settings; the newest
        // saved one is what its read ("salesSettingInfo") answers.
        if (!create && !update && !delete && !list && nouns.size() == call.words.size()
                && call.body instanceof ObjectNode && resource.endsWith("setting")) create = true;
        // A call that names no verb and reads nothing, but carries values and no id (e.g.
        // "promoteSetting"), sets the resource: its values are kept and its reads give them back.
        if (!create && !update && !delete && !list && !call.params.isEmpty() && idValues(call).isEmpty()
                && call.words.stream().noneMatch(READ::contains)) {
            update = true;
        }
        // A "config..." call (configCancelOrderTime) sets the values it carries on the account, whose
        // org info then reads them back.
        if (!call.words.isEmpty() && call.words.get(0).equals("config") && account != null) {
            call.params.forEach(account::put);
            return call.shape == Shapes.Shape.LIST ? NODES.arrayNode().add(account) : account;
        }
        if (ACCOUNT.contains(resource)) {
            JsonNode self = account == null ? NODES.objectNode() : account;
            // An update of the account itself (e.g. its org's name) is kept on it.
            if (update && account != null) call.params.forEach((k, v) -> {
                if (!k.equals("id") && !k.equals("phone") && !k.equals("token")) account.put(k, v);
            });
            return call.shape == Shapes.Shape.LIST ? NODES.arrayNode().add(self) : self;
        }
        synchronized (stores) {
            if (delete) {
                // A delete by a shorter name ("delComment") also finds the records kept under a
                // longer one ending with it ("liveUserComment"); only the ids it names go.
                List<LinkedHashMap<Long, ObjectNode>> from = matching(stores, resource);
                for (Map.Entry<String, LinkedHashMap<Long, ObjectNode>> e : stores.entrySet()) {
                    if (!resource.isEmpty() && e.getKey().endsWith(resource) && !from.contains(e.getValue())) from.add(e.getValue());
                }
                return deleted(call, from);
            }
            if (update) return written(call, upsert(call, stores, resource, true));
            if (create) return written(call, upsert(call, stores, resource, false));
            List<LinkedHashMap<Long, ObjectNode>> kept = matching(stores, resource);
            // A read by "<noun>Id" of a resource not kept (getLiveShopInfo(liveId)) reads the <noun> records.
            for (String k : call.params.keySet()) {
                if (kept.isEmpty() && k.endsWith("Id") && !list) kept = matching(stores, k.substring(0, k.length() - 2).toLowerCase());
            }
            List<ObjectNode> records = new ArrayList<>();
            for (LinkedHashMap<Long, ObjectNode> store : kept) records.addAll(store.values());
            Collections.reverse(records);
            // A polled list asks by cursor: "maxId" for what is newer than the newest it shows,
            // "minId" for what is older than the oldest.
            long maxId = longParam(call, "maxId"), minId = longParam(call, "minId");
            records.removeIf(r -> (maxId > 0 && r.path("id").asLong() <= maxId) || (minId > 0 && r.path("id").asLong() >= minId));
            // A list asked "...By<Field>" (shopCodeWorksCategoryListByLabelId) gives the records whose
            // field has the value the call names.
            int by = call.words.indexOf("by");
            if (list && by >= 0 && by < call.words.size() - 1) {
                StringBuilder field = new StringBuilder(call.words.get(by + 1));
                for (String w : call.words.subList(by + 2, call.words.size())) {
                    field.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
                }
                String value = call.param(field.toString());
                if (value != null) records.removeIf(r -> !value.equals(r.path(field.toString()).asText()));
            }
            if (list || call.shape == Shapes.Shape.LIST) return listed(call, records);
            return read(call, records, isCount(call));
        }
    }

    /** The stores of this resource: its own, and those whose name ends the resource ("coupon" for "yccoupon"). */
    private static List<LinkedHashMap<Long, ObjectNode>> matching(Map<String, LinkedHashMap<Long, ObjectNode>> stores,
                                                                 String resource) {
        List<LinkedHashMap<Long, ObjectNode>> found = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<Long, ObjectNode>> e : stores.entrySet()) {
            if (!e.getKey().isEmpty() && resource.endsWith(e.getKey())) found.add(e.getValue());
        }
        return found;
    }

    private static ObjectNode upsert(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores,
                                     String resource, boolean update) {
        ObjectNode input = NODES.objectNode();
        call.params.forEach(input::put);
        if (call.body instanceof ObjectNode) input.setAll((ObjectNode) call.body);
        else if (call.body != null) input.set("list", call.body);
        // A null field says nothing; it neither sets nor clears what is kept.
        for (java.util.Iterator<JsonNode> it = input.elements(); it.hasNext(); ) {
            if (it.next().isNull()) it.remove();
        }
        // A record sent as "<noun>Name" (categoryName) is listed back under name as well.
        String named = null;
        for (java.util.Iterator<String> it = input.fieldNames(); it.hasNext(); ) {
            String k = it.next();
            if (k.endsWith("Name") && resource.endsWith(k.substring(0, k.length() - 4).toLowerCase())) named = k;
        }
        if (named != null && !input.has("name")) input.set("name", input.get(named));
        if (update) {
            Set<String> keys = idValues(call);
            for (LinkedHashMap<Long, ObjectNode> store : matching(stores, resource)) {
                for (ObjectNode record : store.values()) {
                    if (keys.contains(record.path("id").asText())) {
                        input.remove("id");
                        return record.setAll(input);
                    }
                }
            }
        }
        long id = input.path("id").asLong(0) > 0 ? input.get("id").asLong() : StubServer.nextId();
        input.put("id", id);
        // A new record is given back under "<noun>Id" too (dyLiveCreate's answer is read as liveId).
        if (!update && !nounId(call).isEmpty() && !input.has(nounId(call))) input.put(nounId(call), id);
        if (!input.hasNonNull("createTime")) input.put("createTime", System.currentTimeMillis());
        stores.computeIfAbsent(resource, k -> new LinkedHashMap<>()).put(id, input);
        return input;
    }

    /** The call's last noun with "Id" (liveId for dyLiveCreate), or "" when it has none. */
    private static String nounId(StubServer.Call call) {
        String noun = "";
        for (String w : call.words) {
            if (w.equals("by")) break;
            if (!CREATE.contains(w) && !UPDATE.contains(w) && !DELETE.contains(w) && !LIST.contains(w) && !READ.contains(w)) noun = w;
        }
        return noun.isEmpty() ? "" : noun + "Id";
    }

    private static JsonNode written(StubServer.Call call, ObjectNode record) {
        switch (call.shape) {
            case NUMBER: return NODES.numberNode(record.get("id").asLong());
            case TEXT: return NODES.textNode(record.get("id").asText());
            case BOOLEAN: return NODES.booleanNode(true);
            case LIST: return NODES.arrayNode().add(record);
            default: return record;
        }
    }

    private static JsonNode deleted(StubServer.Call call, List<LinkedHashMap<Long, ObjectNode>> stores) {
        Set<String> keys = idValues(call);
        int removed = 0;
        for (LinkedHashMap<Long, ObjectNode> store : stores) {
            int before = store.size();
            store.values().removeIf(r -> keys.contains(r.path("id").asText()));
            removed += before - store.size();
        }
        switch (call.shape) {
            case NUMBER: return NODES.numberNode(removed);
            case BOOLEAN: return NODES.booleanNode(removed > 0);
            case TEXT: return NODES.textNode(String.valueOf(removed));
            case LIST: return NODES.arrayNode();
            default: return NODES.objectNode();
        }
    }

    /** One page of records: an array where the caller reads a list, else {data, list, total, ...}. */
    private static JsonNode listed(StubServer.Call call, List<ObjectNode> records) {
        int pageSize = intParam(call, "pageSize", records.size() == 0 ? 20 : records.size());
        int pageIndex = Math.max(1, intParam(call, "pageIndex", 1));
        ArrayNode page = NODES.arrayNode();
        for (int i = (pageIndex - 1) * pageSize; i < records.size() && i < pageIndex * pageSize; i++) page.add(records.get(i));
        switch (call.shape) {
            case LIST: return page;
            case NUMBER: return NODES.numberNode(records.size());
            case BOOLEAN: return NODES.booleanNode(!records.isEmpty());
            case TEXT: return NODES.textNode(String.valueOf(records.size()));
            default:
                ObjectNode node = NODES.objectNode();
                node.set("data", page);
                node.set("list", page.deepCopy());
                node.put("total", records.size()).put("pageIndex", pageIndex).put("pageSize", pageSize);
                return node;
        }
    }

    /** The record the call names by an id, else (with no id given) the latest one. */
    private static JsonNode read(StubServer.Call call, List<ObjectNode> records, boolean count) {
        if (count) return NODES.numberNode(records.size());
        Set<String> keys = idValues(call);
        ObjectNode found = null;
        for (ObjectNode record : records) {
            if (keys.contains(record.path("id").asText())) {
                found = record;
                break;
            }
        }
        if (found == null && keys.isEmpty() && !records.isEmpty()) found = records.get(0);
        switch (call.shape) {
            case BOOLEAN: return found == null ? NODES.nullNode() : NODES.booleanNode(true);
            case NUMBER: return found == null ? NODES.nullNode() : NODES.numberNode(found.get("id").asLong());
            case TEXT: return found == null ? NODES.nullNode() : NODES.textNode(found.get("id").asText());
            default: return found == null ? NODES.objectNode() : found;
        }
    }

    private static boolean isCount(StubServer.Call call) {
        String last = call.words.isEmpty() ? "" : call.words.get(call.words.size() - 1);
        return (last.equals("num") || last.equals("count") || last.equals("total") || last.equals("toalt"))
                && (call.shape == Shapes.Shape.UNKNOWN || call.shape == Shapes.Shape.NUMBER);
    }

    /** Values of "id", of any "...Id" parameter and of "ids"/"...Ids"/"...IdList" lists. */
    private static Set<String> idValues(StubServer.Call call) {
        Set<String> keys = new HashSet<>();
        call.params.forEach((k, v) -> {
            if (k.equals("id") || k.endsWith("Id")) keys.add(v);
        });
        if (call.body != null && call.body.isObject()) {
            call.body.fields().forEachRemaining(e -> {
                String k = e.getKey();
                JsonNode v = e.getValue();
                if ((k.equals("id") || k.endsWith("Id")) && v.isValueNode()) keys.add(v.asText());
                if ((k.equals("ids") || k.endsWith("Ids") || k.endsWith("IdList")) && v.isArray()) {
                    v.forEach(x -> keys.add(x.asText()));
                }
            });
        }
        keys.remove("null");
        return keys;
    }

    private static int intParam(StubServer.Call call, String key, int fallback) {
        try {
            String v = call.param(key);
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longParam(StubServer.Call call, String key) {
        try {
            String v = call.param(key);
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
