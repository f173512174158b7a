package com.briralia.handshop.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * Drives a search box: the keyboard's search key searches for the text (trimmed), the clear button
 * (shown while there is text) empties the box and searches for "". A subclass does the search in
 * {@link #startSearch(String)}; the picture-search hooks are for pages that search by picture
 * (the picture button, when given, calls {@link #startUploadImage()}).
 */
public abstract class SearchHelper {

    private EditText etSearch;
    private Activity activity;

    /**
     * @param etSearch       the search box
     * @param btnPickPicture the picture-search button, or null
     * @param imageSearchView the view showing the picture searched for, or null
     * @param btnClear       the clear button, or null
     */
    public void init(EditText etSearch, View btnPickPicture, View imageSearchView, View btnClear, Activity activity) {
        this.etSearch = etSearch;
        this.activity = activity;
        if (btnClear != null) {
            btnClear.setVisibility(etSearch.length() > 0 ? View.VISIBLE : View.GONE);
            btnClear.setOnClickListener(v -> {
                etSearch.setText("");
                startSearch("");
            });
        }
        if (btnPickPicture != null) {
            btnPickPicture.setOnClickListener(v -> startUploadImage());
        }
        if (imageSearchView != null) {
            imageSearchView.setVisibility(View.GONE);
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (btnClear != null) btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                startSearch(etSearch.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    /** Searches for keyWord ("" after the box was cleared); here it closes the keyboard. */
    public void startSearch(String keyWord) {
        if (etSearch == null) return;
        Context context = activity != null ? activity : etSearch.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        etSearch.clearFocus();
    }

    /** Searches by the fingerprints of a picture. */
    public abstract void startImageSearch(List<String> imgFingerprints);

    /** The picture-search button was tapped: a picture is to be picked and uploaded. */
    public abstract void startUploadImage();

    /** Uploading the picture failed. */
    public abstract void uploadImageError();
}
