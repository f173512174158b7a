/*
 * Part of the backend stand-in (see StubServer): the shop's tasks as the task centre reads them. The
 * tasks are the records the app posts with newBrandTaskAdd / newBrandTaskUpdate (kept by Resources
 * under "brandtask"); here they are listed by state, counted and started or ended early. A task's
 * state follows its own times: not started before its start, ended after its end (none: ended by
 * hand), running between; one that starts on release is listed from its release. Its steps are its targets grouped by
 * the step number they carry (with their kind, content and 阶梯); its detail is the task with its steps; the tasks of
 * org 0 are the platform's templates, a data file (stubs/server/data/task-templates.json) with the shop's own targets
 * of their names, listed whatever their state; it goes to the shop's staff (allPeopleNum, getTaskMemberInfo). A
 * repeating task
 * (daily, weekly, monthly) runs in rounds from its start, each ending when the next day, Monday or month begins (or at
 * the task's end); it is listed with its current round's times, its rounds are listed (getNewTaskTime) and one round of
 * it is read (newStaffTaskRank). A staff member's or
 * an administrator's calls are answered from the tasks of the shop it works for (StubServer hands
 * over that shop's account and records).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tasks {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    static final String RESOURCE = "brandtask";
    private static final String TEMPLATES = "task-templates.json";

    /** List states, as the task centre's tabs ask for them. */
    static final int NOT_STARTED = 1, RUNNING = 2, ENDED = 3;
    /** The style of the ranking ("必达") tasks; the others are content-promotion tasks. */
    static final int STYLE_SORT = 2;
    /** The cycles of a task (CreateTaskIFace.TaskCycle): once, or a round each day, week or month. */
    static final int CYCLE_STAGE = 1, CYCLE_DAY = 2, CYCLE_WEEK = 3, CYCLE_MONTH = 4;

    private Tasks() {
    }

    /** The answer to a task-centre call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        switch (call.name) {
            case "newBrandTaskList":
            case "brandTaskList":
                synchronized (stores) {
                    return list(call, account, tasks(stores), stores);
                }
            case "brandTaskListByLive":
                // The tasks that promote one live room: its id is the task's busId, of the asked type (4, live).
                synchronized (stores) {
                    List<ObjectNode> ofLive = new ArrayList<>();
                    for (ObjectNode task : tasks(stores)) {
                        if (task.path("busId").asText().equals(call.param("busId"))
                                && task.path("type").asText().equals(call.param("type"))) ofLive.add(task);
                    }
                    return list(call, account, ofLive, stores);
                }
            case "getNewTaskCount":
            case "getTaskCount":
                synchronized (stores) {
                    return counts(tasks(stores));
                }
            case "getNewTaskDetail":
                synchronized (stores) {
                    List<ObjectNode> known = tasks(stores);
                    known.addAll(templates(stores));
                    for (ObjectNode task : known) {
                        if (task.path("id").asText().equals(call.param("id"))) return item(task, account, System.currentTimeMillis(), people(stores));
                    }
                    return NODES.objectNode();
                }
            case "getNewTaskTime":
                // The rounds of the task a staff member's listed task was released as (taskSourceId).
                synchronized (stores) {
                    ArrayNode rounds = NODES.arrayNode();
                    for (ObjectNode task : tasks(stores)) {
                        if (task.path("id").asText().equals(call.param("taskSourceId"))) rounds.addAll(rounds(task, System.currentTimeMillis()));
                    }
                    return rounds;
                }
            case "newStaffTaskRank":
                // One round (taskTimeId) of a task (taskId): the task as listed, with that round's times.
                synchronized (stores) {
                    long now = System.currentTimeMillis();
                    for (ObjectNode task : tasks(stores)) {
                        if (!task.path("id").asText().equals(call.param("taskId"))) continue;
                        ObjectNode item = item(task, account, now, people(stores));
                        for (ObjectNode round : rounds(task, now)) {
                            if (round.path("id").asText().equals(call.param("taskTimeId"))) {
                                ((ObjectNode) item.get("task")).set("startTime", round.get("startTime"));
                                ((ObjectNode) item.get("task")).set("endTime", round.get("endTime"));
                            }
                        }
                        return item;
                    }
                    return NODES.objectNode();
                }
            case "getTaskMemberInfo":
                // Whom a task can go to: the shop's kept staff ("staff"), its staff (isStaff) and its
                // distributors (the others); the stand-in keeps no shops under a shop.
                synchronized (stores) {
                    int all = StubServer.kept(stores, "staff").size(), staff = people(stores);
                    return NODES.objectNode().put("orgNum", 0).put("staffNum", staff).put("saleNum", all - staff)
                            .put("joinStaffNum", staff).put("joinSaleNum", all - staff);
                }
            case "newBrandTaskUpdata":
                synchronized (stores) {
                    return changeState(call, tasks(stores));
                }
            default:
                return null;
        }
    }

    /**
     * A staff member's unread tasks (getStaffNotReadList): the shop's tasks not yet answered to it, each answered once;
     * the ids answered are kept in the staff member's own records ([own]).
     */
    static JsonNode notRead(ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores,
                            Map<String, LinkedHashMap<Long, ObjectNode>> own) {
        ArrayNode unread = NODES.arrayNode();
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> read = own.computeIfAbsent("stafftaskread", k -> new LinkedHashMap<>());
            for (ObjectNode task : tasks(stores)) {
                long id = task.path("id").asLong();
                if (read.putIfAbsent(id, NODES.objectNode().put("id", id)) == null) {
                    unread.add(item(task, account, System.currentTimeMillis(), people(stores)));
                }
            }
        }
        return unread;
    }

    private static List<ObjectNode> tasks(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        LinkedHashMap<Long, ObjectNode> store = stores.get(RESOURCE);
        List<ObjectNode> list = store == null ? new ArrayList<>() : new ArrayList<>(store.values());
        Collections.reverse(list);
        return list;
    }

    /**
     * The platform's task templates (stubs/server/data), as released tasks are kept; a template's target is the target
     * of its name and kind the shop is offered (getNewTaskTargetList, the kept "tasktarget"), with its id.
     */
    private static List<ObjectNode> templates(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<ObjectNode> list = new ArrayList<>();
        List<ObjectNode> offered = StubServer.kept(stores, "tasktarget");
        StubServer.data(TEMPLATES).forEach(task -> {
            for (JsonNode target : task.path("quotaList")) {
                for (ObjectNode own : offered) {
                    if (own.path("name").equals(target.path("name")) && own.path("targetType").asInt() == target.path("targetType").asInt())
                        ((ObjectNode) target).set("id", own.get("id"));
                }
            }
            list.add((ObjectNode) task);
        });
        return list;
    }

    static int state(ObjectNode task, long now) {
        long start = task.hasNonNull("cycleStartTime") ? task.get("cycleStartTime").asLong()
                : task.path("createTime").asLong(now);
        if (now < start) return NOT_STARTED;
        if (task.hasNonNull("cycleEndTime") && now > task.get("cycleEndTime").asLong()) return ENDED;
        return RUNNING;
    }

    private static boolean isSort(ObjectNode task) {
        return task.path("style").asInt(0) == STYLE_SORT;
    }

    /** {brandTaskList: [{task, subTaskList}], taskCountDto}: one page of the tasks in the asked state and style. */
    private static JsonNode list(StubServer.Call call, ObjectNode account, List<ObjectNode> all,
                                 Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long now = System.currentTimeMillis();
        int people = people(stores);
        String status = call.param("status");
        String style = call.param("style");
        List<ObjectNode> chosen = new ArrayList<>();
        // Org 0's tasks are the platform's templates, listed whatever their state.
        if ("0".equals(call.param("loginOrgId"))) {
            all = templates(stores);
            status = null;
        }
        for (ObjectNode task : all) {
            // Status 0 (a staff member's to-do list, which names no state) asks for every state.
            if (status != null && !"0".equals(status) && Integer.parseInt(status) != state(task, now)) continue;
            if (style != null && Integer.parseInt(style) != task.path("style").asInt(0)) continue;
            chosen.add(task);
        }
        int pageSize = call.intParam("pageSize", 20);
        int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
        ArrayNode page = NODES.arrayNode();
        for (int i = (pageIndex - 1) * pageSize; i < chosen.size() && i < pageIndex * pageSize; i++) {
            page.add(item(chosen.get(i), account, now, people));
        }
        ObjectNode node = NODES.objectNode();
        node.set("brandTaskList", page);
        node.set("taskCountDto", counts(all));
        return node;
    }

    /** The shop's staff (its kept "staff" members that are staff), whom its tasks go to. */
    private static int people(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        return (int) StubServer.kept(stores, "staff").stream().filter(m -> m.path("isStaff").asBoolean()).count();
    }

    private static ObjectNode item(ObjectNode task, ObjectNode account, long now, int people) {
        ObjectNode shown = task.deepCopy();
        shown.put("status", state(task, now)).put("allPeopleNum", people);
        // Listed as the task it was released as; a repeating task with its current round's times.
        shown.set("sourceId", task.get("id"));
        if (isRepeating(task)) {
            List<ObjectNode> rounds = rounds(task, now);
            ObjectNode current = rounds.get(rounds.size() - 1);
            shown.set("startTime", current.get("startTime"));
            shown.set("endTime", current.get("endTime"));
        } else if (!task.hasNonNull("startTime")) {
            // A task that starts on release (none set) is listed from its start: its release when not started by hand.
            shown.put("startTime", task.hasNonNull("cycleStartTime") ? task.get("cycleStartTime").asLong() : task.path("createTime").asLong(now));
        }
        // Whom the task goes to is kept on the task itself (selectRole, groupIds, ...).
        if (task.get("taskObject") instanceof ObjectNode) {
            task.get("taskObject").fields().forEachRemaining(e -> {
                if (!shown.hasNonNull(e.getKey())) shown.set(e.getKey(), e.getValue());
            });
        }
        ObjectNode item = NODES.objectNode();
        item.set("task", shown);
        // How many staff reached the task (of allPeopleNum): the stand-in keeps no staff's completion, so none.
        item.put("staffCompleteNum", 0).put("completeRate", "0");
        // The asking staff member's own standing in the task: none kept, so no rank.
        item.putObject("staffTask").put("rank", 0);
        // The shop that released the task (the staff's boss): the account that keeps it.
        if (account != null) {
            item.set("bossOrgId", account.get("orgId"));
            ObjectNode boss = item.putObject("bossOrgInfo");
            boss.set("orgId", account.get("orgId"));
            boss.set("orgName", account.get("orgName"));
            boss.set("logo", account.get("logo"));
        }
        // The targets each staff member is held to (the task's own), with the shop they count for.
        ArrayNode staffQuotaList = NODES.arrayNode();
        for (JsonNode target : task.path("quotaList")) {
            ObjectNode own = answered(target);
            if (account != null) own.set("bossOrgId", account.get("orgId"));
            staffQuotaList.add(own);
        }
        item.set("staffQuotaList", staffQuotaList);
        // Targets of one step carry the same step number (groupNo); the step takes their kind and content.
        Map<Integer, ObjectNode> steps = new LinkedHashMap<>();
        for (JsonNode target : task.path("quotaList")) {
            int group = target.path("groupNo").asInt(0);
            ObjectNode step = steps.computeIfAbsent(group, g -> {
                ObjectNode s = NODES.objectNode();
                s.put("id", task.path("id").asLong() * 100 + g);
                s.set("type", target.path("targetType"));
                s.set("buzType", target.path("buzType"));
                s.set("buzIdList", target.path("buzIdList"));
                s.set("quotaStyle", target.path("quotaStyle"));
                s.set("enableLadder", target.path("enableLadder"));
                s.set("targetList", NODES.arrayNode());
                return s;
            });
            ((ArrayNode) step.get("targetList")).add(answered(target));
        }
        ArrayNode subTaskList = NODES.arrayNode();
        steps.values().forEach(subTaskList::add);
        item.set("subTaskList", subTaskList);
        return item;
    }

    /**
     * A target as it is answered: its values (subTargets, the form's tiers) named as the target, and
     * the target held to its first value where it carries none of its own.
     */
    private static ObjectNode answered(JsonNode target) {
        ObjectNode own = ((ObjectNode) target).deepCopy();
        for (JsonNode value : own.path("subTargets")) {
            if (!value.hasNonNull("name")) ((ObjectNode) value).set("name", own.get("name"));
        }
        JsonNode first = own.path("subTargets").path(0);
        if (!own.hasNonNull("quotaTarget") && first.isObject()) {
            own.set("quotaTarget", first.get("quotaTarget"));
            own.set("rewardCashAmount", first.get("rewardCashAmount"));
        }
        return own;
    }

    private static boolean isRepeating(ObjectNode task) {
        int cycle = task.path("cycle").asInt(CYCLE_STAGE);
        return cycle == CYCLE_DAY || cycle == CYCLE_WEEK || cycle == CYCLE_MONTH;
    }

    /**
     * A task's rounds (TaskTime: id, taskId, startTime, endTime, cycle) from its start (its release when none) up to the
     * one [now] falls in (the first when it has not started), none past its end (none: ended by hand).
     */
    static List<ObjectNode> rounds(ObjectNode task, long now) {
        long start = task.hasNonNull("cycleStartTime") ? task.get("cycleStartTime").asLong() : task.path("createTime").asLong(now);
        long end = task.hasNonNull("cycleEndTime") ? task.get("cycleEndTime").asLong() : Long.MAX_VALUE;
        int cycle = task.path("cycle").asInt(CYCLE_STAGE);
        List<ObjectNode> rounds = new ArrayList<>();
        for (long from = start; from <= end && (rounds.isEmpty() || from <= now); ) {
            long next = nextRound(from, cycle);
            rounds.add(NODES.objectNode().put("id", rounds.size() + 1).put("taskId", task.path("id").asLong())
                    .put("startTime", from).put("endTime", Math.min(next - 1, end)).put("cycle", cycle));
            from = next;
        }
        return rounds;
    }

    /** When the round after the one holding [time] begins: the next day, Monday or 1st of a month at 0:00. */
    private static long nextRound(long time, int cycle) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (cycle == CYCLE_DAY) c.add(Calendar.DAY_OF_MONTH, 1);
        else if (cycle == CYCLE_WEEK) c.add(Calendar.DAY_OF_MONTH, 7 - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        else if (cycle == CYCLE_MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
        } else return Long.MAX_VALUE;
        return c.getTimeInMillis();
    }

    /**
     * How many ranking tasks (quota...) and content tasks are running, not started and ended, and the
     * targets of the running ones a staff member has still to reach (targetNum: all, as no staff's
     * completion is kept).
     */
    private static ObjectNode counts(List<ObjectNode> all) {
        long now = System.currentTimeMillis();
        long[] sort = new long[4];
        long[] content = new long[4];
        int targets = 0;
        for (ObjectNode task : all) {
            (isSort(task) ? sort : content)[state(task, now)]++;
            if (state(task, now) == RUNNING) targets += task.path("quotaList").size();
        }
        ObjectNode dto = NODES.objectNode().put("targetNum", targets);
        dto.put("quotaStart", sort[RUNNING]).put("quotaNotStart", sort[NOT_STARTED]).put("quotaEnd", sort[ENDED]);
        dto.put("start", content[RUNNING]).put("end", content[ENDED]);
        return dto;
    }

    /** Starts (status 2) or ends (status 3) the task with the given id now. */
    private static JsonNode changeState(StubServer.Call call, List<ObjectNode> all) {
        String id = call.param("id");
        int status = call.intParam("status", 0);
        long now = System.currentTimeMillis();
        for (ObjectNode task : all) {
            if (!task.path("id").asText().equals(id)) continue;
            if (status == RUNNING) {
                task.put("cycleStartTime", now);
                if (task.hasNonNull("startTime")) task.put("startTime", now);
            } else if (status == ENDED) {
                task.put("cycleEndTime", now - 1);
                if (task.hasNonNull("endTime")) task.put("endTime", now - 1);
            }
            return task;
        }
        return NODES.objectNode();
    }
}
