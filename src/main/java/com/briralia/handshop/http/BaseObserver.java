/*
 * Base RxJava observer that shows a loading indicator on subscribe, passes each item to an
 * overridable fire hook, and turns failures into a toast plus an onError(int, String) callback.
 * The indicator is either a LoadingDialog built from a Context or true/false values posted to a
 * MutableLiveData. onSubscribe shows it, and onNext (via onComplete), onComplete and onError hide
 * it through dismissDialog. Subclasses override fire for results and onError(int, String) for
 * failures, and can reach the subscription through getDisposable.
 */
package com.briralia.handshop.http;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.orhanobut.logger.Logger;
import com.briralia.handshop.AliyunLog;
import com.briralia.handshop.Config;
import com.briralia.handshop.Exception.AppException;
import com.briralia.handshop.dialog.LoadingDialog;
import com.briralia.handshop.helper.LoginHelper;
import com.briralia.handshop.utils.DataUtil;
import com.briralia.handshop.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Observer的扩展类：观察者观察 rx的事件流中的事件，这个是订阅者，观察者模式
 * T:观察的对象
 */

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Null in the no-argument and LiveData constructors, so those observers never build a Dialog.
     */
    private Context context;
    protected Dialog dialog;
    private Disposable disposable;
    private boolean isShowDialog;
    private MutableLiveData<Boolean> dialogLiveData;
    /**
     * Defaults to true, but the no-argument constructor sets it false and the LiveData
     * constructors default it to false.
     */
    private boolean toastErrorMsg = true;
    /**
     * 1 calls horizontalShow and 2 calls verticalShow; any other value builds the dialog without
     * either show call.
     */
    private int loadingHorizontalOrVertical = 1;
    private String loadingHint = "请稍候...";

    /**
     * @param context      当前上下文
     * @param isShowDialog 当前dialog是否显示
     */
    public BaseObserver(Context context, boolean isShowDialog) {
        this.context = context;
        this.isShowDialog = isShowDialog;
    }



    /**
     * Shows no dialog and no toast; toastErrorMsg uses this form, so showing a toast cannot
     * trigger another dialog or toast.
     */
    public BaseObserver() {
        this.isShowDialog = false;
        this.toastErrorMsg = false;
    }

    public BaseObserver(Context context) {
        this.context = context;
        this.isShowDialog = true;
    }

    public BaseObserver(Context context, String loadingHint) {
        this.context = context;
        this.isShowDialog = true;
        this.loadingHint = loadingHint;
    }

    public BaseObserver(Context context, String loadingHint, int loadingHorizontalOrVertical) {
        this(context,loadingHint,loadingHorizontalOrVertical, true);
    }

    public BaseObserver(Context context, String loadingHint, int loadingHorizontalOrVertical,boolean toastErrorMsg) {
        this.context = context;
        this.isShowDialog = true;
        this.loadingHint = loadingHint;
        this.loadingHorizontalOrVertical = loadingHorizontalOrVertical;
        this.toastErrorMsg = toastErrorMsg;
    }

    public BaseObserver(Context context, boolean isShowDialog, boolean toastErrorMsg) {
        this.context = context;
        this.isShowDialog = isShowDialog;
        this.toastErrorMsg = toastErrorMsg;
    }


    public BaseObserver(MutableLiveData<Boolean> dialogLiveData){
        this(dialogLiveData,false);
    }

    public BaseObserver(MutableLiveData<Boolean> dialogLiveData, boolean toastErrorMsg) {
        this.isShowDialog = false;
        this.toastErrorMsg = toastErrorMsg;
        this.dialogLiveData = dialogLiveData;
    }



    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        onDialogShow();
    }

    /**
     * A LiveData, when set, takes precedence and no Dialog is built, even after showDialog;
     * postValue allows calls from background threads.
     */
    protected void onDialogShow() {
        if(this.dialogLiveData != null){
            dialogLiveData.postValue(true);
            return;
        }

        if (isShowDialog && this.context != null) {
            Dialog d = new LoadingDialog(this.context);
            switch (loadingHorizontalOrVertical) {
                case 1:
                    ((LoadingDialog) d).horizontalShow(loadingHint);
                    break;
                case 2:
                    ((LoadingDialog) d).verticalShow(loadingHint);
                    break;

            }
            this.dialog = d;

        }
    }

    /**
     * 请求的页面调用关闭dialog的方法
     */
    public void dismissDialog() {
        if(this.dialogLiveData != null){
            dialogLiveData.postValue(false);
            return;
        }

        // Dismisses only a dialog that is still showing.
        if ( isShowDialog&&dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Every branch ends in onError(int, String), with -100 for anything but AppException.
     * TOKEN_INVALID logs out without a toast. An HTTP 5xx gets a generic server message, while
     * other HTTP codes use the exception's own message. Any other error, such as a timeout, gets
     * the network-failure text. The stack trace is then sent to AliyunLog under "errorTag".
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        dismissDialog();

        if(e instanceof AppException){
            AppException ae = (AppException)e;
            if(ae.getResult() == Data.TOKEN_INVALID){
                LoginHelper.logout(LoginHelper.LOGOUT_TYPE_TOKEN_INVALID);
                onError(ae.getResult(), ae.getErrorMsg());
            }else {
                toastErrorMsg(ae.getErrorMsg());
                onError(ae.getResult(), ae.getErrorMsg());

            }
        }else if(e instanceof UnrecognizedPropertyException){
            toastErrorMsg("数据解析异常");
            onError(-100, "");
        }
        else if(e instanceof HttpException){
            HttpException httpException = (HttpException)e;
            if ( httpException.code() >= 500) {
                toastErrorMsg("服务器异常");
            } else {
                toastErrorMsg(httpException.getMessage());
            }
            onError(-100, httpException.getMessage());
        }
        else {
            toastErrorMsg("网络连接失败，请检查网络");
            onError(-100, "网络连接失败，请检查网络");
        }
        AliyunLog.putContent("errorTag",traceStackTrace(e.getMessage(),e.getStackTrace()));
        Logger.e(e, "Rx onError");
    }

    private void toastErrorMsg(String errorMsg) {
        if (toastErrorMsg) {
            // onError may run off the main thread, so the toast is scheduled on the main thread
            // through a silent observer.
            Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Boolean>() {

                @Override
                protected void fire(Boolean aBoolean) throws Exception {
                    ViewUtils.showToast(errorMsg);
                }
            });

        }
    }

    public void onError(int res, String errorMsg) {
    }


    /**
     * String.valueOf turns a null message into "null"; message "x" with two frames gives
     * "x\nframe1\nframe2\n".
     */
    public static String traceStackTrace(String errorMsg,StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder(String.valueOf(errorMsg));
        sb.append("\n");

        if (!DataUtil.arrayIsNull(elements)) {
            for (int i = 0; i < elements.length; i++) {
                sb.append(elements[i]);
                sb.append("\n");
            }
        }
        return sb.toString();
    }
    @Override
    public void onComplete() {
        dismissDialog();
    }

    /**
     * Exceptions from fire are caught here and logged only when Config.isDebugMode is set, so they
     * never reach onError. onComplete runs after every item, so the dialog closes after the first
     * item.
     */
    @Override
    public void onNext(T t) {
        try {
            fire(t);

        } catch (Exception e) {
            e.printStackTrace();
            if (Config.isDebugMode) {
                Logger.e(e, "页面逻辑异常");
            }

        }
        onComplete();
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        isShowDialog = true;

        onDialogShow();
    }


    /**
     * 改变文案
     *
     * @param msg
     */
    public void changeToast(String msg) {
        // Does nothing when no LoadingDialog was built.
        if (dialog instanceof LoadingDialog) {
            ((LoadingDialog) dialog).changeToast(msg);
        }
    }

    protected void fire(T t) throws Exception {
    }
}
