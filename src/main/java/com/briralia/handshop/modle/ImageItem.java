/*
 * Holds an image path together with a flag telling whether the path points to a network image.
 * Both constructors leave the flag false, so a network image needs setNetImage(true).
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageItem implements Serializable {

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    private boolean isNetImage;
    private String path;

    /**
     * Keeps the JSON key "isNetImage" instead of Jackson's default "netImage" for a boolean
     * getter.
     */
    @JsonProperty("isNetImage")
    public boolean isNetImage() {
        return isNetImage;
    }

    public ImageItem setNetImage(boolean isNetImage) {
        this.isNetImage = isNetImage;
        return this;
    }

    public String getPath() {
        return path;
    }

    public ImageItem setPath(String path) {
        this.path = path;
        return this;
    }
}
