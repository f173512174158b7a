/*
 * Part of the backend stand-in (see StubServer): the shop's home page (diyIndexPage with pageType 1,
 * the DIY page type INDEX). The app keeps no home page of its own, so every shop gets the platform's
 * default page for a new shop, read from the data file stubs/server/data/home-page.json: the "shop"
 * page for an owner or administrator, the "staff" page for a staff account (roleType 4). A tile whose
 * url is a page path ("/h5/...") is answered as an address on the stand-in's own host, where the
 * app's H5 root points. A "living" module lists the account's lives (kept under "live"), newest first.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomePages {

    static final int INDEX_PAGE = 1;
    static final int ROLE_STAFF = 4;
    private static final String FILE = "home-page.json";

    private static JsonNode pages;

    private HomePages() {
    }

    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores, String origin) {
        if (!call.name.equals("diyIndexPage") || call.intParam("pageType", 0) != INDEX_PAGE) return null;
        boolean staff = account != null && account.path("roleType").asInt() == ROLE_STAFF;
        JsonNode page = load().get(staff ? "staff" : "shop").deepCopy();
        for (JsonNode module : page.path("moduleList")) {
            JsonNode data = module.path("data");
            if (data.isArray()) data.forEach(item -> resolve(item, origin));
            else resolve(data, origin);
            if (module.path("name").asText().equals("living") && data.isObject()) {
                LinkedHashMap<Long, ObjectNode> kept = stores.get("live");
                List<ObjectNode> lives = kept == null ? new ArrayList<>() : new ArrayList<>(kept.values());
                Collections.reverse(lives);
                ((ObjectNode) data).putArray("liveInfoList").addAll(lives);
            }
        }
        return page;
    }

    /** A tile's page path as an address on [origin]. */
    private static void resolve(JsonNode item, String origin) {
        JsonNode jump = item.path("jump");
        if (jump.isObject() && jump.path("url").asText().startsWith("/")) {
            ((ObjectNode) jump).put("url", origin + jump.path("url").asText());
        }
    }

    /** The platform's default pages (stubs/server/data). */
    private static synchronized JsonNode load() {
        if (pages == null) pages = StubServer.data(FILE);
        return pages;
    }
}
