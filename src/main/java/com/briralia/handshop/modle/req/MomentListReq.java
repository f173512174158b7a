/*
 * Holds the filters of a moment list query and lets them travel inside an Android Parcel.
 * writeToParcel puts the whole object into the parcel with Java serialization, and CREATOR reads
 * it back by deserializing and casting, so parcelling depends on every field being serializable at
 * run time. The fields are nullable wrappers that start null, and setters return this for
 * chaining.
 */
package com.briralia.handshop.modle.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MomentListReq implements Serializable, Parcelable {

    private Long bossOrgId;
    /**
     * The declared type is List, but the list actually stored must be serializable (an ArrayList
     * is), or writing the parcel fails.
     */
    private List<Long> carryMarketingActivityIds;
    private Long firstCategoryId;
    private Integer isShareMoment;
    private String keyword;
    private Long materialTypeId;
    private Integer pageIndex;
    /**
     * queryType and isShareMoment are plain Integer codes whose values are not defined in this
     * class.
     */
    private Integer queryType;

    /**
     * Getters return the stored values as is, null included.
     */
    public Long getBossOrgId() {
        return bossOrgId;
    }

    public MomentListReq setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public List<Long> getCarryMarketingActivityIds() {
        return carryMarketingActivityIds;
    }

    public MomentListReq setCarryMarketingActivityIds(List<Long> carryMarketingActivityIds) {
        this.carryMarketingActivityIds = carryMarketingActivityIds;
        return this;
    }

    public Long getFirstCategoryId() {
        return firstCategoryId;
    }

    public MomentListReq setFirstCategoryId(Long firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
        return this;
    }

    public Integer getIsShareMoment() {
        return isShareMoment;
    }

    public MomentListReq setIsShareMoment(Integer isShareMoment) {
        this.isShareMoment = isShareMoment;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public MomentListReq setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public MomentListReq setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public MomentListReq setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public MomentListReq setQueryType(Integer queryType) {
        this.queryType = queryType;
        return this;
    }

    /** Handed to a list in its arguments as a Parcelable: its serialized form. */
    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, its list included, goes through Java serialization; flags is ignored.
        dest.writeSerializable(this);
    }

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR, so its
     * name must stay as it is.
     */
    public static final Creator<MomentListReq> CREATOR = new Creator<MomentListReq>() {
        @Override
        public MomentListReq createFromParcel(Parcel in) {
            // The cast matches what writeToParcel wrote; the result is a new deserialized copy,
            // not the instance that was written.
            return (MomentListReq) in.readSerializable();
        }

        @Override
        public MomentListReq[] newArray(int size) {
            // Array factory the Parcelable contract requires; every slot starts null.
            return new MomentListReq[size];
        }
    };
}
