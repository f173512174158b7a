/*
 * Carries a product id and the ids of the moments to detach from it, as a Jackson-mapped,
 * Serializable body whose unknown JSON properties are dropped on reading; setters return the
 * object itself so a request can be built in one chained expression.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** Removes moments from a product's related materials. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelJoinMomentReq implements Serializable {

    public CancelJoinMomentReq() {
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this request.
     */
    public CancelJoinMomentReq(Long productId, List<Long> momentIds) {
        this.productId = productId;
        this.momentIds = momentIds;
    }

    private Long productId;
    private List<Long> momentIds;

    public Long getProductId() {
        return productId;
    }

    public CancelJoinMomentReq setProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public List<Long> getMomentIds() {
        return momentIds;
    }

    public CancelJoinMomentReq setMomentIds(List<Long> momentIds) {
        this.momentIds = momentIds;
        return this;
    }
}
