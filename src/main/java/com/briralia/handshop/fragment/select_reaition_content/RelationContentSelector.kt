/*
 * Builds a related-content pick step by step: each setter stores one option and returns the same
 * selector, and startSelectForSelectContentInfo opens the picker. The options go both into
 * selectRelationContent's arguments and into the shared SelectionSpec singleton, which the picker
 * reads while it holds content types. Because the spec is one shared object, the options of the
 * latest startSelectForSelectContentInfo call are the ones in effect.
 */
package com.briralia.handshop.fragment.select_reaition_content

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.modle.SelectContentInfo
import io.reactivex.Observable
import java.io.Serializable

/**
 * Opens the related-content picker (SelectRelationContentFragment) with its settings in
 * [SelectionSpec]: from(activity).choose(types)…startSelectForSelectContentInfo() emits the chosen
 * items.
 */
class RelationContentSelector private constructor(private val activity: FragmentActivity) {

    /**
     * Empty until choose is called; an empty array leaves the spec invalid, so the picker then
     * goes by its arguments instead.
     */
    private var contentTypes: IntArray = IntArray(0)
    private var selectMode: Int = SelectRelationContentFragment.SELECT_MODE_SINGLE
    private var alreadySelectList: ArrayList<Serializable>? = null
    private var pageFrom: Int? = null
    private var listener: OnIsSelectableListener? = null
    private var showLoadingDialog = false

    fun choose(vararg contentTypes: Int) = apply { this.contentTypes = contentTypes }

    fun setSelectMode(selectMode: Int) = apply { this.selectMode = selectMode }

    fun setAlreadySelectList(list: ArrayList<Serializable>?) = apply { alreadySelectList = list }

    fun setPageFrom(pageFrom: Int) = apply { this.pageFrom = pageFrom }

    /**
     * The listener and the loading-dialog flag are set together, and only the spec carries them:
     * they are not passed to selectRelationContent.
     */
    fun setOnIsSelectableListener(listener: OnIsSelectableListener?, isShowLoadingDialog: Boolean) = apply {
        this.listener = listener
        showLoadingDialog = isShowLoadingDialog
    }

    fun startSelectForSelectContentInfo(): Observable<List<SelectContentInfo>> {
        // selectRelationContent resets the spec at once and opens the page only on subscribe, so the
        // spec written after it is the one the page reads.
        val select = SelectRelationContentFragment.selectRelationContent(
            activity, contentTypes, selectMode = selectMode,
            alreadySelectList = alreadySelectList, pageFrom = pageFrom
        )
        // Every option is written, nulls included, so nothing from an earlier pick survives;
        // appointOrgId and bossOrgId are not set here and keep their reset values.
        SelectionSpec.getINSTANCE().also {
            it.contentTypes = contentTypes
            it.selectMode = selectMode
            it.alreadySelectList = alreadySelectList
            it.pageFrom = pageFrom
            it.onIsSelectableListener = listener
            it.isShowLoadingDialog = showLoadingDialog
        }
        return select
    }

    companion object {
        @JvmStatic
        fun from(activity: FragmentActivity) = RelationContentSelector(activity)
    }
}
