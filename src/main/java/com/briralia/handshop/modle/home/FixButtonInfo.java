package com.briralia.handshop.modle.home;

import com.briralia.handshop.modle.home.Jump;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FixButtonInfo implements Serializable {

    private String buttonWidth;
    private String buttonYuan;
    private Jump jump;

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

    public Jump getJump() {
        return jump;
    }

    public FixButtonInfo setJump(Jump jump) {
        this.jump = jump;
        return this;
    }
}
