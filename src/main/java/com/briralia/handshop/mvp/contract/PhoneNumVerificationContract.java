package com.briralia.handshop.mvp.contract;

/**
 * Proving a phone number by a code sent to it: send the code, then check what was typed.
 */
public interface PhoneNumVerificationContract {

    interface View {
        void sendVerificationCodeSuccess(String phoneNumber);

        void sendVerificationCodeFailed(int code, String msg);

        void verificationSuccess();

        void verificationFailed(int code, String msg);
    }
}
