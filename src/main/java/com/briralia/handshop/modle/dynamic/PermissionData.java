package com.briralia.handshop.modle.dynamic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The white-list permission of a category's materials: code 3 grants this shop the whole list
 * (with its sub-categories); any other code withholds it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PermissionData implements Serializable {

    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public PermissionData setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PermissionData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean hasPermission() {
        return code != null && code == 3;
    }
}
