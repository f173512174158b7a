/*
 * One person in a help product's list: head image, nickname, help time, phone number, number of
 * participants, and two booleans for paid and unpaid. The two booleans are separate fields, and
 * nothing here keeps them opposite, so both can be true or both false. Setters chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpProductUserInfo implements Serializable {

    private String headImage;
    private Long helpTime;
    private boolean isPay;
    private boolean isUnpaid;
    private String nickname;
    private Integer participateHelpPeopleNumber;
    /**
     * A Long, so a leading zero or a plus sign in a phone number cannot be held, and an absent
     * number is null.
     */
    private Long phoneNumber;

    public String getHeadImage() {
        return headImage;
    }

    public HelpProductUserInfo setHeadImage(String headImage) {
        this.headImage = headImage;
        return this;
    }

    public Long getHelpTime() {
        return helpTime;
    }

    public HelpProductUserInfo setHelpTime(Long helpTime) {
        this.helpTime = helpTime;
        return this;
    }

    @JsonProperty("isPay")
    public boolean isPay() {
        return isPay;
    }

    public HelpProductUserInfo setPay(boolean isPay) {
        this.isPay = isPay;
        return this;
    }

    /**
     * Same as isPay: keeps the key "isUnpaid" instead of Jackson's default "unpaid".
     */
    @JsonProperty("isUnpaid")
    public boolean isUnpaid() {
        return isUnpaid;
    }

    public HelpProductUserInfo setUnpaid(boolean isUnpaid) {
        this.isUnpaid = isUnpaid;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public HelpProductUserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public Integer getParticipateHelpPeopleNumber() {
        return participateHelpPeopleNumber;
    }

    public HelpProductUserInfo setParticipateHelpPeopleNumber(Integer participateHelpPeopleNumber) {
        this.participateHelpPeopleNumber = participateHelpPeopleNumber;
        return this;
    }

    public Long getPhoneNumber() {
        return phoneNumber;
    }

    public HelpProductUserInfo setPhoneNumber(Long phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }
}
