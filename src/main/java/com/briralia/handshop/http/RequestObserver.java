package com.briralia.handshop.http;

import android.content.Context;

import com.briralia.handshop.Exception.AppException;

/**
 * Observer of a {@link Data} envelope that hands its payload to {@link #onSucceed}. An envelope
 * whose result is not a success goes to onError as an {@link AppException} carrying the
 * server's code and message, so BaseObserver handles it (token invalid, toast, onError hook).
 */
public abstract class RequestObserver<T> extends BaseObserver<Data<T>> {

    public RequestObserver() {
        super();
    }

    public RequestObserver(Context context) {
        super(context);
    }

    public RequestObserver(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    public RequestObserver(Context context, boolean isShowDialog, boolean toastErrorMsg) {
        super(context, isShowDialog, toastErrorMsg);
    }

    @Override
    public void onNext(Data<T> value) {
        if (value != null && !value.isSuccess()) {
            onError(new AppException(value.getResult(), value.getMsg()));
            return;
        }
        super.onNext(value);
    }

    @Override
    protected void fire(Data<T> value) throws Exception {
        onSucceed(value == null ? null : value.getData());
    }

    /**
     * The payload of a successful envelope.
     */
    public void onSucceed(T data) {
    }
}
