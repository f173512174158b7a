/*
 * Holds one store's id, name and a nullable staffMeMaterialShow value. Jackson reads it from JSON
 * and skips unknown fields, and it travels between screens as Parcelable or Serializable. The
 * parcel constructor must read the fields in the order writeToParcel writes them. The setters
 * return the object so calls can be chained.
 */
package com.briralia.handshop.release_moment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A store (boss org) a staff member works in; BossStoreListDialog lists them by orgName. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BossStoreData implements Serializable, Parcelable {

    private Long orgId = 0L;
    private String orgName = "";
    private Integer staffMeMaterialShow;

    public BossStoreData() {
    }

    /**
     * Reads orgId, orgName and staffMeMaterialShow in the order writeToParcel wrote them; changing
     * one order without the other shifts every later field. readValue gives back a null Long or
     * Integer as null.
     */
    protected BossStoreData(Parcel in) {
        orgId = (Long) in.readValue(Long.class.getClassLoader());
        orgName = in.readString();
        staffMeMaterialShow = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<BossStoreData> CREATOR = new Creator<BossStoreData>() {
        @Override
        public BossStoreData createFromParcel(Parcel in) {
            return new BossStoreData(in);
        }

        @Override
        public BossStoreData[] newArray(int size) {
            return new BossStoreData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orgId);
        dest.writeString(orgName);
        dest.writeValue(staffMeMaterialShow);
    }

    public Long getOrgId() {
        return orgId;
    }

    public BossStoreData setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public BossStoreData setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public Integer getStaffMeMaterialShow() {
        return staffMeMaterialShow;
    }

    public BossStoreData setStaffMeMaterialShow(Integer staffMeMaterialShow) {
        this.staffMeMaterialShow = staffMeMaterialShow;
        return this;
    }

    /** Whether a store is set (an orgId above 0). */
    @JsonIgnore
    public boolean isValid() {
        // A null orgId, the default 0 or a negative id all count as no store.
        return orgId != null && orgId > 0;
    }
}
