/*
 * Holds the fields the picker fills in for one item, equal when id and path match; unlike the
 * library's LocalMedia it is not Parcelable, so it cannot be put into an Intent or Bundle as a
 * parcel.
 */
package com.luck.picture.lib.entity;

import java.util.Objects;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): one picked picture or video.
 * path is its content URI, realPath its file path; duration in milliseconds, size in bytes.
 */
public class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String mimeType;
    private String fileName;
    private long duration;
    private long size;
    private int width;
    private int height;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalMedia)) {
            return false;
        }
        LocalMedia other = (LocalMedia) o;
        return id == other.id && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, path);
    }
}
