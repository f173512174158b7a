package com.briralia.handshop.fragment

import android.os.Bundle
import com.briralia.handshop.R
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * All moments (AllMomentActivity's page): the moments of one information source, in the type tabs
 * of [HomeMomentFragment], which reads the host activity's filter drawer.
 */
class AllMomentsFragment : BaseFragment<IPresenter<Any>>() {

    override fun layoutId(): Int = R.layout.fra_all_moments

    override fun initView() {
        if (childFragmentManager.findFragmentById(R.id.allMomentsContent) != null) return
        val args = requireArguments()
        val page = HomeMomentFragment.newInstance(args.getInt("informationSource"))
        page.requireArguments().putBoolean("isStaff", args.getBoolean("isStaff"))
        childFragmentManager.beginTransaction().replace(R.id.allMomentsContent, page).commitNow()
    }

    /** The type tabs over the moment pages: one row per [SortItem], the selected one marked. */
    class ItemSelectAdapter(layoutResId: Int, data: List<SortItem>?) :
        SingleSelectAdapter<SortItem>(layoutResId, data) {
        override fun onConvert(helper: BaseViewHolder, item: SortItem) {
            helper.setText(R.id.tvName, item.typeName)
            helper.getView<android.view.View>(R.id.tvName).isSelected = item.isSelected
        }
    }

    companion object {
        /** [informationSource] as HomeMomentFragment takes it (zero or less: the request's default). */
        fun newInstance(informationSource: Int, isStaff: Boolean, title: CharSequence?): AllMomentsFragment {
            return AllMomentsFragment().apply {
                arguments = Bundle().apply {
                    putInt("informationSource", informationSource)
                    putBoolean("isStaff", isStaff)
                    putCharSequence("title", title)
                }
            }
        }
    }
}
