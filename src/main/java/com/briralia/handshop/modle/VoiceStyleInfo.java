package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceStyleInfo implements Serializable {

    private String asideText;
    private String asideTextObject;
    private String voiceUrl;

    public String getAsideText() {
        return asideText;
    }

    public VoiceStyleInfo setAsideText(String asideText) {
        this.asideText = asideText;
        return this;
    }

    public String getAsideTextObject() {
        return asideTextObject;
    }

    public VoiceStyleInfo setAsideTextObject(String asideTextObject) {
        this.asideTextObject = asideTextObject;
        return this;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public VoiceStyleInfo setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
        return this;
    }
}
