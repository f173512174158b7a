/*
 * Part of the backend stand-in (see StubServer): the shop's page (DIY) setup, getPageSetupDetail. The
 * app keeps no setup of its own, so every account gets the platform's default setup, read from the
 * data file stubs/server/data/page-setup.json: the more menu (moreMenuConfig: each entry's id, the
 * action the app takes on it, and name), the banners (off) and the switches.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

final class PageSetups {

    private static final String FILE = "page-setup.json";

    private static JsonNode setup;

    private PageSetups() {
    }

    /** The answer to getPageSetupDetail, or null when the call is not it. */
    static JsonNode serve(StubServer.Call call) {
        if (!call.name.equals("getPageSetupDetail")) return null;
        return load().get("setup").deepCopy();
    }

    /** The platform's default setup (stubs/server/data). */
    private static synchronized JsonNode load() {
        if (setup == null) setup = StubServer.data(FILE);
        return setup;
    }
}
