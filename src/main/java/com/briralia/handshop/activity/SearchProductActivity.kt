/*
 * Shows a product search screen that hosts one product-list fragment and forwards the user's
 * search text to it. The integer extra "selectType" decides the title, which fragment class is
 * created and which search overload is called. `initView` reads the extras, adds the fragment,
 * focuses the input and subscribes to two text streams: the IME search action, which runs a query,
 * and text changes, which toggle the clear button. Both subscriptions end with the lifecycle, and
 * `chooseGoodsFragment` must be assigned before either fires. Callers launch it through
 * `startFromExtras` and get the result back as an `Observable`.
 */
package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.jakewharton.rxbinding2.widget.RxTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.briralia.handshop.R
import com.briralia.handshop.fragment.ChooseDistributionProductFragment
import com.briralia.handshop.fragment.ChooseProductFragment
import com.briralia.handshop.fragment.ChoosePromoteProductFragment
import com.briralia.handshop.fragment.SearchProductBaseFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.vm.ChooseProductViewModel
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_search_product.*

class SearchProductActivity : BasiVmActivity<ChooseProductViewModel>() {
    // Starts at 1, but `initView` overwrites it from the extras; if extras exist without the key
    // it becomes 0, which takes the fallback branches.
    var selectType = 1
    private lateinit var chooseGoodsFragment: SearchProductBaseFragment

    // Types 4 and 8 to 12 map to four nullable flags, for example 8 gives false, false, null,
    // false; 10 gives null, true, false, null; 4 gives all null. Type 3 and every other value each
    // get their own fragment class.
    private fun getGoodsListFragment(selectType: Int): SearchProductBaseFragment {
        return when (selectType) {
            3 -> {
                ChooseDistributionProductFragment.newInstance()
            }
            4, 8, 9, 10, 11, 12 -> {
                ChoosePromoteProductFragment.newInstance(
                    false,
                    when(selectType) {
                        8 -> false
                        9 -> true
                        else -> null
                    },
                    when(selectType) {
                        8 -> false
                        10 -> true
                        else -> null
                    },
                    when(selectType) {
                        10 -> false
                        11 -> true
                        else -> null
                    },
                    when(selectType){
                        8 -> false
                        12 -> true
                        else -> null
                    }
                ).apply {
                    // The promote fragment's arguments are set to the activity's whole extras
                    // bundle, while the other fragment classes receive the extras through
                    // `newInstance`.
                    arguments = intent.extras
                }
            }
            else -> {
                ChooseProductFragment.newInstance(
                    false,
                    selectType,
                    intent.extras
                )
            }
        }
    }

    override fun getViewModelClass(): Class<ChooseProductViewModel> {
        return ChooseProductViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_product
    }

    // Sets `isSearch` on the view model before the fragment is created and added.
    override fun initView() {
        intent?.extras?.apply {
            selectType = getInt("selectType", 0)
        }
        with(mViewModel) {
            isSearch = true
        }
        // Types 6 and above 7 fall to the else branch, which uses the caller's "activity_title"
        // extra and falls back to the same fixed title as type 7.
        when(selectType) {
            1 -> titleBar.setTitle("选择关联商品")
            2 -> titleBar.setTitle("选择活动商品")
            3 -> titleBar.setTitle("从商品库找")
            4, 5 -> {
                titleBar.setTitle("搜索")
            }
            7 -> titleBar.setTitle("选择商品添加")
            else -> {
                titleBar.setTitle(intent?.extras?.getString("activity_title") ?: "选择商品添加")
            }
        }
        titleBar.setAppBarElevationEnable(false)

        chooseGoodsFragment = getGoodsListFragment(selectType)
        // The container id comes from another module's `R` class, so the layout must contain a
        // view with that id.
        addFragmentToActivity(
            supportFragmentManager,
            chooseGoodsFragment,
            com.briralia.beautiful.R.id.layoutContent
        )
        // Focus is requested before the keyboard is opened so that the keyboard attaches to the
        // search field.
        etSearchContent.isFocusable = true
        etSearchContent.isFocusableInTouchMode = true
        etSearchContent.requestFocus()
        KeyBoardUtils.openKeybord(etSearchContent, this)
        editorActionEvents()
        afterTextChangeEvents()

        // Clearing the text also fires the text-change stream, which hides this button and turns
        // refresh off.
        btnDelete.setOnClickListener {
            etSearchContent.setText("")
        }

        btnCancel.setOnClickListener {
            finish()
        }
    }

    // Ignores every editor action except `IME_ACTION_SEARCH` coming from an `EditText`; the
    // subscription is disposed on `ON_DESTROY`.
    private fun editorActionEvents() {
        RxTextView.editorActionEvents(etSearchContent)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        lifecycle,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe {
                if (it.view() is EditText && it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                    val imm: InputMethodManager =
                        (etSearchContent.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // Refresh is turned on only here, when a non-empty query is submitted; an
                    // empty submit still searches but leaves refresh as it was.
                    if(!TextUtils.isEmpty(etSearchContent.text)) {
                        chooseGoodsFragment.setEnableRefresh(true)
                    }
                    KeyBoardUtils.closeKeybord(this)
                    // Types 8 to 11 use the two-argument search, and all others, including 4 and
                    // 12, use the four-argument form with true, "0" and null; the text is trimmed
                    // in both cases.
                    when (selectType) {
                        8, 9, 10, 11 -> {
                            chooseGoodsFragment.search(it.view().text.toString().trim(), null)
                        }
                        else -> {
                            chooseGoodsFragment.search(it.view().text.toString().trim(), true, "0", null)
                        }
                    }
                }
            }
    }

    // On each text change, empty text hides the clear button and turns refresh off, and any other
    // text shows the button; typing alone never turns refresh on.
    private fun afterTextChangeEvents() {
        RxTextView.afterTextChangeEvents(etSearchContent)
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe { t ->
                btnDelete.visibility = if (TextUtils.isEmpty(t.editable().toString())) {
                    chooseGoodsFragment.setEnableRefresh(false)
                    View.GONE
                } else View.VISIBLE
            }
    }
    
    companion object {
        /**
         * The activity runs as `selectType`, which replaces any "selectType" key of `from`; the
         * rest of `from` goes along as the extras.
         */
        fun startFromExtras(
            activity: FragmentActivity,
            selectType: Int,
            from: Bundle?
        ): Observable<ActivityResultInfo> {
            val intent = Intent().apply {
                setClass(activity, SearchProductActivity::class.java)
                from?.apply {
                    putExtras(from)
                }
                putExtra("selectType", selectType)
            }
            return ActivityResultUtil(activity).startForResult(intent)
        }
    }
}
