/*
 * Pairs a link's title with its URL for Jackson and Java serialization; both are plain strings,
 * set together by the constructor or one at a time by setters that return this.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkInfo implements Serializable {

    public LinkInfo() {
    }

    /**
     * Neither argument is checked, so a null or blank title or URL is kept as given.
     */
    public LinkInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public LinkInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public LinkInfo setUrl(String url) {
        this.url = url;
        return this;
    }
}
