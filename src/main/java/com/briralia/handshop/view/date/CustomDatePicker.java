/*
 * Keeps the chosen moment in selected and the limits in startCalendar and endCalendar, which the
 * constructor parses. show builds the dialog once, wires its views, sets selected, clamps it and
 * refreshes the wheels. After that, each wheel change runs readWheels, which rebuilds selected
 * from the wheels and clamps it, then refreshWheels, which narrows every wheel to the values
 * reachable from the fields above it. The title, check box and hour and minute visibility are
 * applied whenever show wires the views. setTitle and setCheckbox also update a dialog that
 * already exists.
 */
package com.briralia.handshop.view.date;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.briralia.handshop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom dialog with year, month and day wheels (and hour and minute when specific time is
 * shown) limited to [startDate, endDate], both "yyyy-MM-dd HH:mm". Confirm hands the chosen time
 * to the {@link ResultHandler}, or the check box's text when the shown box is ticked; every wheel
 * change goes to the change handler.
 */
public class CustomDatePicker {

    public interface ChangeHandler {
        void handle(String time);
    }

    /**
     * The format of the range strings and of every time handed to the handlers.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    protected Context context;
    public Dialog datePickerDialog;

    private final ResultHandler resultHandler;
    private ChangeHandler changeHandler;
    private View.OnClickListener selectOnClickListener;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * selected starts at the range start until show or setSelectedTime moves it.
     */
    private final Calendar selected = Calendar.getInstance();
    private boolean showSpecificTime = true;
    private boolean loop = true;
    private boolean showCheckbox;
    private boolean checked;
    private String checkBoxText;
    private String title;

    private NumberPicker yearPv, monthPv, dayPv, hourPv, minutePv;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        startCalendar.setTime(parse(startDate));
        endCalendar.setTime(parse(endDate));
        selected.setTime(startCalendar.getTime());
    }

    /**
     * Tries the full form first, then the date-only form, which parses at 00:00. A null string
     * throws inside parse and is caught like a parse failure.
     */
    private static Date parse(String time) {
        String[] formats = {FORMAT, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        // Anything that neither format can read, null included, becomes the current time.
        return new Date();
    }

    /** Builds the dialog from R.layout.custom_date_picker the first time. */
    protected void initDialog() {
        // Only the first call builds the dialog. Later calls reuse it together with its views.
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(context, R.style.time_dialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.setContentView(R.layout.custom_date_picker);
            Window window = datePickerDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Stretches the bottom dialog across the full display width.
                attributes.width = dm.widthPixels;
                window.setAttributes(attributes);
            }
        }
    }

    private void initViews() {
        yearPv = datePickerDialog.findViewById(R.id.year_pv);
        monthPv = datePickerDialog.findViewById(R.id.month_pv);
        dayPv = datePickerDialog.findViewById(R.id.day_pv);
        hourPv = datePickerDialog.findViewById(R.id.hour_pv);
        minutePv = datePickerDialog.findViewById(R.id.minute_pv);
        // One listener serves every wheel. It reads first so selected holds the new value,
        // refreshes so the ranges below follow it, then reports the resulting time.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            readWheels();
            refreshWheels();
            if (changeHandler != null) {
                changeHandler.handle(format(selected));
            }
        };
        // Wheels missing from the layout are null and are skipped here and in setRange.
        for (NumberPicker picker : new NumberPicker[]{yearPv, monthPv, dayPv, hourPv, minutePv}) {
            if (picker != null) {
                picker.setOnValueChangedListener(listener);
                // Blocking the wheel's child focus keeps its text field from taking keyboard
                // input, so values change by scrolling.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            }
        }
        View cancel = datePickerDialog.findViewById(R.id.tv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> datePickerDialog.dismiss());
        }
        View select = datePickerDialog.findViewById(R.id.tv_select);
        if (select != null) {
            select.setOnClickListener(v -> {
                // A custom listener replaces the whole confirm step. No result is handed over, and
                // the dialog stays open unless that listener closes it.
                if (selectOnClickListener != null) {
                    selectOnClickListener.onClick(v);
                } else {
                    if (resultHandler != null) {
                        // When the check box is shown and ticked, the box's text goes out instead
                        // of a formatted time.
                        resultHandler.handle(showCheckbox && checked ? checkBoxText : format(selected));
                    }
                    datePickerDialog.dismiss();
                }
            });
        }
        TextView tvTitle = datePickerDialog.findViewById(R.id.tv_title);
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        CheckBox checkBox = datePickerDialog.findViewById(R.id.cb_select);
        if (checkBox != null) {
            // initViews runs on every show, so this visibility and the check state are re-applied
            // each time.
            checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
            if (checkBoxText != null) {
                checkBox.setText(checkBoxText);
            }
            checkBox.setChecked(checked);
            // Each show sets a new listener on the same check box, replacing the previous one.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked = isChecked);
        }
        if (hourPv != null) {
            hourPv.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        }
        if (minutePv != null) {
            minutePv.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        }
    }

    private void readWheels() {
        // Before the first show the wheels are not wired, so nothing is read.
        if (yearPv == null) {
            return;
        }
        int year = yearPv.getValue();
        // The month wheel shows 1 to 12, while Calendar counts months from 0.
        int month = monthPv.getValue() - 1;
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        // The day is capped at the new month's length. For example, day 31 becomes 30 when the
        // month wheel moves to a 30-day month.
        int day = Math.min(dayPv.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Without specific time the hidden wheels are ignored and the time is midnight.
        int hour = showSpecificTime && hourPv != null ? hourPv.getValue() : 0;
        int minute = showSpecificTime && minutePv != null ? minutePv.getValue() : 0;
        // clear() before set resets seconds, milliseconds and anything left over from the previous
        // value.
        selected.clear();
        selected.set(year, month, day, hour, minute, 0);
        // Clamping here means a wheel that wraps past a limit lands on that limit.
        clamp();
    }

    /**
     * Pulls selected into [start, end]. If end lies before start, the second check wins and
     * selected equals end.
     */
    private void clamp() {
        if (selected.before(startCalendar)) {
            selected.setTime(startCalendar.getTime());
        }
        if (selected.after(endCalendar)) {
            selected.setTime(endCalendar.getTime());
        }
    }

    private boolean sameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    private boolean sameMonth(Calendar a, Calendar b) {
        return sameYear(a, b) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private boolean sameDay(Calendar a, Calendar b) {
        return sameMonth(a, b) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    private boolean sameHour(Calendar a, Calendar b) {
        return sameDay(a, b) && a.get(Calendar.HOUR_OF_DAY) == b.get(Calendar.HOUR_OF_DAY);
    }

    private static void setRange(NumberPicker picker, int min, int max, int value, boolean loop) {
        if (picker == null) {
            return;
        }
        // Displayed values are cleared first so that NumberPicker never checks a new range against
        // an old labels array.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The value is clamped into [min, max] before it is set.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(loop);
    }

    private void refreshWheels() {
        if (yearPv == null) {
            return;
        }
        // A lower wheel is narrowed to a limit only when every field above it equals that limit.
        // Example: with the start at month 3, day 15, choosing the start year and month 3 makes
        // the day wheel begin at 15, while any later month lets it begin at 1.
        setRange(yearPv, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), selected.get(Calendar.YEAR), loop);
        int monthMin = sameYear(selected, startCalendar) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int monthMax = sameYear(selected, endCalendar) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPv, monthMin, monthMax, selected.get(Calendar.MONTH) + 1, loop);
        int dayMin = sameMonth(selected, startCalendar) ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        // Otherwise the upper day bound is the length of the selected month.
        int dayMax = sameMonth(selected, endCalendar) ? endCalendar.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPv, dayMin, dayMax, selected.get(Calendar.DAY_OF_MONTH), loop);
        // The hour and minute wheels get ranges even while hidden.
        int hourMin = sameDay(selected, startCalendar) ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0;
        int hourMax = sameDay(selected, endCalendar) ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23;
        setRange(hourPv, hourMin, hourMax, selected.get(Calendar.HOUR_OF_DAY), loop);
        int minuteMin = sameHour(selected, startCalendar) ? startCalendar.get(Calendar.MINUTE) : 0;
        int minuteMax = sameHour(selected, endCalendar) ? endCalendar.get(Calendar.MINUTE) : 59;
        setRange(minutePv, minuteMin, minuteMax, selected.get(Calendar.MINUTE), loop);
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(calendar.getTime());
    }

    /** Opens the dialog on time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), kept within the range. */
    public void show(String time) {
        // The views are rewired on every show, so listeners, visibility, title and check box
        // follow the current settings.
        initDialog();
        initViews();
        selected.setTime(parse(time));
        // Without specific time only the date counts, so hour and minute go to 0 before clamping.
        if (!showSpecificTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
        }
        clamp();
        refreshWheels();
        datePickerDialog.show();
    }

    /** Moves the wheels to time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
    public void setSelectedTime(String time) {
        // Called before the first show, this moves only selected: refreshWheels returns early, and
        // show later replaces selected with its own time.
        selected.setTime(parse(time));
        clamp();
        refreshWheels();
    }

    public void setChangeHandler(ChangeHandler changeHandler) {
        this.changeHandler = changeHandler;
    }

    /** Replaces the default confirm (which hands the time to the result handler). */
    public void setTvSelectOnClickListener(View.OnClickListener listener) {
        this.selectOnClickListener = listener;
    }

    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public void isShowCheckbox(boolean show) {
        this.showCheckbox = show;
    }

    public void setCheckBoxText(String text) {
        this.checkBoxText = text;
    }

    public void setCheckbox(boolean checked) {
        // The box of an existing dialog updates at once. Otherwise the value is applied at the
        // next show.
        this.checked = checked;
        if (datePickerDialog != null) {
            CheckBox checkBox = datePickerDialog.findViewById(R.id.cb_select);
            if (checkBox != null) {
                checkBox.setChecked(checked);
            }
        }
    }

    public void setTitle(String title) {
        // Stored for the next show and also written straight into a dialog that already exists.
        this.title = title;
        if (datePickerDialog != null) {
            TextView tvTitle = datePickerDialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }
}
