/*
 * Holds one task-centre entry as Jackson maps it from JSON, ignoring properties the class does not
 * declare: the task objects, the owning organisation, several optional content objects, its target
 * and step lists and its counts. Every setter returns the same instance, so calls can chain.
 * Crossing an Android Parcel goes entirely through ParcelJson, which both writeToParcel and
 * CREATOR call, so the written and read forms are handled in one place. collectDataStaffQuota
 * derives staffQuotaList from subTaskList or targetList, so it must run after those lists are
 * filled and before staffQuotaList is read.
 */
package com.briralia.handshop.modle;

import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.briralia.handshop.task.SubTaskInfo;
import com.briralia.handshop.task.task_target.model.TaskTarget;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A task as the task centre lists it: the task, its owner shop, targets, sub-tasks and counts. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCenterContentModel implements Serializable, Parcelable {

    private Long id;
    private Long bossOrgId;
    private OrgInfo bossOrgInfo;
    private BossTaskInfo bossTask;
    private BrandActivity brandActivity;
    /**
     * Typed as Object, so Jackson binds whatever JSON sits here to maps, lists, strings, numbers
     * or booleans; callers must check the runtime type before casting.
     */
    private Object data;
    private com.briralia.handshop.modle.dynamic.OnlineProductInfo goods;
    /**
     * Boxed like the other Integer counts here, so it is null when the JSON omits it; an
     * expression such as getIsComplete() == 1 unboxes and throws on null, so check for null first,
     * as User's is* helpers do.
     */
    private Integer isComplete;
    private LiveShopInfo liveRecord;
    private DynamicInfo momentsInfo;
    private Integer staffCompleteNum;
    /** Shares the staff member made of the task (old tasks count views by it). */
    private Integer staffDoShareNum;
    /** Visitors the staff member's shares brought. */
    private Integer visitNum;
    /** Percentage of the staff who completed the task. */
    private String completeRate;
    private Integer staffJoinNum;
    private Integer staffNum;
    /**
     * Filled by collectDataStaffQuota when the JSON leaves it null or empty; a non-empty list from
     * the JSON is kept as is.
     */
    private List<TaskTarget> staffQuotaList;
    private Task staffTask;
    private List<TaskTarget> subTargets;
    /**
     * Each step's own target list is the first source collectDataStaffQuota draws on; its entries
     * must be non-null there.
     */
    private List<SubTaskInfo> subTaskList;
    /**
     * Fallback source for collectDataStaffQuota, used only when no step yields a target.
     */
    private List<TaskTarget> targetList;
    private Task task;
    private Integer type;
    private String typeName;
    private Integer view;
    private DiyPageInfo xcxDiyPage;

    public Long getId() {
        return id;
    }

    /**
     * Like every setter in the class it returns this, so a model can be built as new
     * TaskCenterContentModel().setId(7L).setType(3).
     */
    public TaskCenterContentModel setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public TaskCenterContentModel setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public OrgInfo getBossOrgInfo() {
        return bossOrgInfo;
    }

    public TaskCenterContentModel setBossOrgInfo(OrgInfo bossOrgInfo) {
        this.bossOrgInfo = bossOrgInfo;
        return this;
    }

    public BossTaskInfo getBossTask() {
        return bossTask;
    }

    public TaskCenterContentModel setBossTask(BossTaskInfo bossTask) {
        this.bossTask = bossTask;
        return this;
    }

    public BrandActivity getBrandActivity() {
        return brandActivity;
    }

    public TaskCenterContentModel setBrandActivity(BrandActivity brandActivity) {
        this.brandActivity = brandActivity;
        return this;
    }

    public Object getData() {
        return data;
    }

    public TaskCenterContentModel setData(Object data) {
        this.data = data;
        return this;
    }

    public com.briralia.handshop.modle.dynamic.OnlineProductInfo getGoods() {
        return goods;
    }

    public TaskCenterContentModel setGoods(com.briralia.handshop.modle.dynamic.OnlineProductInfo goods) {
        this.goods = goods;
        return this;
    }

    public Integer getIsComplete() {
        return isComplete;
    }

    public TaskCenterContentModel setIsComplete(Integer isComplete) {
        this.isComplete = isComplete;
        return this;
    }

    public LiveShopInfo getLiveRecord() {
        return liveRecord;
    }

    public TaskCenterContentModel setLiveRecord(LiveShopInfo liveRecord) {
        this.liveRecord = liveRecord;
        return this;
    }

    public DynamicInfo getMomentsInfo() {
        return momentsInfo;
    }

    public TaskCenterContentModel setMomentsInfo(DynamicInfo momentsInfo) {
        this.momentsInfo = momentsInfo;
        return this;
    }

    public Integer getStaffCompleteNum() {
        return staffCompleteNum;
    }

    public Integer getStaffDoShareNum() {
        return staffDoShareNum;
    }

    public TaskCenterContentModel setStaffDoShareNum(Integer staffDoShareNum) {
        this.staffDoShareNum = staffDoShareNum;
        return this;
    }

    public Integer getVisitNum() {
        return visitNum;
    }

    public TaskCenterContentModel setVisitNum(Integer visitNum) {
        this.visitNum = visitNum;
        return this;
    }

    public String getCompleteRate() {
        return completeRate;
    }

    public TaskCenterContentModel setCompleteRate(String completeRate) {
        this.completeRate = completeRate;
        return this;
    }

    public TaskCenterContentModel setStaffCompleteNum(Integer staffCompleteNum) {
        this.staffCompleteNum = staffCompleteNum;
        return this;
    }

    public Integer getStaffJoinNum() {
        return staffJoinNum;
    }

    public TaskCenterContentModel setStaffJoinNum(Integer staffJoinNum) {
        this.staffJoinNum = staffJoinNum;
        return this;
    }

    public Integer getStaffNum() {
        return staffNum;
    }

    public TaskCenterContentModel setStaffNum(Integer staffNum) {
        this.staffNum = staffNum;
        return this;
    }

    public List<TaskTarget> getStaffQuotaList() {
        return staffQuotaList;
    }

    public TaskCenterContentModel setStaffQuotaList(List<TaskTarget> staffQuotaList) {
        this.staffQuotaList = staffQuotaList;
        return this;
    }

    public Task getStaffTask() {
        return staffTask;
    }

    public TaskCenterContentModel setStaffTask(Task staffTask) {
        this.staffTask = staffTask;
        return this;
    }

    public List<TaskTarget> getSubTargets() {
        return subTargets;
    }

    public TaskCenterContentModel setSubTargets(List<TaskTarget> subTargets) {
        this.subTargets = subTargets;
        return this;
    }

    public List<SubTaskInfo> getSubTaskList() {
        return subTaskList;
    }

    public TaskCenterContentModel setSubTaskList(List<SubTaskInfo> subTaskList) {
        this.subTaskList = subTaskList;
        return this;
    }

    public List<TaskTarget> getTargetList() {
        return targetList;
    }

    public TaskCenterContentModel setTargetList(List<TaskTarget> targetList) {
        this.targetList = targetList;
        return this;
    }

    public Task getTask() {
        return task;
    }

    public TaskCenterContentModel setTask(Task task) {
        this.task = task;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public TaskCenterContentModel setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public TaskCenterContentModel setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public Integer getView() {
        return view;
    }

    public TaskCenterContentModel setView(Integer view) {
        this.view = view;
        return this;
    }

    public DiyPageInfo getXcxDiyPage() {
        return xcxDiyPage;
    }

    public TaskCenterContentModel setXcxDiyPage(DiyPageInfo xcxDiyPage) {
        this.xcxDiyPage = xcxDiyPage;
        return this;
    }


    /**
     * A primitive long, unlike the boxed counts above: a JSON without it leaves 0, never null, so
     * its getter is safe to use as a number.
     */
    private long promoteNum;

    /** How many times the task's content was promoted. */
    public long getPromoteNum() {
        return promoteNum;
    }

    public TaskCenterContentModel setPromoteNum(long promoteNum) {
        this.promoteNum = promoteNum;
        return this;
    }

    private Long selectId;

    /** The period (task time) of a recurring task the staff member looks at. */
    public Long getSelectId() {
        return selectId;
    }

    public TaskCenterContentModel setSelectId(Long selectId) {
        this.selectId = selectId;
        return this;
    }

    /** The brand activity a task of type 3 promotes. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    /**
     * Fills staffQuotaList, when it came empty, with the staff member's targets: those of each step in
     * order, else the task's own targets.
     */
    public void collectDataStaffQuota() {
        // A non-empty list from the server wins, and the early return also makes repeated calls
        // harmless: a second call finds the list filled and adds nothing twice.
        if (staffQuotaList != null && !staffQuotaList.isEmpty()) {
            return;
        }
        // A fresh list is built and assigned only at the end, so the source lists are never
        // modified; it holds the same TaskTarget objects, not copies.
        List<TaskTarget> list = new ArrayList<>();
        if (subTaskList != null) {
            // Steps are read in list order and their targets appended in that order; steps with a
            // null target list are skipped, e.g. steps [A,B], null, [C] give [A,B,C].
            for (SubTaskInfo subTask : subTaskList) {
                if (subTask.getTargetList() != null) {
                    list.addAll(subTask.getTargetList());
                }
            }
        }
        // The task's targets are used only when the steps gave nothing, so the two sources are
        // never mixed; with steps giving [A] and targetList [X,Y] the result is [A].
        if (list.isEmpty() && targetList != null) {
            list.addAll(targetList);
        }
        // Always assigns, so after the call staffQuotaList is non-null even when every source was
        // null or empty; it then becomes an empty list.
        staffQuotaList = list;
    }

    /**
     * Plain holder of a brand activity's ids, names, link and poster image. It has no
     * ignoreUnknown annotation of its own, so extra JSON properties inside it follow the mapper's
     * own setting rather than the outer class's.
     */
    public static class BrandActivity implements Serializable {
        public Long correctId;
        public Long orgId;
        public String name;
        public String activityName;
        public String subTitle;
        public String activityUrl;
        public String activityPagePosterImg;

        public Long getCorrectId() { return correctId; }
        public void setCorrectId(Long correctId) { this.correctId = correctId; }
        public Long getOrgId() { return orgId; }
        public void setOrgId(Long orgId) { this.orgId = orgId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getActivityName() { return activityName; }
        public void setActivityName(String activityName) { this.activityName = activityName; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getActivityUrl() { return activityUrl; }
        public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
        public String getActivityPagePosterImg() { return activityPagePosterImg; }
        public void setActivityPagePosterImg(String activityPagePosterImg) { this.activityPagePosterImg = activityPagePosterImg; }
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the model from a
     * Parcel; reading goes through ParcelJson with the class passed in, mirroring writeToParcel.
     */
    public static final Creator<TaskCenterContentModel> CREATOR = new Creator<TaskCenterContentModel>() {
        @Override
        public TaskCenterContentModel createFromParcel(Parcel source) {
            return ParcelJson.read(source, TaskCenterContentModel.class);
        }

        @Override
        public TaskCenterContentModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new TaskCenterContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing must stay in step with the ParcelJson.read call in CREATOR; flags are not used.
        ParcelJson.write(dest, this);
    }

}
