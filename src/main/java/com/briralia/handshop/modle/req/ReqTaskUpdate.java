/*
 * Carries a task id and its new status. Each setter returns this, so both can be set in one chain,
 * and unknown JSON keys are skipped when read.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqTaskUpdate implements Serializable {

    private Long id;
    private Integer status;

    public Long getId() {
        return id;
    }

    public ReqTaskUpdate setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public ReqTaskUpdate setStatus(Integer status) {
        this.status = status;
        return this;
    }
}
