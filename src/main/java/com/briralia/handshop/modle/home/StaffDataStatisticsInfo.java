/*
 * Holds the display settings and figures of a staff statistics board as read from JSON. The
 * settings are colour strings for corner marks, the data banner and names, plus the count and
 * position of an icon row, and the figures are a list of DataOverview entries. Unknown JSON
 * properties are skipped by the class annotation, and every setter returns this, so values can be
 * chained. All fields are wrapper types or references that stay null when the JSON leaves them
 * out, so readers must handle a missing count, position or list.
 */
package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffDataStatisticsInfo implements Serializable {

    /** rowIconPosition: where a row's icon block sits (left, middle, right). */
    public static final int POS_LEFT = 1;
    public static final int POS_MID = 2;
    public static final int POS_RIGHT = 3;

    private String angleMarkBgColorThree;
    private String angleMarkColorOne;
    private String angleMarkColorTwo;
    private String angleMarkTextColorThree;
    private String dataBanColor;
    /**
     * Integer rather than int, so a type the JSON leaves out stays null instead of reading as 0.
     */
    private Integer dataBanColorType;
    private Integer rowIconCount;
    /**
     * Compared against POS_LEFT, POS_MID or POS_RIGHT; null means the JSON gave no position, and
     * unboxing it without a check throws.
     */
    private Integer rowIconPosition;
    private String showNameColor;
    /** The board's figures, each asked of getStatisticsDataList by its title. */
    private java.util.List<DataOverview> dataOverview;

    public String getAngleMarkBgColorThree() {
        return angleMarkBgColorThree;
    }

    /**
     * Setters return this so a board can be built in one expression, e.g. new
     * StaffDataStatisticsInfo().setRowIconCount(4).setRowIconPosition(POS_MID).
     */
    public StaffDataStatisticsInfo setAngleMarkBgColorThree(String angleMarkBgColorThree) {
        this.angleMarkBgColorThree = angleMarkBgColorThree;
        return this;
    }

    public String getAngleMarkColorOne() {
        return angleMarkColorOne;
    }

    public StaffDataStatisticsInfo setAngleMarkColorOne(String angleMarkColorOne) {
        this.angleMarkColorOne = angleMarkColorOne;
        return this;
    }

    public String getAngleMarkColorTwo() {
        return angleMarkColorTwo;
    }

    public StaffDataStatisticsInfo setAngleMarkColorTwo(String angleMarkColorTwo) {
        this.angleMarkColorTwo = angleMarkColorTwo;
        return this;
    }

    public String getAngleMarkTextColorThree() {
        return angleMarkTextColorThree;
    }

    public StaffDataStatisticsInfo setAngleMarkTextColorThree(String angleMarkTextColorThree) {
        this.angleMarkTextColorThree = angleMarkTextColorThree;
        return this;
    }

    public String getDataBanColor() {
        return dataBanColor;
    }

    public StaffDataStatisticsInfo setDataBanColor(String dataBanColor) {
        this.dataBanColor = dataBanColor;
        return this;
    }

    public Integer getDataBanColorType() {
        return dataBanColorType;
    }

    public StaffDataStatisticsInfo setDataBanColorType(Integer dataBanColorType) {
        this.dataBanColorType = dataBanColorType;
        return this;
    }

    public Integer getRowIconCount() {
        return rowIconCount;
    }

    public StaffDataStatisticsInfo setRowIconCount(Integer rowIconCount) {
        this.rowIconCount = rowIconCount;
        return this;
    }

    public Integer getRowIconPosition() {
        return rowIconPosition;
    }

    public StaffDataStatisticsInfo setRowIconPosition(Integer rowIconPosition) {
        this.rowIconPosition = rowIconPosition;
        return this;
    }

    public String getShowNameColor() {
        return showNameColor;
    }

    public StaffDataStatisticsInfo setShowNameColor(String showNameColor) {
        this.showNameColor = showNameColor;
        return this;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this object; null when the
     * JSON had no dataOverview.
     */
    public java.util.List<DataOverview> getDataOverview() {
        return dataOverview;
    }

    public StaffDataStatisticsInfo setDataOverview(java.util.List<DataOverview> dataOverview) {
        this.dataOverview = dataOverview;
        return this;
    }
}
