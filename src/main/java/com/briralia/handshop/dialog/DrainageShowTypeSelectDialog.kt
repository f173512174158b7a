/*
 * Shows a bottom dialog where the user picks between showing all content or only part of it,
 * chooses categories from a list fetched from the server, and sets two exclusion switches, then
 * emits the choice as a new ShowType. rxShow must be called first so that initView can restore the
 * earlier choice from the stored showType and list. initView starts the category request, and when
 * it succeeds initListView builds one toggleable TextView per category. Each tap adds the category
 * to the shared list or removes it. save reads the radio group, the switches and that list, and
 * passes the result to onObserverDataChange.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.drainage.ShowType
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.FlowLayout
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.dialog_drainage_show_type_select.*

class DrainageShowTypeSelectDialog : BaseDialogFragment<ShowType>() {
    // Earlier choice passed through rxShow; it is only read in initView to restore the controls.
    private var showType: ShowType? = null

    // Categories currently selected; initListView reads it to mark items and edits it on each tap,
    // and save emits it.
    var list: MutableList<CategoryItem> = ArrayList()

    override fun initView() {
        btnOk.setOnClickListener { save() }

        // Requests the category list with fixed query arguments; lifecycleRequest binds the call
        // to the dialog's lifecycle, and on success the items fill the flow layout.
        HttpApiService.api.getAllCategoryList(
            CategoryReqData(null, null, null, 2, 1, null, null, null, null, null, 999, null)
        )
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<CategoryItem>>() {
                override fun onSucceed(data: List<CategoryItem>) {
                    initListView(data)
                }
            })

        // The category panel is hidden only while btnAll is checked.
        groupTab.setOnCheckedChangeListener { _, _ ->
            layoutContent.visibility =
                if (groupTab.checkedRadioButtonId == R.id.btnAll) View.GONE else View.VISIBLE
        }
        // Inside apply, showType is the restored object's own property, not this field: 1 means
        // all, and an exclusion value of 2 means the switch is on.
        showType?.apply {
            groupTab.check(if (showType == 1) R.id.btnAll else R.id.btnPart)
            switchLiveVideo.setCheckedNoEvent(isExcludeLive == 2)
            switchProductVideo.setCheckedNoEvent(isExcludeGood == 2)
            // Visibility is also set directly because check() on a button that is already checked
            // does not fire the change listener.
            layoutContent.visibility = if (showType == 1) View.GONE else View.VISIBLE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_drainage_show_type_select
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    // The list is assigned by reference, so taps in the flow layout change the same list object
    // held by the ShowType passed in.
    fun rxShow(curAct: FragmentActivity?, showType: ShowType?): PublishSubject<ShowType> {
        if (showType != null) {
            this.showType = showType
            list = showType.list
        }
        return super.rxShow(curAct)
    }

    // Codes: showType 1 for all and 2 for partial; exclusion 2 when the switch is on and 1 when it
    // is off. Example: partial with the Live switch on gives showType 2, isExcludeLive 2,
    // isExcludeGood 1.
    fun save() {
        ShowType().apply {
            showType = if (groupTab.checkedRadioButtonId == R.id.btnAll) 1 else 2
            list = this@DrainageShowTypeSelectDialog.list
            isExcludeGood = if (switchProductVideo.isChecked) 2 else 1
            isExcludeLive = if (switchLiveVideo.isChecked) 2 else 1

            // Partial display with no category and no exclusion falls back to showing all
            if (showType == 2 && TextUtils.isEmpty(category) &&
                !switchProductVideo.isChecked && !switchLiveVideo.isChecked) {
                showType = 1
            }

            onObserverDataChange(this)
        }
    }

    // A null result is ignored and the flow layout stays as it is.
    fun initListView(data: List<CategoryItem>?) {
        if (data == null)
            return

        (flowLayout as FlowLayout<CategoryItem>).updateViews(data) { item, _ ->
            (LayoutInflater.from(context).inflate(
                R.layout.item_drainage_show_type_select,
                null
            ) as TextView).apply {
                // Initial selection depends on list.contains, so it follows how CategoryItem
                // defines equality.
                isSelected = this@DrainageShowTypeSelectDialog.list.contains(item)
                setOnClickListener {
                    // The view state and the list membership are flipped together so that they
                    // stay in step.
                    isSelected = !isSelected
                    if (this@DrainageShowTypeSelectDialog.list.contains(item)) {
                        this@DrainageShowTypeSelectDialog.list.remove(item)
                    } else {
                        this@DrainageShowTypeSelectDialog.list.add(item as CategoryItem)
                    }
                }
                text = item.typeName
            }
        }
    }
}
