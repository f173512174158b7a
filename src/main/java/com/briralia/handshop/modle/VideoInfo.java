/*
 * Describes one media item, either an image or a video, with its display and upload addresses.
 * type decides the kind, and isImage and isVideo are the only code that reads it. Setters return
 * this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Unknown keys are ignored. This also covers the image and video properties that Jackson's getter
 * naming writes out from isImage and isVideo, which have no setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo implements Serializable {

    private String imgUrl;
    private String videoUrl;
    /**
     * Nullable, so a missing key leaves it null rather than 0.
     */
    private Integer type;
    private Long duration;
    private String uploadVideoUrl;
    private String uploadVideoCover;

    public String getImgUrl() {
        return imgUrl;
    }

    public VideoInfo setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoInfo setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public VideoInfo setType(Integer type) {
        this.type = type;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public VideoInfo setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public String getUploadVideoUrl() {
        return uploadVideoUrl;
    }

    public VideoInfo setUploadVideoUrl(String uploadVideoUrl) {
        this.uploadVideoUrl = uploadVideoUrl;
        return this;
    }

    public String getUploadVideoCover() {
        return uploadVideoCover;
    }

    public VideoInfo setUploadVideoCover(String uploadVideoCover) {
        this.uploadVideoCover = uploadVideoCover;
        return this;
    }

    /** type 2 is an image; anything else a video. */
    public boolean isImage() {
        // The null check must come before the comparison, because comparing the Integer with 2
        // unboxes it and would throw on null.
        return type != null && type == 2;
    }

    public boolean isVideo() {
        // The plain negation means a null type, or any value other than 2, reports as a video.
        return !isImage();
    }

}
