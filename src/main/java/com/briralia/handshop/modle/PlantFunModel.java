/*
 * Holds one third-party platform account as both a Jackson-bound model and an Android Parcelable,
 * so it can come from a JSON answer and then be passed in a Bundle. The Parcel constructor and
 * writeToParcel have to handle the seven fields in the same order, reading and writing the two
 * boxed numbers as values so that null survives the trip. Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A third-party platform account (Douyin, Kuaishou...) and its authorization state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlantFunModel implements Serializable, Parcelable {

    private String enName;
    private String platformName;
    /**
     * Boxed, so an account whose status is missing keeps null, and that null also survives
     * parceling.
     */
    private Integer authStatus;
    private String icon;
    private String nickName;
    private Long expireTime;
    private String avatar;

    /**
     * Public no-arg constructor, used by Jackson and by code that fills the object through
     * setters.
     */
    public PlantFunModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any added field must go in the
     * same place in both methods or every later field reads the wrong data.
     */
    protected PlantFunModel(Parcel in) {
        enName = in.readString();
        platformName = in.readString();
        // readValue with a class loader returns a boxed Integer or null, matching the writeValue
        // call for authStatus.
        authStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        icon = in.readString();
        nickName = in.readString();
        // Same for expireTime, which stays null when none was written.
        expireTime = (Long) in.readValue(Long.class.getClassLoader());
        avatar = in.readString();
    }

    /** Handed between screens in a Bundle (AuthAccountUnBindFragment reads it with getParcelable). */
    public static final Creator<PlantFunModel> CREATOR = new Creator<PlantFunModel>() {
        @Override
        public PlantFunModel createFromParcel(Parcel in) {
            return new PlantFunModel(in);
        }

        @Override
        public PlantFunModel[] newArray(int size) {
            return new PlantFunModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: enName, platformName, authStatus,
        // icon, nickName, expireTime, avatar.
        dest.writeString(enName);
        dest.writeString(platformName);
        // writeValue rather than writeInt, so a null status can be written and read back.
        dest.writeValue(authStatus);
        dest.writeString(icon);
        dest.writeString(nickName);
        // writeValue again, so a null expire time survives where writeLong could not take null.
        dest.writeValue(expireTime);
        dest.writeString(avatar);
    }

    /** The authorized account's avatar. */
    public String getAvatar() {
        return avatar;
    }

    public PlantFunModel setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getEnName() {
        return enName;
    }

    public PlantFunModel setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public PlantFunModel setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }

    public PlantFunModel setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public PlantFunModel setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public PlantFunModel setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public PlantFunModel setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
        return this;
    }
}
