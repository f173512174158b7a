/*
 * Holds one shop-account transaction parsed by Jackson, with unknown keys skipped and setters
 * returning this for chaining. balance and createTime are boxed Longs that stay null when absent,
 * while the amount is kept as a String. As a Parcelable it travels between Android components:
 * writeToParcel passes the whole object to ParcelJson.write and CREATOR rebuilds it through
 * ParcelJson.read, so those two calls must keep matching formats for this class.
 */
package com.briralia.handshop.modle.account;

import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.modle.ParcelJson;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One transaction of the shop account. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionRecordInfo implements Serializable, Parcelable {

    private Long id;
    private Long balance;
    private Long createTime;
    private boolean isInCome;
    private String orderTypeStr;
    private String resultCode;
    private String transactionAmountStr;
    private String orderNo;
    private String remark;

    public Long getId() {
        return id;
    }

    public TransactionRecordInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getBalance() {
        return balance;
    }

    public TransactionRecordInfo setBalance(Long balance) {
        this.balance = balance;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public TransactionRecordInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Keeps the JSON key "isInCome"; a boolean is-getter would otherwise be read as "inCome".
     */
    @JsonProperty("isInCome")
    public boolean isInCome() {
        return isInCome;
    }

    public TransactionRecordInfo setInCome(boolean isInCome) {
        this.isInCome = isInCome;
        return this;
    }

    public String getOrderTypeStr() {
        return orderTypeStr;
    }

    public TransactionRecordInfo setOrderTypeStr(String orderTypeStr) {
        this.orderTypeStr = orderTypeStr;
        return this;
    }

    public String getResultCode() {
        return resultCode;
    }

    public TransactionRecordInfo setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getTransactionAmountStr() {
        return transactionAmountStr;
    }

    public TransactionRecordInfo setTransactionAmountStr(String transactionAmountStr) {
        this.transactionAmountStr = transactionAmountStr;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public TransactionRecordInfo setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public TransactionRecordInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<TransactionRecordInfo> CREATOR = new Creator<TransactionRecordInfo>() {
        @Override
        public TransactionRecordInfo createFromParcel(Parcel source) {
            // Must read exactly what writeToParcel wrote, starting at the position where that
            // write started.
            return ParcelJson.read(source, TransactionRecordInfo.class);
        }

        @Override
        public TransactionRecordInfo[] newArray(int size) {
            return new TransactionRecordInfo[size];
        }
    };

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not passed on, so the written form is the same for every flag value.
        ParcelJson.write(dest, this);
    }

}
