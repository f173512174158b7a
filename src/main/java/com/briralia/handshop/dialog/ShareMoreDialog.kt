package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The share sheet: the share targets of [obtainItemData] under [norShareTitle], and those of
 * [obtainWebItemData] under [webShareTitle]. [rxShowType] shows it and emits the type of the
 * target tapped, unless [setCustomItemClickListener] handles the taps.
 */
abstract class ShareMoreDialog : BaseDialogFragment<ShareMoreHelper.Type>() {

    /** Title of the first row. */
    open var norShareTitle: String = "分享到"

    /** Title of the second row; the row is left out when it has no targets. */
    open var webShareTitle: String = ""

    /** The activity the sheet was shown from. */
    lateinit var curAct: FragmentActivity

    /** The sheet's root view. */
    lateinit var contentView: View

    var recyContent: RecyclerView? = null
    var recyWebContent: RecyclerView? = null
    var tvShareHint: TextView? = null

    private var customItemClickListener: ((ShareItem) -> Unit)? = null

    abstract fun obtainItemData(): List<ShareItem>

    open fun obtainWebItemData(): List<ShareItem> = emptyList()

    /** Whether this sheet's share checks the sharing period. */
    open fun needCheckTime(): Boolean = true

    /** Whether tapping a target closes the sheet. */
    open fun click2Dismiss(): Boolean = true

    override fun getLayoutId(): Int = R.layout.base_dialog_share_more

    override fun getGravity(): Int = Gravity.BOTTOM

    /** Taps on the targets go to [listener] instead of the stream of [rxShowType]. */
    fun setCustomItemClickListener(listener: (ShareItem) -> Unit) {
        customItemClickListener = listener
    }

    /** Shows the sheet from [activity]; emits the type of each target tapped. */
    open fun rxShowType(activity: FragmentActivity): Observable<ShareMoreHelper.Type> {
        curAct = activity
        return rxShow(activity)
    }

    override fun rxShow(activity: FragmentActivity): PublishSubject<ShareMoreHelper.Type> {
        curAct = activity
        return super.rxShow(activity)
    }

    override fun initView() {
        contentView = requireView()
        if (!::curAct.isInitialized) {
            curAct = requireActivity()
        }
        recyContent = contentView.findViewById(R.id.recyContent)
        recyWebContent = contentView.findViewById(R.id.recyWebContent)
        tvShareHint = contentView.findViewById(R.id.tvShareHint)
        contentView.findViewById<TextView>(R.id.tvShareTitle)?.let {
            it.text = norShareTitle
            it.visibility = if (norShareTitle.isEmpty()) View.GONE else View.VISIBLE
        }
        contentView.findViewById<View>(R.id.btnShareCancel)?.setOnClickListener { dismiss() }
        bindItems(recyContent, obtainItemData())
        val webItems = obtainWebItemData()
        val webRowVisibility = if (webItems.isEmpty()) View.GONE else View.VISIBLE
        recyWebContent?.visibility = webRowVisibility
        contentView.findViewById<TextView>(R.id.tvWebShareTitle)?.let {
            it.text = webShareTitle
            it.visibility = if (webItems.isEmpty() || webShareTitle.isEmpty()) View.GONE else View.VISIBLE
        }
        bindItems(recyWebContent, webItems)
    }

    private fun bindItems(recyclerView: RecyclerView?, items: List<ShareItem>) {
        recyclerView ?: return
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        }
        val adapter = object : BaseQuickAdapter<ShareItem, BaseViewHolder>(R.layout.base_item_share) {
            override fun convert(helper: BaseViewHolder, item: ShareItem) {
                helper.setText(R.id.tvShareName, item.name)
                helper.setImageResource(R.id.imgShareIcon, item.drawableId)
            }
        }
        adapter.setNewData(ArrayList(items))
        adapter.setOnItemClickListener { _, _, position ->
            val item = items.getOrNull(position) ?: return@setOnItemClickListener
            onItemSelected(item)
        }
        recyclerView.adapter = adapter
    }

    private fun onItemSelected(item: ShareItem) {
        val listener = customItemClickListener
        if (listener != null) {
            listener(item)
        } else {
            (item.platform as? ShareMoreHelper.Type)?.let { onObserverDataChange(it) }
        }
        if (click2Dismiss()) {
            dismiss()
        }
    }
}
