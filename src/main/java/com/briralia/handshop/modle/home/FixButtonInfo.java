package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FixButtonInfo implements Serializable {

    private String buttonWidth;
    private String buttonYuan;
    private String jump;

    public String getButtonWidth() {
        return buttonWidth;
    }

    public FixButtonInfo setButtonWidth(String buttonWidth) {
        this.buttonWidth = buttonWidth;
        return this;
    }

    public String getButtonYuan() {
        return buttonYuan;
    }

    public FixButtonInfo setButtonYuan(String buttonYuan) {
        this.buttonYuan = buttonYuan;
        return this;
    }

    public String getJump() {
        return jump;
    }

    public FixButtonInfo setJump(String jump) {
        this.jump = jump;
        return this;
    }
}
