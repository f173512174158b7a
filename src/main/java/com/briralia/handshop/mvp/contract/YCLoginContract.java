package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.WeChatInfo;

import io.reactivex.subjects.PublishSubject;

/**
 * Signing in to the Youshi app by WeChat: the view asks WeChat for an auth code and opens the
 * main screen once signed in.
 */
public interface YCLoginContract {

    interface View {
        void toMainActivity();

        PublishSubject<WeChatInfo> weChatAuth();

        void activateCourse();

        void userNotApplyPass(int applyStatus, String pageUrl);

        void bindShopId(String unionId, String weChatNickName);
    }
}
