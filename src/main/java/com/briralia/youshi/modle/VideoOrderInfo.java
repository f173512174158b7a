package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A bought video package order: its number, the package (menu) name, how many videos it buys,
 * when it was ordered, how it is paid (2 = online, else submitted online and paid offline) and
 * its status (1 closed, 2 done, else submitted and waiting).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoOrderInfo implements Serializable {

    private Long id;
    private String orderNo;
    private String menuName;
    private Integer videoNum;
    private Long orderTime;
    private int payMethod;
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Integer getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(Integer videoNum) {
        this.videoNum = videoNum;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
