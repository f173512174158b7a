/*
 * Holds one shop's figures and sync settings as read from JSON, and can be passed between Android
 * components as a Parcelable. A Parcel carries no field names, so writeToParcel and the private
 * Parcel constructor must walk the fields in the same order with matching calls. Android uses
 * CREATOR to rebuild the object through that constructor. Only orgId, orgName and avatarImg have
 * setters; the other fields are filled from JSON through the fields behind their getters, or from
 * a Parcel.
 */
package com.briralia.handshop.modle.Res;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A shop (customer) an account brought in, with its figures. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo implements Parcelable {

    private Long orgId;
    private String orgName;
    private Long staffNum;
    private Long customerNum;
    private Long orderNum;
    /** Whether the shop has opened its own payments. */
    private Boolean openPay;
    /** Whether the shop has its own mini program. */
    private Boolean openSmallProgram;
    private String avatarImg;
    /** A followed shop's logo, whether its products (1) or its moments (autoSyncSwitch 1) sync to the account's shop by themselves, and its counts: all, new, synced so far. */
    private String orgLogo;
    private Integer enableProductAutoSync;
    private Integer autoSyncSwitch;
    /**
     * The six counts are primitives, so each is 0 when the answer leaves it out, and they travel
     * through the Parcel together as one int array.
     */
    private int productCount;
    private int productNewCount;
    private int syncProductCount;
    private int momentCount;
    private int momentNewCount;
    private int syncMomentCount;

    public Long getOrgId() {
        return orgId;
    }

    public ClientInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    /** The shop's name. */
    public String getOrgName() {
        return orgName;
    }

    public Long getStaffNum() {
        return staffNum;
    }

    public Long getCustomerNum() {
        return customerNum;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public Boolean getOpenPay() {
        return openPay;
    }

    public Boolean getOpenSmallProgram() {
        return openSmallProgram;
    }

    public ClientInfo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    /** The shop's avatar picture. */
    public String getAvatarImg() {
        return avatarImg;
    }

    public ClientInfo setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
        return this;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public Integer getEnableProductAutoSync() {
        return enableProductAutoSync;
    }

    public Integer getAutoSyncSwitch() {
        return autoSyncSwitch;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getProductNewCount() {
        return productNewCount;
    }

    public int getSyncProductCount() {
        return syncProductCount;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public int getMomentNewCount() {
        return momentNewCount;
    }

    public int getSyncMomentCount() {
        return syncMomentCount;
    }

    public ClientInfo() {
    }

    /** Handed to a screen whole: every field, in order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed fields so that a null value survives the trip;
        // writeString keeps a null String in the same way.
        dest.writeValue(orgId);
        dest.writeString(orgName);
        dest.writeValue(staffNum);
        dest.writeValue(customerNum);
        dest.writeValue(orderNum);
        dest.writeValue(openPay);
        dest.writeValue(openSmallProgram);
        dest.writeString(avatarImg);
        dest.writeString(orgLogo);
        dest.writeValue(enableProductAutoSync);
        dest.writeValue(autoSyncSwitch);
        // The counts are packed in the order productCount, productNewCount, syncProductCount,
        // momentCount, momentNewCount, syncMomentCount. The constructor reads indexes 0 to 5 in
        // that order, so adding a count means changing both places.
        dest.writeIntArray(new int[]{productCount, productNewCount, syncProductCount, momentCount, momentNewCount, syncMomentCount});
    }

    private ClientInfo(Parcel in) {
        // readValue needs a class loader to rebuild the boxed values, and this class's own loader
        // is the one used.
        ClassLoader loader = ClientInfo.class.getClassLoader();
        // Each read mirrors the write at the same position, so every cast matches the type that
        // was written there. Reordering either side would put values into the wrong fields or make
        // a cast fail.
        orgId = (Long) in.readValue(loader);
        orgName = in.readString();
        staffNum = (Long) in.readValue(loader);
        customerNum = (Long) in.readValue(loader);
        orderNum = (Long) in.readValue(loader);
        openPay = (Boolean) in.readValue(loader);
        openSmallProgram = (Boolean) in.readValue(loader);
        avatarImg = in.readString();
        orgLogo = in.readString();
        enableProductAutoSync = (Integer) in.readValue(loader);
        autoSyncSwitch = (Integer) in.readValue(loader);
        // The array is read back with its length. A Parcel written by writeToParcel always holds
        // six ints at this point.
        int[] counts = in.createIntArray();
        productCount = counts[0];
        productNewCount = counts[1];
        syncProductCount = counts[2];
        momentCount = counts[3];
        momentNewCount = counts[4];
        syncMomentCount = counts[5];
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel source) {
            return new ClientInfo(source);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };
}
