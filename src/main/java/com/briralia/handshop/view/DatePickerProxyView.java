package com.briralia.handshop.view;

import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.briralia.handshop.Config;
import com.briralia.handshop.R;
import com.briralia.handshop.utils.TimeUtil;
import com.briralia.handshop.view.date.CustomDatePicker;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Picks the start or end time of an activity or coupon ("yyyy-MM-dd HH:mm"), from {@link #getStartTime()}
 * (by default ten minutes from the server's now) up to three years later. With the check box shown,
 * the picker also offers "start right after publishing" and then emits {@link #START_AFTER_PUBLISH}.
 */
public class DatePickerProxyView {

    public static final String START_AFTER_PUBLISH = "发布后立即开始";
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    private final FragmentActivity activity;
    private String title;
    private long startTime = Config.serverTime() + 10 * 60 * 1000;
    private boolean showCheckBox = true;

    public DatePickerProxyView(FragmentActivity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /** Opens on {@code time} (or the earliest time when before it); emits the confirmed choice once. */
    public Observable<String> show(long time) {
        PublishSubject<String> subject = PublishSubject.create();
        CustomDatePicker[] holder = new CustomDatePicker[1];
        CustomDatePicker picker = new CustomDatePicker(activity, text -> {
            CheckBox box = holder[0].datePickerDialog == null ? null : holder[0].datePickerDialog.findViewById(R.id.cb_select);
            subject.onNext(showCheckBox && box != null && box.isChecked() ? START_AFTER_PUBLISH : text);
            subject.onComplete();
        }, TimeUtil.formatTime(FORMAT, startTime), TimeUtil.formatTime(FORMAT, startTime + 3 * YEAR));
        holder[0] = picker;
        picker.showSpecificTime(true);
        picker.setIsLoop(false);
        picker.isShowCheckbox(showCheckBox);
        picker.setCheckBoxText(START_AFTER_PUBLISH);
        picker.setTitle(title);
        picker.show(TimeUtil.formatTime(FORMAT, Math.max(time, startTime)));
        return subject;
    }
}
