/*
 * Holds a fixed button's width, its buttonYuan value and the Jump it leads to, read from JSON with
 * unknown keys skipped.
 */
package com.briralia.handshop.modle.home;

import com.briralia.handshop.modle.home.Jump;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FixButtonInfo implements Serializable {

    private Integer buttonWidth;
    private Integer buttonYuan;
    /**
     * The destination of the button, which is null when the JSON has none.
     */
    private Jump jump;

    public Integer getButtonWidth() {
        return buttonWidth;
    }

    public FixButtonInfo setButtonWidth(Integer buttonWidth) {
        this.buttonWidth = buttonWidth;
        return this;
    }

    public Integer getButtonYuan() {
        return buttonYuan;
    }

    public FixButtonInfo setButtonYuan(Integer buttonYuan) {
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
