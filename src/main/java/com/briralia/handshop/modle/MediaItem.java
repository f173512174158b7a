/*
 * Keeps four paths (local and server, for image and for video) and a type that decides which pair
 * getPath, getLocalPath and setLocalPath use. Each factory sets the type first and then only the
 * one path field that matches it, leaving the other three null. getPath prefers the local path
 * over the server path whenever both are set. coverImage and duration are extra values that the
 * path methods never read.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An image or video of a moment or a share: where it is on the device and on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaItem implements Serializable {

    public enum Type {
        IMAGE, VIDEO
    }

    /**
     * Defaults to IMAGE. An item made with the no-argument constructor and given only
     * setVideoLocalPath therefore still reads as an image, and getPath returns the image path,
     * which is null.
     */
    private Type type = Type.IMAGE;
    private String imgLocalPath;
    private String imgNetPath;
    private String videoLocalPath;
    private String videoNetPath;
    private String coverImage;
    private long duration;

    public MediaItem() {
    }

    /** A server image. */
    public static MediaItem from(String netPath) {
        // The one-argument form always makes a server image; a server video needs
        // fromNetworkPath(Type.VIDEO, path).
        return fromNetworkPath(Type.IMAGE, netPath);
    }

    /** A file on the device. */
    public static MediaItem from(Type type, String localPath) {
        return fromLocal(type, localPath);
    }

    public static MediaItem fromLocal(Type type, String localPath) {
        MediaItem item = new MediaItem();
        item.type = type;
        // Any type other than VIDEO, including null, stores the path in the image field.
        if (type == Type.VIDEO) item.videoLocalPath = localPath;
        else item.imgLocalPath = localPath;
        return item;
    }

    public static MediaItem fromNetworkPath(Type type, String netPath) {
        MediaItem item = new MediaItem();
        item.type = type;
        // Same split as fromLocal, but into the server path fields.
        if (type == Type.VIDEO) item.videoNetPath = netPath;
        else item.imgNetPath = netPath;
        return item;
    }

    /**
     * False for IMAGE and for a null type.
     */
    public boolean isVideo() {
        return type == Type.VIDEO;
    }

    /** The local file when there is one, else the server path. */
    public String getPath() {
        // For example, a video with videoLocalPath null and videoNetPath set returns the server
        // path; if both are null the result is null.
        if (isVideo()) return videoLocalPath != null ? videoLocalPath : videoNetPath;
        return imgLocalPath != null ? imgLocalPath : imgNetPath;
    }

    /** The path the release page lists the item by: [getPath]. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getData() { return getPath(); }

    /** The file on the device (the video's for a video). */
    public String getLocalPath() { return isVideo() ? videoLocalPath : imgLocalPath; }
    public MediaItem setLocalPath(String localPath) {
        // Writes only the field for the current type. Call setType first when changing the type,
        // or the path lands in the other pair.
        if (isVideo()) videoLocalPath = localPath; else imgLocalPath = localPath;
        return this;
    }

    public Type getType() { return type; }
    /**
     * Changing the type does not move any paths, so getPath then reads the other pair of fields,
     * which may be null.
     */
    public MediaItem setType(Type type) { this.type = type; return this; }
    public String getImgLocalPath() { return imgLocalPath; }
    public MediaItem setImgLocalPath(String imgLocalPath) { this.imgLocalPath = imgLocalPath; return this; }
    public String getImgNetPath() { return imgNetPath; }
    public MediaItem setImgNetPath(String imgNetPath) { this.imgNetPath = imgNetPath; return this; }
    public String getVideoLocalPath() { return videoLocalPath; }
    public MediaItem setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; return this; }
    public String getVideoNetPath() { return videoNetPath; }
    public MediaItem setVideoNetPath(String videoNetPath) { this.videoNetPath = videoNetPath; return this; }
    public String getCoverImage() { return coverImage; }
    public MediaItem setCoverImage(String coverImage) { this.coverImage = coverImage; return this; }
    public long getDuration() { return duration; }
    public MediaItem setDuration(long duration) { this.duration = duration; return this; }
}
