package com.briralia.handshop.mvp.contract;

import android.content.Context;

import com.briralia.handshop.modle.MediaItem;
import com.briralia.handshop.modle.dynamic.Dynamic;
import com.briralia.handshop.modle.dynamic.DynamicInfo;

import java.util.List;

/**
 * Releasing (or editing) a moment from NewReleaseDynamicActivity: the page gives the moment and its
 * media, the presenter uploads and saves them and tells the page how it went.
 */
public interface ReleaseDynamicContract {

    interface View {
        Context getContext();

        int getMomentType();

        boolean isPublish();

        void releaseSuccess(DynamicInfo dynamicInfo, boolean isShare);

        List<MediaItem> getMediaItem();

        String getSubmitHint();

        void addVideoMedia(String url);

        Dynamic getReqDynamic();
    }
}
