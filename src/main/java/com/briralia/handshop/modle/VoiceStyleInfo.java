/*
 * Carries a voice style together with the result of a voice-to-text task: the produced text as a
 * plain string and as a list of segments, the audio address, and the task status. Values from the
 * server are set through chaining setters. selected is a local flag for list display and has a
 * plain void setter.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A voice (speaker) style, and the text a voice-to-text task produced (status 1 done, 3 failed);
 * selected marks the style picked in the AI voice mix's list. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceStyleInfo implements Serializable {

    /**
     * asideText, asideTextObject and voiceUrl use the same names and types as in VideoScriptInfo,
     * so a result can be copied across field by field.
     */
    private String asideText;
    private ArrayList<AsideTextInfo> asideTextObject;
    private String voiceUrl;
    /**
     * Nullable; a missing status reads as null and matches neither the done value nor the failed
     * value.
     */
    private Integer status;
    private Long id;
    private String name;
    private Long speakerId;
    /**
     * A primitive, so it starts false for every new instance, including each one Jackson creates.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Returns void, unlike every other setter here, so it cannot appear in a setter chain.
        this.selected = selected;
    }

    public String getAsideText() {
        return asideText;
    }

    public VoiceStyleInfo setAsideText(String asideText) {
        this.asideText = asideText;
        return this;
    }

    public ArrayList<AsideTextInfo> getAsideTextObject() {
        return asideTextObject;
    }

    public VoiceStyleInfo setAsideTextObject(ArrayList<AsideTextInfo> asideTextObject) {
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

    public Integer getStatus() {
        return status;
    }

    public VoiceStyleInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getId() {
        return id;
    }

    public VoiceStyleInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public VoiceStyleInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Long getSpeakerId() {
        return speakerId;
    }

    public VoiceStyleInfo setSpeakerId(Long speakerId) {
        this.speakerId = speakerId;
        return this;
    }
}
