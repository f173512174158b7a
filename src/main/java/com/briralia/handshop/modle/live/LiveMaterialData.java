/*
 * A piece of live-room material read from JSON: its id, owner org, name, cover and avatar images,
 * planned start, status, duration and a relayed video URL, tagged by mediaType. isOBS is the only
 * derived check, and it tests mediaType against 2. All fields are wrapper types that stay null
 * when the JSON omits them, and setters return this for chaining.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveMaterialData implements Serializable {

    private String avatarImg;
    private Long duration;
    private Long id;
    private String img;
    /**
     * Compared with 2 by isOBS; 2 is also the OBS position in LiveShopInfo.MediaType (LIVE 0,
     * VIDEO 1, OBS 2).
     */
    private Integer mediaType;
    private String name;
    private String nickName;
    private Long orgId;
    private Long planStartTime;
    /**
     * Kept only as a string here; nothing in this class plays it or checks it.
     */
    private String relaVideoUrl;
    private Integer status;

    public String getAvatarImg() {
        return avatarImg;
    }

    public LiveMaterialData setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public LiveMaterialData setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Long getId() {
        return id;
    }

    public LiveMaterialData setId(Long id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img;
    }

    public LiveMaterialData setImg(String img) {
        this.img = img;
        return this;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public LiveMaterialData setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String getName() {
        return name;
    }

    public LiveMaterialData setName(String name) {
        this.name = name;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public LiveMaterialData setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveMaterialData setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getPlanStartTime() {
        return planStartTime;
    }

    public LiveMaterialData setPlanStartTime(Long planStartTime) {
        this.planStartTime = planStartTime;
        return this;
    }

    public String getRelaVideoUrl() {
        return relaVideoUrl;
    }

    public LiveMaterialData setRelaVideoUrl(String relaVideoUrl) {
        this.relaVideoUrl = relaVideoUrl;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public LiveMaterialData setStatus(Integer status) {
        this.status = status;
        return this;
    }

    /** An OBS push source (mediaType 2), switched by liveSwitch rather than played. */
    public boolean isOBS() {
        // The null check comes first so a missing mediaType returns false instead of throwing when
        // the Integer is unboxed; e.g. null gives false, 2 gives true and 1 gives false.
        return mediaType != null && mediaType == 2;
    }

}
