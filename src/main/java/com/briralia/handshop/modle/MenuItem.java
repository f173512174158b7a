/*
 * Holds one row for a menu, data list or tab, with a wide set of optional fields that each screen
 * fills as it needs and leaves the rest null or false. Setters return this, so a row is usually
 * built in one chain. Jackson maps the JSON keys to the fields, keeps the boolean keys under their
 * "is" names, and lets the String name setter win over the CharSequence one. Because it extends
 * SortItem, the same object can go straight into the single-choice tab lists.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A row of a menu or data list: title, description, icon and the object it stands for; a SortItem, so the single-choice tab lists show it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItem extends SortItem implements Serializable {

    private Integer amount;
    /**
     * Untyped payload: whatever object the caller stores here comes back as is, so the reader must
     * know the type it put in and cast to it.
     */
    private Object data;
    /**
     * CharSequence rather than String, so styled text with spans can be kept for display.
     */
    private CharSequence desc;
    private String headImg;
    private Long helpTime;
    private Integer icon;
    private Integer invitePeopleNumber;
    /**
     * Primitive booleans such as this one read as false when their key is missing.
     */
    private boolean isAdd;
    private boolean isOrder;
    private Integer itemType;
    private String jumpUrl;
    private String name;
    private String nickName;
    private Long orderTime;
    private String phoneNumber;
    private OnlineProductInfo productInfo;
    /**
     * CharSequence like desc, so the right-side text can carry styling.
     */
    private CharSequence rightText;
    private TaskCenterContentModel taskInfo;
    private CharSequence tips;
    private String title;
    private Integer type;
    private String typeName;
    private Long money;
    private boolean isShowLabelNew;

    public Integer getAmount() {
        return amount;
    }

    public MenuItem setAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    public Object getData() {
        return data;
    }

    public MenuItem setData(Object data) {
        this.data = data;
        return this;
    }

    public CharSequence getDesc() {
        return desc;
    }

    public MenuItem setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public MenuItem setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public Long getHelpTime() {
        return helpTime;
    }

    public MenuItem setHelpTime(Long helpTime) {
        this.helpTime = helpTime;
        return this;
    }

    public Integer getIcon() {
        return icon;
    }

    public MenuItem setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public Integer getInvitePeopleNumber() {
        return invitePeopleNumber;
    }

    public MenuItem setInvitePeopleNumber(Integer invitePeopleNumber) {
        this.invitePeopleNumber = invitePeopleNumber;
        return this;
    }

    /**
     * Jackson would strip the "is" from a boolean getter and name the key "add"; this keeps the
     * key "isAdd" for both reading and writing.
     */
    @JsonProperty("isAdd")
    public boolean isAdd() {
        return isAdd;
    }

    public MenuItem setAdd(boolean isAdd) {
        this.isAdd = isAdd;
        return this;
    }

    /**
     * Keeps the JSON key "isOrder" rather than "order", as for isAdd.
     */
    @JsonProperty("isOrder")
    public boolean isOrder() {
        return isOrder;
    }

    public MenuItem setOrder(boolean isOrder) {
        this.isOrder = isOrder;
        return this;
    }

    public Integer getItemType() {
        return itemType;
    }

    public MenuItem setItemType(Integer itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public MenuItem setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    /**
     * Named on both getter and String setter, so Jackson binds the "name" key to this pair and not
     * to the CharSequence overload below.
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public MenuItem setName(String name) {
        this.name = name;
        return this;
    }

    /** A tab title built with spans keeps its text. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public MenuItem setName(CharSequence name) {
        // A null title stays null instead of becoming the text "null"; for a non-null title only
        // its characters are stored, since toString drops any spans.
        return setName(name == null ? null : name.toString());
    }

    public String getNickName() {
        return nickName;
    }

    public MenuItem setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public MenuItem setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public MenuItem setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public OnlineProductInfo getProductInfo() {
        return productInfo;
    }

    public MenuItem setProductInfo(OnlineProductInfo productInfo) {
        this.productInfo = productInfo;
        return this;
    }

    public CharSequence getRightText() {
        return rightText;
    }

    public MenuItem setRightText(CharSequence rightText) {
        this.rightText = rightText;
        return this;
    }

    public TaskCenterContentModel getTaskInfo() {
        return taskInfo;
    }

    public MenuItem setTaskInfo(TaskCenterContentModel taskInfo) {
        this.taskInfo = taskInfo;
        return this;
    }

    public CharSequence getTips() {
        return tips;
    }

    public MenuItem setTips(CharSequence tips) {
        this.tips = tips;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public MenuItem setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public MenuItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public Long getMoney() {
        return money;
    }

    public MenuItem setMoney(Long money) {
        this.money = money;
        return this;
    }

    /**
     * Keeps the key "isShowLabelNew" instead of "showLabelNew".
     */
    @JsonProperty("isShowLabelNew")
    public boolean isShowLabelNew() {
        return isShowLabelNew;
    }

    public MenuItem setShowLabelNew(boolean isShowLabelNew) {
        this.isShowLabelNew = isShowLabelNew;
        return this;
    }

    /**
     * Declared after the other members, but it is an ordinary field bound by Jackson through the
     * accessors below.
     */
    private String labelInfo;

    public MenuItem setLabelInfo(String labelInfo) {
        this.labelInfo = labelInfo;
        return this;
    }

    public String getLabelInfo() {
        return labelInfo;
    }

}
