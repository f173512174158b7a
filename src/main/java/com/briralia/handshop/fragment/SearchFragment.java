package com.briralia.handshop.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.briralia.handshop.R;
import com.briralia.handshop.mvp.IPresenter;

/**
 * A search page: a search bar over the list from {@link #getfragment()}, which is hosted as a
 * child and answers each search through
 * {@link BaseFragment#startSearch(String, String)}.
 */
public abstract class SearchFragment extends BaseFragment<IPresenter> {

    /** The keyword box. */
    protected EditText searchET;

    private ListViewFragment listFragment;

    /** The list that shows the results. */
    public abstract ListViewFragment getfragment();

    /** Tag of the hosted list in the child fragment manager. */
    public String getSearchTag() {
        return getClass().getSimpleName();
    }

    /** Return true to stop the search for {@code keyWord} (e.g. after showing why). */
    public boolean interceptSearch(String keyWord) {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_base_search;
    }

    @Override
    protected void initView() {
        super.initView();
        searchET = content.findViewById(R.id.searchET);
        View back = content.findViewById(R.id.btn_back);
        back.setOnClickListener(v -> close());
        content.findViewById(R.id.btnSearch).setOnClickListener(v -> search());
        searchET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
                return true;
            }
            return false;
        });
        String tag = getSearchTag();
        if (TextUtils.isEmpty(tag)) {
            tag = getClass().getName();
        }
        Fragment existing = getChildFragmentManager().findFragmentByTag(tag);
        if (existing instanceof ListViewFragment) {
            listFragment = (ListViewFragment) existing;
        } else {
            listFragment = getfragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.searchContent, listFragment, tag)
                    .commitNow();
        }
    }

    /** The hosted result list. */
    public ListViewFragment getListFragment() {
        return listFragment;
    }

    /** Searches for the text in the box. */
    public void search() {
        String keyWord = searchET.getText().toString().trim();
        if (interceptSearch(keyWord)) {
            return;
        }
        hideKeyboard();
        if (listFragment != null) {
            listFragment.isInit = true;
            listFragment.startSearch(keyWord, null);
        }
    }

    /** The list has shown the results of the last search. */
    public void onSearchFinish() {
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
        }
    }
}
