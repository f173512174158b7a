/*
 * Holds four promotion counts that Jackson reads from a response; each setter returns this, so
 * several values can be set in one chained expression.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Keys the class has no field for are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoteNum implements Serializable {

    /**
     * The counts are boxed Integer, so one missing from the JSON stays null rather than 0 and must
     * be checked before it is unboxed.
     */
    private Integer joinGroupNum;
    private Integer orderNum;
    private Integer signupNum;
    private Integer viewActivityNum;

    public Integer getJoinGroupNum() {
        return joinGroupNum;
    }

    public PromoteNum setJoinGroupNum(Integer joinGroupNum) {
        this.joinGroupNum = joinGroupNum;
        return this;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public PromoteNum setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public Integer getSignupNum() {
        return signupNum;
    }

    public PromoteNum setSignupNum(Integer signupNum) {
        this.signupNum = signupNum;
        return this;
    }

    public Integer getViewActivityNum() {
        return viewActivityNum;
    }

    public PromoteNum setViewActivityNum(Integer viewActivityNum) {
        this.viewActivityNum = viewActivityNum;
        return this;
    }
}
