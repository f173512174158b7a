/*
 * A live room's id, name, image and owning org as read from JSON. The orgId constructor builds one
 * that carries only the org, leaving id, name and img null until they are set.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRoomData implements Serializable {

    /**
     * Jackson needs this no-argument constructor, because declaring the orgId constructor removes
     * the implicit default one.
     */
    public LiveRoomData() {
    }

    public LiveRoomData(Long orgId) {
        this.orgId = orgId;
    }

    private Long id;
    private String img;
    private Long orgId;
    private String name;

    public Long getId() {
        return id;
    }

    public LiveRoomData setId(Long id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img;
    }

    public LiveRoomData setImg(String img) {
        this.img = img;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveRoomData setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getName() {
        return name;
    }

    public LiveRoomData setName(String name) {
        this.name = name;
        return this;
    }
}
