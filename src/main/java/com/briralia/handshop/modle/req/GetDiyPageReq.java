/*
 * Holds the four values of a DIY-page query and can travel both as a Jackson body and inside an
 * Android Parcel. writeToParcel hands the whole object to ParcelJson.write, and CREATOR rebuilds
 * it with ParcelJson.read, so both directions must keep using that same helper pair for a round
 * trip to give back an equal request. Setters return this for chaining.
 */
package com.briralia.handshop.modle.req;

import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.modle.ParcelJson;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Query of a DIY page (home, member centre...) for a shop. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDiyPageReq implements Serializable, Parcelable {

    /**
     * Lets the object be created empty, as JSON reading and setter-style building need.
     */
    public GetDiyPageReq() {
    }

    /**
     * orgId, pageType and vipType are wrappers and may be passed as null; nothing here checks
     * them.
     */
    public GetDiyPageReq(Long orgId, Integer pageType, Integer vipType, String source) {
        this.orgId = orgId;
        this.pageType = pageType;
        this.vipType = vipType;
        this.source = source;
    }

    private Long orgId;
    private Integer pageType;
    private Integer vipType;
    private String source;

    public Long getOrgId() {
        return orgId;
    }

    public GetDiyPageReq setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Integer getPageType() {
        return pageType;
    }

    public GetDiyPageReq setPageType(Integer pageType) {
        this.pageType = pageType;
        return this;
    }

    public Integer getVipType() {
        return vipType;
    }

    public GetDiyPageReq setVipType(Integer vipType) {
        this.vipType = vipType;
        return this;
    }

    public String getSource() {
        return source;
    }

    public GetDiyPageReq setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Android looks up the Parcelable factory through a public static field named CREATOR, so the
     * field's name must stay as it is; its type is the nested Creator below, which inside this
     * class shadows Parcelable.Creator.
     */
    public static final Creator CREATOR = new Creator();

    /** Parcelable creator; also builds a request from its four values. */
    public static class Creator implements Parcelable.Creator<GetDiyPageReq> {
        /**
         * A shortcut for the four-argument constructor; it has nothing to do with parcels.
         */
        public GetDiyPageReq createReq(Long orgId, Integer pageType, Integer vipType, String source) {
            return new GetDiyPageReq(orgId, pageType, vipType, source);
        }

        @Override
        public GetDiyPageReq createFromParcel(Parcel source) {
            // Reads back what writeToParcel wrote, so the parcel must be positioned at that data.
            return ParcelJson.read(source, GetDiyPageReq.class);
        }

        @Override
        public GetDiyPageReq[] newArray(int size) {
            // Array factory the Parcelable contract requires; every slot starts null.
            return new GetDiyPageReq[size];
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored: the object is always written the same way.
        ParcelJson.write(dest, this);
    }

}
