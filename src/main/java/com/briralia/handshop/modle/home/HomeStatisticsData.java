/*
 * Holds one figure of the home statistics module as read from JSON: its name, title, icon, count
 * texts and value, display flags, an optional material type and the Jump it leads to. Unknown keys
 * are skipped, and the chainable setters return the same instance.
 */
package com.briralia.handshop.modle.home;

import com.briralia.handshop.modle.home.Jump;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One figure of the home statistics module. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeStatisticsData implements Serializable {

    private String name;
    private String title;
    private String icon;
    /**
     * num is a String here, unlike the Integer num of DataOverview, so it keeps the text the
     * server sends and needs parsing before any arithmetic.
     */
    private String num;
    private Integer addCount;
    /**
     * value and num are separate fields, and nothing here derives one from the other.
     */
    private Integer value;
    private String valueUnit;
    private Integer angleMarkStyle;
    private boolean isMoney;
    private boolean isTime;
    private Long materialTypeId;
    private Jump jump;

    public String getName() {
        return name;
    }

    public HomeStatisticsData setName(String name) {
        this.name = name;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HomeStatisticsData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HomeStatisticsData setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getNum() {
        return num;
    }

    public HomeStatisticsData setNum(String num) {
        this.num = num;
        return this;
    }

    public Integer getAddCount() {
        return addCount;
    }

    public HomeStatisticsData setAddCount(Integer addCount) {
        this.addCount = addCount;
        return this;
    }

    /** The figure, in [valueUnit]. */
    public Integer getValue() {
        return value;
    }

    public HomeStatisticsData setValue(Integer value) {
        this.value = value;
        return this;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public HomeStatisticsData setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
        return this;
    }

    public Integer getAngleMarkStyle() {
        return angleMarkStyle;
    }

    public HomeStatisticsData setAngleMarkStyle(Integer angleMarkStyle) {
        this.angleMarkStyle = angleMarkStyle;
        return this;
    }

    /**
     * The explicit name keeps the JSON key as isMoney instead of money, and setMoney reads the
     * same key.
     */
    @JsonProperty("isMoney")
    public boolean isMoney() {
        return isMoney;
    }

    public HomeStatisticsData setMoney(boolean isMoney) {
        this.isMoney = isMoney;
        return this;
    }

    /**
     * Same naming as isMoney, applied to isTime.
     */
    @JsonProperty("isTime")
    public boolean isTime() {
        return isTime;
    }

    public HomeStatisticsData setTime(boolean isTime) {
        this.isTime = isTime;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    /**
     * materialTypeId is also carried by Jump; the two copies are stored independently and are not
     * kept in step.
     */
    public HomeStatisticsData setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Jump getJump() {
        return jump;
    }

    public HomeStatisticsData setJump(Jump jump) {
        this.jump = jump;
        return this;
    }
}
