/*
 * Counts for a help product: the remaining help stock, and the numbers of people who started
 * helping, took part, helped successfully, bought successfully, and the target number. Every field
 * starts at 0, so a count the JSON leaves out reads 0 rather than null. Setters return the object
 * for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpProductInfoStatistics implements Serializable {

    /**
     * The 0 default means an absent key reads 0. An explicit JSON null still passes null to the
     * setter, because the field is a boxed Integer.
     */
    private Integer helpRemainderStock = 0;
    private Integer initiateHelpPeopleNumber = 0;
    private Integer participateHelpPeopleNumber = 0;
    private Integer successBuyPeopleNumber = 0;
    private Integer successHelpPeopleNumber = 0;
    /**
     * Target count. A ratio such as successHelpPeopleNumber / targetHelpPeopleNumber must guard
     * against 0 here, which is also the default: for example, 3 of 5 gives 0.6, but 3 of 0 has no
     * value.
     */
    private Integer targetHelpPeopleNumber = 0;

    public Integer getHelpRemainderStock() {
        return helpRemainderStock;
    }

    public HelpProductInfoStatistics setHelpRemainderStock(Integer helpRemainderStock) {
        this.helpRemainderStock = helpRemainderStock;
        return this;
    }

    public Integer getInitiateHelpPeopleNumber() {
        return initiateHelpPeopleNumber;
    }

    public HelpProductInfoStatistics setInitiateHelpPeopleNumber(Integer initiateHelpPeopleNumber) {
        this.initiateHelpPeopleNumber = initiateHelpPeopleNumber;
        return this;
    }

    public Integer getParticipateHelpPeopleNumber() {
        return participateHelpPeopleNumber;
    }

    public HelpProductInfoStatistics setParticipateHelpPeopleNumber(Integer participateHelpPeopleNumber) {
        this.participateHelpPeopleNumber = participateHelpPeopleNumber;
        return this;
    }

    public Integer getSuccessBuyPeopleNumber() {
        return successBuyPeopleNumber;
    }

    public HelpProductInfoStatistics setSuccessBuyPeopleNumber(Integer successBuyPeopleNumber) {
        this.successBuyPeopleNumber = successBuyPeopleNumber;
        return this;
    }

    public Integer getSuccessHelpPeopleNumber() {
        return successHelpPeopleNumber;
    }

    public HelpProductInfoStatistics setSuccessHelpPeopleNumber(Integer successHelpPeopleNumber) {
        this.successHelpPeopleNumber = successHelpPeopleNumber;
        return this;
    }

    public Integer getTargetHelpPeopleNumber() {
        return targetHelpPeopleNumber;
    }

    /**
     * Accepts null. Afterwards the getter returns null, and unboxing it throws.
     */
    public HelpProductInfoStatistics setTargetHelpPeopleNumber(Integer targetHelpPeopleNumber) {
        this.targetHelpPeopleNumber = targetHelpPeopleNumber;
        return this;
    }
}
