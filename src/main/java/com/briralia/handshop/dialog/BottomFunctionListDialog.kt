/*
 * A bottom list dialog that reports an Int. rxShow stores the KeyValue list and hands off to the
 * base rxShow. initView then builds the adapter, binds the list and emits the tapped row's
 * position through onObserverDataChange. The cancel button dismisses the dialog without emitting
 * anything.
 */
package com.briralia.handshop.dialog

import android.content.res.ColorStateList
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.subjects.PublishSubject

open class BottomFunctionListDialog : BaseDialogFragment<Int>() {

    override fun getLayoutId(): Int = R.layout.dialog_common_list_select_dialog

    override fun initView() {
        // initAdapter must run first, because mAdapter is lateinit and the listener and adapter
        // setup below read it.
        initAdapter()

        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.line_size)
            )
        )
        // Item taps emit the zero-based position, so tapping the third row yields 2, and they do
        // not dismiss the dialog.
        mAdapter.setOnItemClickListener { _, _, position ->
            onObserverDataChange(position)
        }
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter.setNewData(keyValues)
        view!!.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Subclasses may override this to install a customized KVAdapter, but they must still assign
     * mAdapter.
     */
    open fun initAdapter() {
        mAdapter = KVAdapter()
    }

    lateinit var mAdapter: KVAdapter

    /**
     * keyValues must be set through the rxShow overload before initView runs, since reading an
     * unset lateinit property throws.
     */
    lateinit var keyValues: List<KeyValue>


    fun rxShow(curAct: FragmentActivity, keyValues: List<KeyValue>): PublishSubject<Int> {
        this.keyValues = keyValues
        return super.rxShow(curAct)
    }

    class KVAdapter :
        BaseQuickAdapter<KeyValue, BaseViewHolder>(R.layout.item_common_list_select) {
        var customConvert: ((BaseViewHolder, KeyValue) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, item: KeyValue) {
            val nameView = helper.getView<TextView>(R.id.txt_name)
            // The layout's original colors are cached in the view's tag on first bind. A recycled
            // row that earlier showed a custom color then returns to the default when textColor is
            // 0.
            val defaultColors = nameView.getTag(R.id.txt_name) as? ColorStateList
                ?: nameView.textColors.also { nameView.setTag(R.id.txt_name, it) }
            if (item.textColor != 0) {
                helper.setTextColor(R.id.txt_name, ColorUtil.getColor(item.textColor))
            } else {
                nameView.setTextColor(defaultColors)
            }
            helper.setText(R.id.txt_name, item.value)
            if (TextUtils.isEmpty(item.remark)) {
                helper.setGone(R.id.txt_remark, false)
            } else {
                helper.setText(R.id.txt_remark, item.remark)
                helper.setVisible(R.id.txt_remark, true)
            }
            // This runs last, so a customConvert hook can override any of the bindings above.
            customConvert?.invoke(helper, item)
        }
    }
}
