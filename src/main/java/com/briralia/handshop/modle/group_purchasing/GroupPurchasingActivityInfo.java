/*
 * Holds one group purchase activity as the server describes it: its timing, pricing, deposit,
 * limits, system-join settings, stock and the counters the manager shows. Jackson fills it from
 * JSON, skipping unknown keys, and the chainable setters let callers build or edit an instance
 * before it is sent back. The same object crosses Android screens as a Parcelable by writing
 * itself into the parcel through Java serialization, so every field reaches the receiving screen.
 * The int constants group the status tab, system-join timing and payment timing codes.
 */
package com.briralia.handshop.modle.group_purchasing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupPurchasingActivityInfo implements Serializable, Parcelable {

    /** The list tabs of the group purchase manager, by the activity's state. */
    public static final int STATUS_IN_PROGRESS = 1;
    /**
     * These are plain int constants, so comparing one with a boxed Integer field by == unboxes the
     * field, which throws NullPointerException when the JSON left that field out.
     */
    public static final int STATUS_NOT_STARTED = 2;
    public static final int STATUS_CLOSE = 3;
    /** When the system joins an unfilled group: after it opens, or before the activity ends. */
    public static final int SYS_JOIN_TYPE_AFTER_START = 1;
    public static final int SYS_JOIN_TYPE_BEFORE_END = 2;
    /** Pay on opening a group, or once the group is filled. */
    public static final int PAY_TYPE_BEFORE = 1;
    public static final int PAY_TYPE_AFTER = 2;

    /** How many times one buyer may join (0: no limit, as a new group purchase starts and the release page sends it). */
    private Integer attendLimit = 0;
    /**
     * Deposit and the price fields are boxed Long, so an amount the JSON omits stays null rather
     * than 0, and callers must check for null before doing arithmetic.
     */
    private Long deposit;
    /**
     * enableDeposit, isLeaderFree and isSystemJoin are Integer codes, not booleans, so null, 0 and
     * any other value are distinct states for whoever reads them.
     */
    private Integer enableDeposit;
    private Integer groupLimit;
    /**
     * The start and end times are stored exactly as the JSON gives them; nothing here converts
     * them or checks their order, so an end before the start is kept unchanged.
     */
    private Long groupPurchaseEndTime;
    private Long groupPurchaseStartTime;
    private Long id;
    private Integer isLeaderFree;
    private Integer isSystemJoin;
    private String mainImages;
    private String name;
    private Integer openLimit;
    private Integer paymentType;
    private Long price;
    private Long productId;
    private String remark;
    private Long retailPrice;
    /**
     * systemJoinTime is stored alongside systemJoinType, but neither is checked against the other
     * here.
     */
    private Long systemJoinTime;
    private Integer systemJoinType;
    private Integer virtualSale;
    /**
     * Stock is a boxed count, so it is null when the JSON leaves it out.
     */
    private Integer stock;
    /** Counts shown on the manager's cards. */
    private Integer viewNum;
    private Integer groupPurchasePersonNum;
    private Integer orderNum;

    public Integer getAttendLimit() {
        return attendLimit;
    }

    /**
     * Passing null replaces the 0 default with null, and readers then see null instead of the
     * no-limit value.
     */
    public GroupPurchasingActivityInfo setAttendLimit(Integer attendLimit) {
        this.attendLimit = attendLimit;
        return this;
    }

    public Long getDeposit() {
        return deposit;
    }

    public GroupPurchasingActivityInfo setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    public Integer getEnableDeposit() {
        return enableDeposit;
    }

    public GroupPurchasingActivityInfo setEnableDeposit(Integer enableDeposit) {
        this.enableDeposit = enableDeposit;
        return this;
    }

    public Integer getGroupLimit() {
        return groupLimit;
    }

    public GroupPurchasingActivityInfo setGroupLimit(Integer groupLimit) {
        this.groupLimit = groupLimit;
        return this;
    }

    public Long getGroupPurchaseEndTime() {
        return groupPurchaseEndTime;
    }

    public GroupPurchasingActivityInfo setGroupPurchaseEndTime(Long groupPurchaseEndTime) {
        this.groupPurchaseEndTime = groupPurchaseEndTime;
        return this;
    }

    public Long getGroupPurchaseStartTime() {
        return groupPurchaseStartTime;
    }

    public GroupPurchasingActivityInfo setGroupPurchaseStartTime(Long groupPurchaseStartTime) {
        this.groupPurchaseStartTime = groupPurchaseStartTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public GroupPurchasingActivityInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getIsLeaderFree() {
        return isLeaderFree;
    }

    public GroupPurchasingActivityInfo setIsLeaderFree(Integer isLeaderFree) {
        this.isLeaderFree = isLeaderFree;
        return this;
    }

    public Integer getIsSystemJoin() {
        return isSystemJoin;
    }

    public GroupPurchasingActivityInfo setIsSystemJoin(Integer isSystemJoin) {
        this.isSystemJoin = isSystemJoin;
        return this;
    }

    public String getMainImages() {
        return mainImages;
    }

    public GroupPurchasingActivityInfo setMainImages(String mainImages) {
        this.mainImages = mainImages;
        return this;
    }

    public String getName() {
        return name;
    }

    public GroupPurchasingActivityInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getOpenLimit() {
        return openLimit;
    }

    public GroupPurchasingActivityInfo setOpenLimit(Integer openLimit) {
        this.openLimit = openLimit;
        return this;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public GroupPurchasingActivityInfo setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public GroupPurchasingActivityInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public Long getProductId() {
        return productId;
    }

    public GroupPurchasingActivityInfo setProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public GroupPurchasingActivityInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Long getRetailPrice() {
        return retailPrice;
    }

    public GroupPurchasingActivityInfo setRetailPrice(Long retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public Long getSystemJoinTime() {
        return systemJoinTime;
    }

    public GroupPurchasingActivityInfo setSystemJoinTime(Long systemJoinTime) {
        this.systemJoinTime = systemJoinTime;
        return this;
    }

    public Integer getSystemJoinType() {
        return systemJoinType;
    }

    public GroupPurchasingActivityInfo setSystemJoinType(Integer systemJoinType) {
        this.systemJoinType = systemJoinType;
        return this;
    }

    public Integer getVirtualSale() {
        return virtualSale;
    }

    public GroupPurchasingActivityInfo setVirtualSale(Integer virtualSale) {
        this.virtualSale = virtualSale;
        return this;
    }

    public Integer getStock() {
        return stock;
    }

    public GroupPurchasingActivityInfo setStock(Integer stock) {
        this.stock = stock;
        return this;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public GroupPurchasingActivityInfo setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
        return this;
    }

    public Integer getGroupPurchasePersonNum() {
        return groupPurchasePersonNum;
    }

    public GroupPurchasingActivityInfo setGroupPurchasePersonNum(Integer groupPurchasePersonNum) {
        this.groupPurchasePersonNum = groupPurchasePersonNum;
        return this;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public GroupPurchasingActivityInfo setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    /** Handed between screens as a whole (the edit page gets the loaded detail). */
    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one Serializable entry. This works because every field is an
        // Integer, Long or String, and all of these are Serializable; a field of a
        // non-Serializable type would make writing fail.
        dest.writeSerializable(this);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a parcel, and
     * unparceling throws without it.
     */
    public static final Creator<GroupPurchasingActivityInfo> CREATOR = new Creator<GroupPurchasingActivityInfo>() {
        @Override
        public GroupPurchasingActivityInfo createFromParcel(Parcel in) {
            // Reads back the single Serializable entry that writeToParcel wrote and casts it; a
            // parcel written some other way fails at the read or the cast.
            return (GroupPurchasingActivityInfo) in.readSerializable();
        }

        @Override
        public GroupPurchasingActivityInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new GroupPurchasingActivityInfo[size];
        }
    };
}
