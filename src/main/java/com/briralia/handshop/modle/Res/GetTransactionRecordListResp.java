/*
 * Holds a list of transactions together with the totals for the month, read from JSON. The list
 * and the totals arrive side by side, and nothing here sums the list to check them. Setters return
 * the object for chaining.
 */
package com.briralia.handshop.modle.Res;

import com.briralia.handshop.modle.account.TransactionRecordInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A month of the shop account: its transactions and totals. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetTransactionRecordListResp implements Serializable {

    private List<TransactionRecordInfo> accountOrderInfoDtoList;
    /**
     * The amounts are Longs held exactly as sent, with no unit conversion, and each is null when
     * the answer omits it.
     */
    private Long expenseAmount;
    private Long rechargeAmount;
    private Long refundAmount;
    /**
     * This value is kept separate from the list and is never compared with the list's size here.
     */
    private Integer total;

    public List<TransactionRecordInfo> getAccountOrderInfoDtoList() {
        return accountOrderInfoDtoList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through the getter.
     */
    public GetTransactionRecordListResp setAccountOrderInfoDtoList(List<TransactionRecordInfo> list) {
        this.accountOrderInfoDtoList = list;
        return this;
    }

    public Long getExpenseAmount() {
        return expenseAmount;
    }

    public GetTransactionRecordListResp setExpenseAmount(Long expenseAmount) {
        this.expenseAmount = expenseAmount;
        return this;
    }

    public Long getRechargeAmount() {
        return rechargeAmount;
    }

    public GetTransactionRecordListResp setRechargeAmount(Long rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
        return this;
    }

    public Long getRefundAmount() {
        return refundAmount;
    }

    public GetTransactionRecordListResp setRefundAmount(Long refundAmount) {
        this.refundAmount = refundAmount;
        return this;
    }

    public Integer getTotal() {
        return total;
    }

    public GetTransactionRecordListResp setTotal(Integer total) {
        this.total = total;
        return this;
    }
}
