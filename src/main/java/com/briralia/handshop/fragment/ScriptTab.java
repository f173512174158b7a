package com.briralia.handshop.fragment;

import com.briralia.handshop.modle.VideoScriptInfo;

import io.reactivex.Observable;

/** A tab of the script settings page: checks its input, then gives the script it describes. */
public interface ScriptTab {

    /** Emits once the tab's input is complete; {@link #getReqData()} may be read after that. */
    Observable<VideoScriptInfo> checkArs();

    /** The script as the tab's views describe it. */
    VideoScriptInfo getReqData();
}
