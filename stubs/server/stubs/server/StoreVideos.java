/*
 * Part of the backend stand-in (see StubServer): the blast store's albums of materials (videos,
 * materialType 1, and pictures, 2). What the app adds to an album (uploaded files by key, or
 * headquarters materials by id) is kept per account and answered back by album and type: the
 * list page by page, the counts, deletes and moves. The works the backend generates for the blast
 * store code are kept as "shopcodeopus" (generated once they have a resultVideoUrl, published with
 * status 1); the store release lists the generated ones not published and counts them all.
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

final class StoreVideos {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final String STORE = "shopvideo";
    private static final String WORKS = "shopcodeopus";

    private StoreVideos() {
    }

    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            // No generated works are kept here, so no material is used by one (status 2 would say it is).
            case "checkVideoUseStatus": return NODES.objectNode().put("status", 1);
            case "checkTopShopHasVideo": return topShop(call, account, stores);
            case "addShopVideo": return add(call, stores);
            case "shopVideoList":
            case "shopCodeVideoList": return list(call, stores);
            case "photoList": return albums(stores);
            case "importDouyinVideo": return importVideo(call, stores);
            case "douyinVideoInfoByLink": return videoOfLink(call);
            case "shopVideoStatistics": return statistics(call, stores);
            case "shopVideoDelete": return batch(call, stores, false);
            case "shopVideoMove": return batch(call, stores, true);
            case "shopCodeOpusList": return works(call, stores);
            case "shopCodeOpusStatistics": return workCounts(stores);
            default: return null;
        }
    }

    private static LinkedHashMap<Long, ObjectNode> store(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        return stores.computeIfAbsent(STORE, k -> new LinkedHashMap<>());
    }

    private static long longParam(StubServer.Call call, String key, long fallback) {
        String v = call.param(key);
        try {
            return v == null ? fallback : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The album's materials of the call's type, newest first. */
    private static List<ObjectNode> of(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores, long type) {
        long photoId = longParam(call, "photoId", 0);
        List<ObjectNode> found = new ArrayList<>();
        synchronized (stores) {
            for (ObjectNode r : store(stores).values()) {
                if (r.path("photoId").asLong() == photoId && (type == 0 || r.path("materialType").asLong() == type)) found.add(r);
            }
        }
        Collections.reverse(found);
        return found;
    }

    private static JsonNode add(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long type = longParam(call, "materialType", 1);
        List<String> keys = new ArrayList<>();
        List<ObjectNode> sources = new ArrayList<>();
        if (call.body != null) {
            call.body.path("uuIds").forEach(k -> keys.add(k.asText()));
            synchronized (stores) {
                for (JsonNode id : call.body.path("entityVideoIds")) {
                    ObjectNode source = store(stores).get(id.asLong());
                    if (source != null) sources.add(source);
                }
            }
        }
        if (keys.isEmpty() && sources.isEmpty()) throw new IllegalArgumentException("请选择要添加的素材");
        synchronized (stores) {
            for (String key : keys) {
                ObjectNode same = null;
                for (ObjectNode r : store(stores).values()) if (key.equals(r.path("videoUrl").asText())) same = r;
                if (same != null) put(call, stores, type, key, same.path("coverUrl").asText(), same.path("duration").asLong());
                else put(call, stores, type, key, "", 0);
            }
            for (ObjectNode s : sources) put(call, stores, type, s.path("videoUrl").asText(), s.path("coverUrl").asText(), s.path("duration").asLong());
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("total", of(call, stores, type).size());
        return answer;
    }

    /**
     * The org whose albums this album can add from: the account's own (it is its own headquarters
     * here) when another of its albums holds materials, else 0.
     */
    private static JsonNode topShop(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long photoId = longParam(call, "photoId", 0);
        synchronized (stores) {
            for (ObjectNode r : store(stores).values()) {
                if (r.path("photoId").asLong() != photoId && account != null) return NODES.numberNode(account.path("orgId").asLong());
            }
        }
        return NODES.numberNode(0);
    }

    /** The albums kept ("photo" records), each with how many videos (num) and pictures (picNum) it holds. */
    private static JsonNode albums(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        ArrayNode out = NODES.arrayNode();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> photos = stores.get("photo");
            if (photos == null) return out;
            for (ObjectNode p : photos.values()) {
                int num = 0, picNum = 0;
                for (ObjectNode r : store(stores).values()) {
                    if (r.path("photoId").asLong() != p.path("id").asLong()) continue;
                    if (r.path("materialType").asLong() == 1) num++; else picNum++;
                }
                out.addObject().put("id", p.path("id").asLong()).put("name", p.path("name").asText(p.path("photoName").asText()))
                        .put("num", num).put("picNum", picNum);
            }
        }
        return out;
    }

    /**
     * The Douyin video a link points to (a template of the shop's own is made from it), as far as
     * the link tells: its page and its id; the platform's own data of it can't be had here.
     */
    private static JsonNode videoOfLink(StubServer.Call call) {
        String url = call.param("url");
        String page = "https://www.douyin.com/video/";
        if (url == null || !url.startsWith(page)) throw new IllegalArgumentException("请输入包含有效的抖音链接");
        ObjectNode info = NODES.objectNode().put("videoUrl", url);
        String id = url.substring(page.length()).replaceAll("\\D.*$", "");
        if (id.matches("\\d{1,18}")) info.put("videoId", Long.parseLong(id));
        return info;
    }

    /** A Douyin video page imported into the album as a video material. */
    private static JsonNode importVideo(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        String url = call.param("url");
        if (url == null || !url.startsWith("https://www.douyin.com/video/")) throw new IllegalArgumentException("请输入包含有效的抖音链接");
        synchronized (stores) {
            put(call, stores, 1, url, "", 0);
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("total", of(call, stores, 1).size());
        return answer;
    }

    private static void put(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores, long type,
                            String url, String cover, long duration) {
        long id = StubServer.nextId();
        ObjectNode r = NODES.objectNode();
        long now = System.currentTimeMillis();
        r.put("id", id).put("photoId", longParam(call, "photoId", 0)).put("materialType", type)
                .put("videoUrl", url).put("coverUrl", cover).put("duration", duration)
                .put("createTime", now).put("updateTime", now);
        String taskId = call.param("taskId");
        if (taskId != null) r.put("taskId", Long.parseLong(taskId));
        store(stores).put(id, r);
    }

    private static JsonNode list(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<ObjectNode> all = of(call, stores, longParam(call, "materialType", 1));
        int size = (int) longParam(call, "pageSize", 20);
        int index = (int) Math.max(1, longParam(call, "pageIndex", 1));
        ArrayNode page = NODES.arrayNode();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) page.add(all.get(i));
        return page;
    }

    private static JsonNode statistics(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long taskId = longParam(call, "taskId", -1);
        int videos = 0, pictures = 0, taskVideos = 0, taskPictures = 0;
        long taskDuration = 0;
        for (ObjectNode r : of(call, stores, 0)) {
            boolean video = r.path("materialType").asLong() == 1;
            boolean ofTask = taskId > 0 && r.path("taskId").asLong(-1) == taskId;
            if (video) videos++; else pictures++;
            if (ofTask && video) {
                taskVideos++;
                taskDuration += r.path("duration").asLong();
            } else if (ofTask) taskPictures++;
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("totalVideoNum", videos).put("totalPicNum", pictures).put("taskVideoNum", taskVideos)
                .put("taskPicNum", taskPictures).put("taskVideoDuration", taskDuration);
        ArrayNode folders = answer.putArray("folderList");
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> photos = stores.get("photo");
            if (photos != null) photos.values().forEach(p -> folders.addObject().put("id", p.path("id").asLong())
                    .put("name", p.path("name").asText(p.path("photoName").asText())));
        }
        return answer;
    }

    /** Deletes, or moves to parId, the materials named by ids (all of the type with selectAll 1). */
    private static JsonNode batch(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores, boolean move) {
        boolean all = "1".equals(call.param("selectAll"));
        Set<Long> ids = new HashSet<>();
        if (call.body != null) call.body.path("ids").forEach(i -> ids.add(i.asLong()));
        long parId = longParam(call, "parId", 0);
        if (move && parId <= 0) throw new IllegalArgumentException("请选择要移至的文件夹");
        int done = 0;
        synchronized (stores) {
            for (ObjectNode r : of(call, stores, longParam(call, "materialType", 1))) {
                if (!all && !ids.contains(r.path("id").asLong())) continue;
                if (move) r.put("photoId", parId);
                else store(stores).remove(r.path("id").asLong());
                done++;
            }
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("total", done);
        return answer;
    }

    private static List<ObjectNode> works(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.get(WORKS);
            return kept == null ? new ArrayList<>() : new ArrayList<>(kept.values());
        }
    }

    private static boolean generated(ObjectNode work) {
        return !work.path("resultVideoUrl").asText().isEmpty();
    }

    /** The generated works not published, newest first, a page of them; each names itself as shopOpusId. */
    private static JsonNode works(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode w : works(stores)) {
            if (generated(w) && w.path("status").asInt() != 1) found.add(w.deepCopy().put("shopOpusId", w.path("id").asLong()));
        }
        Collections.reverse(found);
        ArrayNode out = NODES.arrayNode();
        call.page(found).forEach(out::add);
        return out;
    }

    private static JsonNode workCounts(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long all = 0, toGenerate = 0, unpublished = 0, published = 0;
        for (ObjectNode w : works(stores)) {
            all++;
            if (!generated(w)) toGenerate++;
            else if (w.path("status").asInt() == 1) published++;
            else unpublished++;
        }
        return NODES.objectNode().put("worksNum", all).put("unCompletedNum", toGenerate)
                .put("unPublishNum", unpublished).put("publishWorksNum", published);
    }
}
