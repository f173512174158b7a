/*
 * Runs a script-detail screen that reads a VideoScriptInfo from the "data" argument and builds two
 * child tabs, an AI mix fragment and a record-sound fragment, switched by a radio group. When the
 * user saves, the tab on screen is cast to ScriptTab and its checkArs() observable is awaited. Its
 * reqData then goes back to the launching activity as the result, after a confirm dialog if no
 * aside URL is set. Companion helpers fill a subtitle list inside a LayoutAsideBinding and keep
 * the current list in the RecyclerView's tag so getAsideData can read it back; edits made in the
 * item dialog change those same list objects.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogAddCouponRemarkBinding
import com.briralia.handshop.databinding.ItemAsideInfoBinding
import com.briralia.handshop.databinding.LayoutAsideBinding
import com.briralia.handshop.databinding.LayoutVideoScriptSettingsBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.AsideTextInfo
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.visible
import io.reactivex.Observable

class VideoScriptSettingsFragment : BaseVMDBFragment<BaseVM, LayoutVideoScriptSettingsBinding>() {
    /**
     * Holds the script read from the arguments; hideCaptions changes this object, and the save
     * path never reads it.
     */
    var videoScriptInfo: VideoScriptInfo? = null

    override fun initView() {
        super.initView()
        val videoScriptInfo = requireArguments().getParcelable<VideoScriptInfo>("data")
        this.videoScriptInfo = videoScriptInfo

        // Only asideType 2 starts on the record tab; any other value, or a missing script, starts
        // on the AI tab. For example, asideType 1 gives true, so the AI fragment gets "data" and
        // btnAI is checked.
        val isNewAsideText = videoScriptInfo?.asideType != 2

        val fragments = listOf(
            AIMixSoundFragment::class.java.newInstance {
                if (isNewAsideText) {
                    // Only one of the two fragments gets the script under "data", chosen by the
                    // same flag that picks the starting tab.
                    it.putParcelable("data", this@VideoScriptSettingsFragment.videoScriptInfo)
                }
            },
            RecordSoundFragment::class.java.newInstance {
                if (!isNewAsideText) {
                    it.putParcelable("data", this@VideoScriptSettingsFragment.videoScriptInfo)
                }
                // The record tab always gets the aside text, even when it is not the starting tab.
                it.putString("asideText", this@VideoScriptSettingsFragment.videoScriptInfo?.asideText)
                // A missing fromHeadquarters defaults to 1 before the isTrue check.
                val fromHeadquarters = this@VideoScriptSettingsFragment.videoScriptInfo?.fromHeadquarters ?: 1
                val asideUrl = this@VideoScriptSettingsFragment.videoScriptInfo?.asideUrl
                // All four conditions must hold. For example, asideType 1 with a non-empty
                // asideUrl, and with fromHeadquarters and showCaptions both passing isTrue, gives
                // true; asideType 2 always gives false.
                val showSubTitle = fromHeadquarters.isTrue()
                        && asideUrl?.isNotEmpty() == true
                        && this@VideoScriptSettingsFragment.videoScriptInfo?.asideType == 1
                        && this@VideoScriptSettingsFragment.videoScriptInfo?.showCaptions?.isTrue() == true
                it.putBoolean("showSubTitle", showSubTitle)
            }
        )
        // The container id comes from another module's R class, so the layout must contain a view
        // with that id.
        val fragmentTabHandler =
            FragmentTabHandler(
                this@VideoScriptSettingsFragment.childFragmentManager,
                fragments,
                com.briralia.beautiful.R.id.layoutContent
            )
        binding?.apply {

            titleLayout.txtTitle.text = "脚本详情"
            titleLayout.btnRightTxt.apply {
                visible(true)
                text = "保存"
                onClick {
                    // The cast needs every tab in the list to implement ScriptTab, since either
                    // one may be on screen when save is tapped.
                    val recordSoundFragment =
                        fragmentTabHandler.currentFragment as ScriptTab

                    //验证成功后可直接使用：recordSoundFragment.reqData
                    recordSoundFragment.checkArs()
                        .lifecycleNor(lifecycle)
                        .subscribe {
                            // reqData is read only after checkArs emits, so it holds the data that
                            // was checked.
                            val asideInfo = recordSoundFragment.reqData
                            val doSave = {
                                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("data", asideInfo))
                                requireActivity().finish()
                            }
                            // A non-empty aside URL saves at once; otherwise the user has to
                            // confirm saving without a recording.
                            if (asideInfo.asideUrl?.isNotEmpty() == true) {
                                doSave()
                            } else {
                                SimpleDialog.buildConfirmDialog(
                                    "提示", "您还未配置旁白录音，确认保存？", "确定", "取消", this@VideoScriptSettingsFragment.requireContext()
                                )
                                    .rxShow(this@VideoScriptSettingsFragment.requireActivity())
                                    .lifecycleNor(lifecycle)
                                    .subscribe {
                                        // Only a true emission, the confirm choice, saves; cancel
                                        // leaves the screen open.
                                        if (it) {
                                            doSave()
                                        }
                                    }
                            }
                        }
                }
            }
            titleLayout.btnBack.onClick {
                this@VideoScriptSettingsFragment.requireActivity().onBackPressed()
            }

            // The first child of the group maps to tab 0 and any other checked id maps to tab 1,
            // so the group is expected to hold exactly two buttons.
            groupTab.setOnCheckedChangeListener { group, checkedId ->
                val showIndex = if (group.getChildAt(0).id == checkedId) 0 else 1
                fragmentTabHandler.showTab(showIndex)
            }
            // The listener is set before this, so checking a button here also calls showTab and
            // shows the first tab.
            if (isNewAsideText) {
                btnAI.isChecked = true
            } else {
                btnRecordSound.isChecked = true
            }
        }

    }

    /**
     * Sets showCaptions to 1 on the held script.
     */
    fun hideCaptions() {
        videoScriptInfo?.showCaptions = 1
    }

    override fun layoutId() = R.layout.layout_video_script_settings

    companion object {

        var recordContent:String? = null

        /**
         * Launches this fragment through startCommonResult with the script under "data"; the
         * Observable delivers the activity result, whose "data" extra is the saved reqData.
         */
        fun start(
            fragmentActivity: FragmentActivity, videoScriptInfo: VideoScriptInfo?
        ): Observable<ActivityResultInfo> = VideoScriptSettingsFragment::class.java.startCommonResult(
            fragmentActivity
        ) {
            it.putParcelable("data", videoScriptInfo)
        }

        /**
         * Returns the list last stored by updateAsideLayout, or null if no list was stored or the
         * tag holds some other type.
         */
        fun getAsideData(binding: LayoutAsideBinding): ArrayList<AsideTextInfo>? {
            return binding.rvAside.tag as? ArrayList<AsideTextInfo>
        }

        fun updateAsideLayout(
            binding: LayoutAsideBinding,
            isShowAside: Boolean,
            asideTextObject: ArrayList<AsideTextInfo>? = null
        ) {
            val context: Context = binding.rvAside.context

            // The adapter and its click handler are built only on the first call; later calls just
            // swap the data.
            if (binding.rvAside.adapter == null) {
                binding.rvAside.apply {
                    val linearLayoutManager = LinearLayoutManager(context)
                    layoutManager = linearLayoutManager
                    adapter = object :
                        BaseQuickAdapter<AsideTextInfo, BaseViewHolder>(R.layout.item_aside_info, null) {
                        override fun convert(helper: BaseViewHolder, item: AsideTextInfo) {
                            val itemBinding = helper.itemView.getBinder<ItemAsideInfoBinding>()
                            // Start and end times are divided by 1000 before formatting, and
                            // colons become dots; if getVideoTime returned "01:05" for startTime
                            // 65000, the title would begin with "01.05". The subtitle text goes on
                            // the next line.
                            itemBinding?.tvTitle?.text =
                                "${TimeUtil.getVideoTime(item.startTime / 1000L).replace(":",".")}-${
                                    TimeUtil.getVideoTime(
                                        item.endTime / 1000L
                                    ).replace(":",".")
                                } \n${item.text}"
                        }
                    }.apply {
                        // Tapping a row opens an edit dialog for that row's subtitle text.
                        setOnItemClickListener { adapter, view, position ->
                            val itemData = adapter.data[position] as AsideTextInfo
                            buildSimpleDialog<DialogAddCouponRemarkBinding>(
                                R.layout.dialog_add_coupon_remark, context) { binding, dialog ->
                                    binding.tvTitle.text = "编辑字幕"
                                    // Text is limited to 1000 characters and also passes through
                                    // StringFilter.
                                    binding.etRemark.filters = arrayOf(
                                        StringFilter(), InputFilter.LengthFilter(1000)
                                    )
                                    ViewUtils.setEditText(binding.etRemark, itemData.text)
                                    // Both this and show() cast the RecyclerView's context to
                                    // FragmentActivity, so the list must be inflated with an
                                    // activity context.
                                    KeyBoardUtils.openKeybordDelay(context as FragmentActivity, binding.etRemark)
                                    binding.btnOk.onClick {
                                        // The item is changed in place; because the tag holds the
                                        // same list, getAsideData returns the edited text without
                                        // another update call.
                                        itemData.text = binding.etRemark.text.toString()
                                        adapter.notifyDataSetChanged()
                                        dialog.dismiss()
                                    }
                                    binding.btnCancel.onClick {
                                        dialog.dismiss()
                                    }
                                }.show(context as FragmentActivity)
                        }
                    }

                }
            }
            (binding.rvAside.adapter as BaseQuickAdapter<AsideTextInfo, BaseViewHolder>).setNewData(asideTextObject)
            // The tag keeps the same list reference handed to setNewData; passing null clears it.
            binding.rvAside.tag = asideTextObject

            // The subtitle section is visible only when the list has items and isShowAside is
            // true; a null or empty list hides it whatever the flag.
            binding.layoutSubtitles.visible(
                !asideTextObject.isNullOrEmpty()&& isShowAside
            )
        }

    }
}
