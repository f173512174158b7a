/*
 * Filled from JSON with unknown keys ignored. All three fields are boxed and stay null when
 * absent, so the name, amount and time must be checked for null before they are shown. Setters
 * chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** One user who took a live red bag: who, how much (fen) and when. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRedBagReceiveModel implements Serializable {

    private String nickName;
    /**
     * Amount in fen: 150 is 1.50 yuan, so divide by 100 to display it in yuan.
     */
    private Long amount;
    private Long receiveTime;

    public String getNickName() {
        return nickName;
    }

    public LiveRedBagReceiveModel setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getAmount() {
        return amount;
    }

    public LiveRedBagReceiveModel setAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public LiveRedBagReceiveModel setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }
}
