/*
 * Part of the backend stand-in (see StubServer): the voice-to-text tasks of the script page (a
 * recorded or mixed voice turned into its words and subtitles) and the AI mix's voice styles.
 * Speech recognition is an engine the stand-in does not rebuild: "voiceToText" keeps a task for
 * the voice's URL and answers its id; "getRawtextResult" answers a kept task done (status 1) with
 * the words it heard, none (empty asideText, no subtitles), and an unknown task failed (status 3).
 * It has no voices, so "rawtextResult" lists none.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class Voices {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Voices() {
    }

    /** The answer to a voice call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "voiceToText": {
                long id = StubServer.nextId();
                synchronized (stores) {
                    stores.computeIfAbsent("voicetask", k -> new LinkedHashMap<>())
                            .put(id, NODES.objectNode().put("id", id).put("url", call.param("url")));
                }
                return NODES.textNode(String.valueOf(id));
            }
            case "getRawtextResult": {
                boolean kept;
                synchronized (stores) {
                    LinkedHashMap<Long, ObjectNode> tasks = stores.get("voicetask");
                    kept = tasks != null && tasks.values().stream()
                            .anyMatch(t -> t.path("id").asText().equals(call.param("taskId")));
                }
                ObjectNode answer = NODES.objectNode();
                if (!kept) return answer.put("status", 3);
                answer.put("status", 1).put("asideText", "").putArray("asideTextObject");
                return answer;
            }
            case "rawtextResult":
                return NODES.arrayNode();
            default:
                return null;
        }
    }
}
