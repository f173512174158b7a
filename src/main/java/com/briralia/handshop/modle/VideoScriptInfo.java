/*
 * Holds the settings of one scripted video: the narration's text, speed, speaker and audio,
 * background, music, topics and caption flags. Setters return this so a script can be built by
 * chaining. It crosses screens as a Parcelable, but it writes no fields one by one. It writes its
 * whole JSON form as one string through JacksonUtil and parses that string back, so any property
 * Jackson reads and writes travels with it without touching the parcel code.
 */
package com.briralia.handshop.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.briralia.handshop.utils.JacksonUtil;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ignoring unknown keys also lets a parcel written by this class be read back even when it carries
 * keys, such as the derived bokeh property, that have no field of that name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoScriptInfo implements Parcelable {

    /**
     * The boxed types throughout let an absent key stay null, so callers can tell it apart from 0.
     */
    private Integer asideDuration;
    private Float asideRate;
    private Long asideSpeakerId;
    private String asideText;
    /**
     * Typed as ArrayList rather than List, unlike topics, so the getter hands back the concrete
     * list type.
     */
    private ArrayList<AsideTextInfo> asideTextObject;
    private Integer asideType;
    private String asideUrl;
    private String backgroundImgUrl;
    private String describeText;
    private String musicLink;
    private String musicTitle;
    private Integer showAside;
    private Integer showCaptions;
    private List<String> topics;
    private String voiceUrl;
    private Integer fromHeadquarters;

    public Integer getAsideDuration() {
        return asideDuration;
    }

    public VideoScriptInfo setAsideDuration(Integer asideDuration) {
        this.asideDuration = asideDuration;
        return this;
    }

    public Float getAsideRate() {
        return asideRate;
    }

    public VideoScriptInfo setAsideRate(Float asideRate) {
        this.asideRate = asideRate;
        return this;
    }

    public Long getAsideSpeakerId() {
        return asideSpeakerId;
    }

    public VideoScriptInfo setAsideSpeakerId(Long asideSpeakerId) {
        this.asideSpeakerId = asideSpeakerId;
        return this;
    }

    public String getAsideText() {
        return asideText;
    }

    public VideoScriptInfo setAsideText(String asideText) {
        this.asideText = asideText;
        return this;
    }

    public ArrayList<AsideTextInfo> getAsideTextObject() {
        return asideTextObject;
    }

    public VideoScriptInfo setAsideTextObject(ArrayList<AsideTextInfo> asideTextObject) {
        this.asideTextObject = asideTextObject;
        return this;
    }

    public Integer getAsideType() {
        return asideType;
    }

    public VideoScriptInfo setAsideType(Integer asideType) {
        this.asideType = asideType;
        return this;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public VideoScriptInfo setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
        return this;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public VideoScriptInfo setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
        return this;
    }

    public String getDescribeText() {
        return describeText;
    }

    public VideoScriptInfo setDescribeText(String describeText) {
        this.describeText = describeText;
        return this;
    }

    public String getMusicLink() {
        return musicLink;
    }

    public VideoScriptInfo setMusicLink(String musicLink) {
        this.musicLink = musicLink;
        return this;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public VideoScriptInfo setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
        return this;
    }

    public Integer getShowAside() {
        return showAside;
    }

    public VideoScriptInfo setShowAside(Integer showAside) {
        this.showAside = showAside;
        return this;
    }

    public Integer getShowCaptions() {
        return showCaptions;
    }

    public VideoScriptInfo setShowCaptions(Integer showCaptions) {
        this.showCaptions = showCaptions;
        return this;
    }

    public List<String> getTopics() {
        return topics;
    }

    public VideoScriptInfo setTopics(List<String> topics) {
        this.topics = topics;
        return this;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public VideoScriptInfo setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
        return this;
    }

    public Integer getFromHeadquarters() {
        return fromHeadquarters;
    }

    public VideoScriptInfo setFromHeadquarters(Integer fromHeadquarters) {
        this.fromHeadquarters = fromHeadquarters;
        return this;
    }

    /**
     * Declared apart from the other fields but serialized the same way. Its setter is the only way
     * in.
     */
    private Integer bokeh;

    /** 1 when the background is blurred. */
    public Integer isBokeh() { return bokeh; }
    /**
     * Jackson's default naming turns this getter into a property named isBokeh. The isBokeh()
     * method above returns an Integer, so Jackson does not take it as a boolean getter.
     */
    public Integer getIsBokeh() { return bokeh; }
    /**
     * Accepts the key isBokeh, which getIsBokeh writes, as well as bokeh. The JSON written in
     * writeToParcel can then be read back into this field.
     */
    @JsonAlias("isBokeh")
    public VideoScriptInfo setBokeh(Integer bokeh) { this.bokeh = bokeh; return this; }


    /** Handed between screens whole, as its JSON form. */
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, the whole object as JSON. createFromParcel must read exactly
        // one string back in the same order.
        dest.writeString(JacksonUtil.getJsonData(this));
    }

    /**
     * Android finds the creator through this public static field named CREATOR, so the name and
     * modifiers must stay as they are.
     */
    public static final Creator<VideoScriptInfo> CREATOR = new Creator<VideoScriptInfo>() {
        @Override
        public VideoScriptInfo createFromParcel(Parcel in) {
            // Rebuilds a new instance by parsing the string written in writeToParcel. Every field
            // therefore comes from JSON and not from the parcel directly.
            return JacksonUtil.readValue(in.readString(), VideoScriptInfo.class);
        }

        @Override
        public VideoScriptInfo[] newArray(int size) {
            // Only allocates the array. Its slots stay null until the platform fills them.
            return new VideoScriptInfo[size];
        }
    };
}
