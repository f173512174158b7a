/*
 * A serializable task-step record that Jackson fills from JSON, ignoring unknown keys, with fluent
 * setters that return the same object so calls can chain. Its targets feed calculateSubTaskReward,
 * which totals the sub-targets' cash rewards across many steps and scales the total by a member
 * count. Steps order by id through compareTo, and clone makes shallow copies. Its targets,
 * quotaStyle, kind, content and enableLadder are what toTargetList copies onto each posted target.
 */
package com.briralia.handshop.task;

import com.briralia.handshop.modle.Task;
import com.briralia.handshop.task.task_target.model.TaskTarget;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

/** A step of a task: its kind, the content it points at, its targets and rewards. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubTaskInfo implements Serializable, Cloneable, Comparable<SubTaskInfo> {

    private String buzContent;
    private String buzIdList;
    private Integer buzType;
    /**
     * Declared as Object, so Jackson binds whatever JSON shape arrives here (a map, a list, a
     * string or a number), and readers must check the runtime type before using it.
     */
    private Object content;
    private Integer cycle;
    private Long cycleEndTime;
    private Long cycleStartTime;
    private Integer days;
    private Integer enableEndReward;
    /**
     * toTargetList copies this flag onto every target the step posts.
     */
    private Integer enableLadder;
    private Long endTime;
    private Integer handOff;
    private Long id;
    private List<TaskTarget> quotaList;
    /**
     * isCustomType treats any non-null value other than TaskTarget.TASK_CONTENT_TYPE_ALL as chosen
     * content, so a null counts as all content. toTargetList also copies this value onto each
     * target.
     */
    private Integer quotaStyle;
    private Integer rewardAmountType;
    /**
     * Kept as raw JSON trees rather than bound to a model class, so each reward entry's fields are
     * read by key wherever the list is used.
     */
    private List<JsonNode> rewardInfoList;
    private Integer rewardRank;
    private Integer scoreRank;
    private Integer separate;
    private Long startTime;
    private Integer status;
    private List<TaskTarget> subTargets;
    /**
     * Nested steps of the same type; clone shares this list with the copy rather than duplicating
     * it.
     */
    private List<SubTaskInfo> subTaskList;
    /**
     * This list, not quotaList or subTargets, is the one calculateSubTaskReward walks and
     * toTargetList maps into posted targets.
     */
    private java.util.ArrayList<TaskTarget> targetList;
    private Task task;
    private Integer taskObject;
    private Integer times;
    private String title;
    private Integer type;
    private String typeName;
    private String subTitle;
    private Long rewardAmount;
    private Integer buzActivityType;
    private Integer buzMomentType;

    public String getBuzContent() {
        return buzContent;
    }

    /**
     * Each setter returns this, so a step can be built in one chained expression.
     */
    public SubTaskInfo setBuzContent(String buzContent) {
        this.buzContent = buzContent;
        return this;
    }

    public String getBuzIdList() {
        return buzIdList;
    }

    public SubTaskInfo setBuzIdList(String buzIdList) {
        this.buzIdList = buzIdList;
        return this;
    }

    public Integer getBuzType() {
        return buzType;
    }

    public SubTaskInfo setBuzType(Integer buzType) {
        this.buzType = buzType;
        return this;
    }

    public Object getContent() {
        return content;
    }

    public SubTaskInfo setContent(Object content) {
        this.content = content;
        return this;
    }

    public Integer getCycle() {
        return cycle;
    }

    public SubTaskInfo setCycle(Integer cycle) {
        this.cycle = cycle;
        return this;
    }

    public Long getCycleEndTime() {
        return cycleEndTime;
    }

    public SubTaskInfo setCycleEndTime(Long cycleEndTime) {
        this.cycleEndTime = cycleEndTime;
        return this;
    }

    public Long getCycleStartTime() {
        return cycleStartTime;
    }

    public SubTaskInfo setCycleStartTime(Long cycleStartTime) {
        this.cycleStartTime = cycleStartTime;
        return this;
    }

    public Integer getDays() {
        return days;
    }

    public SubTaskInfo setDays(Integer days) {
        this.days = days;
        return this;
    }

    public Integer getEnableEndReward() {
        return enableEndReward;
    }

    public SubTaskInfo setEnableEndReward(Integer enableEndReward) {
        this.enableEndReward = enableEndReward;
        return this;
    }

    public Integer getEnableLadder() {
        return enableLadder;
    }

    public SubTaskInfo setEnableLadder(Integer enableLadder) {
        this.enableLadder = enableLadder;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public SubTaskInfo setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Integer getHandOff() {
        return handOff;
    }

    public SubTaskInfo setHandOff(Integer handOff) {
        this.handOff = handOff;
        return this;
    }

    public Long getId() {
        return id;
    }

    public SubTaskInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public List<TaskTarget> getQuotaList() {
        return quotaList;
    }

    public SubTaskInfo setQuotaList(List<TaskTarget> quotaList) {
        this.quotaList = quotaList;
        return this;
    }

    public Integer getQuotaStyle() {
        return quotaStyle;
    }

    public SubTaskInfo setQuotaStyle(Integer quotaStyle) {
        this.quotaStyle = quotaStyle;
        return this;
    }

    public Integer getRewardAmountType() {
        return rewardAmountType;
    }

    public SubTaskInfo setRewardAmountType(Integer rewardAmountType) {
        this.rewardAmountType = rewardAmountType;
        return this;
    }

    public List<JsonNode> getRewardInfoList() {
        return rewardInfoList;
    }

    public SubTaskInfo setRewardInfoList(List<JsonNode> rewardInfoList) {
        this.rewardInfoList = rewardInfoList;
        return this;
    }

    public Integer getRewardRank() {
        return rewardRank;
    }

    public SubTaskInfo setRewardRank(Integer rewardRank) {
        this.rewardRank = rewardRank;
        return this;
    }

    public Integer getScoreRank() {
        return scoreRank;
    }

    public SubTaskInfo setScoreRank(Integer scoreRank) {
        this.scoreRank = scoreRank;
        return this;
    }

    public Integer getSeparate() {
        return separate;
    }

    public SubTaskInfo setSeparate(Integer separate) {
        this.separate = separate;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public SubTaskInfo setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public SubTaskInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public List<TaskTarget> getSubTargets() {
        return subTargets;
    }

    public SubTaskInfo setSubTargets(List<TaskTarget> subTargets) {
        this.subTargets = subTargets;
        return this;
    }

    public List<SubTaskInfo> getSubTaskList() {
        return subTaskList;
    }

    public SubTaskInfo setSubTaskList(List<SubTaskInfo> subTaskList) {
        this.subTaskList = subTaskList;
        return this;
    }

    public java.util.ArrayList<TaskTarget> getTargetList() {
        return targetList;
    }

    public SubTaskInfo setTargetList(java.util.ArrayList<TaskTarget> targetList) {
        this.targetList = targetList;
        return this;
    }

    public Task getTask() {
        return task;
    }

    public SubTaskInfo setTask(Task task) {
        this.task = task;
        return this;
    }

    public Integer getTaskObject() {
        return taskObject;
    }

    public SubTaskInfo setTaskObject(Integer taskObject) {
        this.taskObject = taskObject;
        return this;
    }

    public Integer getTimes() {
        return times;
    }

    public SubTaskInfo setTimes(Integer times) {
        this.times = times;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SubTaskInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public SubTaskInfo setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public SubTaskInfo setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    /** The names of the step's targets, as a line under its title. */
    public String getSubTitle() {
        return subTitle;
    }

    public SubTaskInfo setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public Long getRewardAmount() {
        return rewardAmount;
    }

    public SubTaskInfo setRewardAmount(Long rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    /** The reward the steps pay out in all for the given number of members (cents): the cash rewards of each step's targets' values (subTargets). */
    public static long calculateSubTaskReward(List<SubTaskInfo> subTasks, long memberCount) {
        // A null list of steps adds nothing, so the method returns 0. A memberCount of 0 also
        // gives 0.
        long sum = 0;
        if (subTasks != null) {
            for (SubTaskInfo info : subTasks) {
                // Steps with no targets, and targets with no sub-targets, are skipped instead of
                // failing. Example: step A has one target whose sub-targets pay 100 and null, and
                // step B has a null targetList, so the sum is 100 + 0 = 100.
                if (info.targetList == null) continue;
                for (TaskTarget target : info.targetList) {
                    if (target.getSubTargets() == null) continue;
                    for (TaskTarget value : target.getSubTargets()) {
                        // A sub-target with no cash amount counts as 0, so only set amounts are
                        // added.
                        sum += value.getRewardCashAmount() == null ? 0 : value.getRewardCashAmount();
                    }
                }
            }
        }
        // Multiplies once at the end. In the example above, 3 members give 100 × 3 = 300. The long
        // product wraps silently if it goes past Long.MAX_VALUE.
        return sum * memberCount;
    }

    /** Steps sort in the order they were created (by id; steps not saved yet last). */
    @Override
    public int compareTo(SubTaskInfo other) {
        // A missing id is read as Long.MAX_VALUE, so ids 5, null, 2 sort as 2, 5, null. Two
        // unsaved steps compare as equal.
        long a = id == null ? Long.MAX_VALUE : id;
        long b = other.id == null ? Long.MAX_VALUE : other.id;
        // Long.compare is used rather than subtraction, because a - b could overflow when one side
        // is Long.MAX_VALUE.
        return Long.compare(a, b);
    }

    @Override
    public SubTaskInfo clone() {
        try {
            // Object.clone copies field references only, so the copy shares its lists, its content
            // and its task with the original. Changing a shared list through one step changes it
            // for both.
            return (SubTaskInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable. Wrapping the exception lets
            // clone drop the checked CloneNotSupportedException from its signature.
            throw new IllegalStateException(e);
        }
    }

    public Integer getBuzActivityType() {
        return buzActivityType;
    }

    public SubTaskInfo setBuzActivityType(Integer buzActivityType) {
        this.buzActivityType = buzActivityType;
        return this;
    }

    public Integer getBuzMomentType() {
        return buzMomentType;
    }

    public SubTaskInfo setBuzMomentType(Integer buzMomentType) {
        this.buzMomentType = buzMomentType;
        return this;
    }
}
