/*
 * Lets the user pick, upload and preview a live-stream background, either an image or a video,
 * plus a mini-program share card image, and return the chosen URLs to its caller. The radio
 * group's choice lives in isImage, which routes selectBackgroundUrl to one of two slots, so each
 * type keeps its own pick while the user switches tabs. Local files go through OssFileUpload. The
 * uploaded URL is stored raw for saving and shown through ImageProxy via LiveData bound to the
 * layout. Save packs the non-empty values into an Intent and closes the fragment with it.
 */
package com.briralia.handshop.fragment

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FragmentLiveBackgroundSettingBinding
import com.briralia.handshop.dialog.LiveCoverSettingDialog
import com.briralia.handshop.ext.closeGhostFragment
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.handleOnBackPressed
import com.briralia.handshop.helper.DialogHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.vm.LiveVM
import com.zhihu.matisse.Matisse

class LiveBackgroundSettingFragment : BaseFragment<IPresenter<Any>>() {
    /**
     * The ViewModel is scoped to the grandparent LiveCoverSettingDialog when there is one, and
     * otherwise to the activity, so this screen reads the same liveHelper state as its host.
     */
    private val liveVM by viewModels<LiveVM>(ownerProducer = {
        (parentFragment?.parentFragment as? LiveCoverSettingDialog) ?: requireActivity()
    })
    private val isImage = getLiveData(false)
    private val bgImageLiveData = getLiveData("")
    private val bgImageAppletShareCardData = getLiveData("")
    private val isVertical = getLiveData(false)

    //图片背景
    private var selectImageBackgroundUrl = ""

    //小程序分享卡片
    private var selectAppletShareCardUrl = ""

    //视频背景
    private var selectVideoBackgroundUrl = ""

    //当前选中的背景
    private val bgType: Int
        get() = if (isImage.value!!) 1 else 2
    /**
     * Reads and writes whichever slot matches the current tab. The setter drops empty strings, so
     * a blank server value never wipes an earlier pick.
     */
    private var selectBackgroundUrl: String
        get() {
            return if (isImage.value!!) selectImageBackgroundUrl else selectVideoBackgroundUrl
        }
        set(value) {
            if (TextUtils.isEmpty(value)) return
            if (isImage.value!!) selectImageBackgroundUrl = value else selectVideoBackgroundUrl = value
        }

    private var binding: FragmentLiveBackgroundSettingBinding? = null

    override fun layoutId() = R.layout.fragment_live_background_setting

    override fun initView() {
        handleOnBackPressed {
            closeGhostFragment()
        }
        // This becomes true only when every link in the chain is non-null and isVertical() returns
        // true. Any null gives false.
        isVertical.value = liveVM.liveHelper.value?.liveShopInfoLiveData?.value?.isVertical() == true
        // binding takes the value of run, which returns the binder itself. If getBinder gives
        // null, none of these listeners are attached and the later binding?. calls do nothing.
        binding = content.getBinder<FragmentLiveBackgroundSettingBinding>(this)?.run {
            includeTitleLayout.run {
                btnBack.setOnClickListener { closeGhostFragment() }
                txtTitle.text = "小程序分享卡片及直播背景"
            }


            isImage = this@LiveBackgroundSettingFragment.isImage
            bgImageLiveData = this@LiveBackgroundSettingFragment.bgImageLiveData
            bgImageAppletShareCardData = this@LiveBackgroundSettingFragment.bgImageAppletShareCardData
            isVertical = this@LiveBackgroundSettingFragment.isVertical
            groupTop.setOnCheckedChangeListener { _, id ->
                this@LiveBackgroundSettingFragment.isImage.value = id == R.id.btnImg
                // Switching tabs shows the URL saved for the newly selected type. If that slot is
                // empty, setLiveBg shows the add placeholder.
                setLiveBg(selectBackgroundUrl)
            }
            imgContent.setOnClickListener {
                if (this@LiveBackgroundSettingFragment.bgImageLiveData.value.isNullOrEmpty()) {
                    openPhoto()
                } else {
                    previewBackground()
                }
            }
            btnSave.setOnClickListener {

                val extra = Intent().apply {
                    // bgType is sent only together with a URL, so a caller that gets no bgImage
                    // extra should keep its existing background.
                    if (selectBackgroundUrl.isNotEmpty()) {
                        putExtra("bgType", bgType)
                        putExtra("bgImage", selectBackgroundUrl)
                    }

                    if (selectAppletShareCardUrl.isNotEmpty()) {
                        putExtra("xcxCardUrl", selectAppletShareCardUrl)
                    }
                }
                closeGhostFragment(extra)
            }
            //添加小程序分享卡片
            imgAppletShareCard.setOnClickListener {
                // Uses the same pick arguments that openPhoto passes in image mode. Only the first
                // returned path is uploaded.
                ImagePickHelper.pickImage(activity, true, 1, 0)
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<ActivityResultInfo>(requireActivity(), true
                        , true) {
                        override fun fire(activityResultInfo: ActivityResultInfo) {
                            super.fire(activityResultInfo)
                            if (activityResultInfo.getData() != null) {
                                val path = Matisse.obtainPathResult(activityResultInfo.getData()).get(0)
                                uploadAppletShareCardImg(path)
                            }
                        }
                    })

            }
            //点击查看小程序分享卡片说明
            tvAppletShareCardStr.setOnClickListener {
                DialogHelper.showAppletCardTipsDialog(this@LiveBackgroundSettingFragment.requireActivity())
            }

            this
        }
        // Saved room settings win over shop info when their bgType is set. isImage must be
        // assigned before selectBackgroundUrl so the setter writes the right slot; for example,
        // bgType 1 gives isImage true, and bgImage then goes into selectImageBackgroundUrl.
        liveVM.liveHelper.value?.run {
            liveRomSetting.bgType?.run {
                var bgType: Int = liveRomSetting.bgType ?: 2
                isImage.value = bgType == 1
                this@LiveBackgroundSettingFragment.selectBackgroundUrl = liveRomSetting.bgImage ?: ""
                setLiveBg(liveRomSetting.bgImage ?: "")
                setAppletShareCard(liveRomSetting.xcxCardUrl ?: "")
            } ?: liveShopInfo.getOb().lifecycleNor(lifecycle).subscribe {
                // Here the flag is inverted: a true shop bgType means video. The display prefers
                // bgVideoImage when it is non-empty, while the saved value stays bgImage.
                isImage.value = !liveShopInfo.bgType.isTrue()
                this@LiveBackgroundSettingFragment.selectBackgroundUrl = liveShopInfo.bgImage
                setLiveBg(liveShopInfo.bgVideoImage.ifEmpty { liveShopInfo.bgImage })
                setAppletShareCard(liveShopInfo.xcxCardUrl)
            }
        }
    }

    /**
     * 直播背景预览
     */
    private fun previewBackground() {
        // Opens the preview for the current type and URL. If it returns an Intent, its bgImage
        // extra is uploaded like a newly picked file. A missing extra becomes an empty path.
        LiveBackgroundPreviewFragment.start(requireActivity(), bgType, selectBackgroundUrl)
                .lifecycleNor(lifecycle).subscribe {
                    if (it.data == null) return@subscribe
                    var bgImgUrl = it.data?.getStringExtra("bgImage") ?: ""
                    uploadImage(bgImgUrl)
                }
    }

    private fun openPhoto() {
        // Image mode passes (1, 0) and video mode passes (0, 1), because xor 1 flips the flag.
        var isImage = if (isImage.value!!) 1 else 0
        ImagePickHelper.pickImage(activity, true, isImage, isImage xor 1)
                .lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo?>() {
                    override fun fire(activityResultInfo: ActivityResultInfo?) {
                        super.fire(activityResultInfo)
                        if (activityResultInfo?.getData() != null) {
                            val path = Matisse.obtainPathResult(activityResultInfo.getData()).get(0)
                            uploadImage(path)
                        }

                    }
                })

    }

    /**
     * 上传小程序分享卡片
     */
    fun uploadAppletShareCardImg(path: String) {
        // The uploaded URL goes to setAppletShareCard. Nothing happens here if the upload gives no
        // result.
        OssFileUpload.uploadImage(path, activity)
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<String>(requireActivity(), true, true) {
                    override fun fire(t: String) {
                        super.fire(t)
                        setAppletShareCard(t)
                    }
                })
    }

    /**
     * 设置小程序分享卡片
     */
    fun setAppletShareCard(url: String?) {
        // The proxied URL is used only for display, and the raw URL is kept for saving. An empty
        // url resets the display but leaves selectAppletShareCardUrl unchanged, so an earlier pick
        // is still saved.
        if (!TextUtils.isEmpty(url)) {
            bgImageAppletShareCardData.value = ImageProxy.makeHttpUrl(url)
            selectAppletShareCardUrl = url!!
        } else {
            bgImageAppletShareCardData.value = ""
            binding?.imgAppletShareCard?.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_add_poster_25dp))
        }
    }


    /**
     * Changes only what is shown and never the selected URLs. A black backdrop frames a real
     * background, while gray with the add drawable marks an empty slot that a tap will open for
     * picking.
     */
    private fun setLiveBg(url: String) {
        if (!TextUtils.isEmpty(url)) {
            var url = ImageProxy.makeHttpUrl(url)
            //视频背景可能是图片
            if (!isImage.value!! && !(url.endsWith(".jpg") || url.endsWith(".png"))) {
            }
            bgImageLiveData.value = url
            binding?.imgContent?.setBackgroundResource(R.color.black)
        } else {
            bgImageLiveData.value = ""
            binding?.imgContent?.run {
                setBackgroundResource(R.color.gray_eeeeee)
                setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.add_poster))
            }
        }
    }

    /**
     * Handles results that arrive through the classic activity-result path. It uploads the first
     * selected path, and an empty or null list is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            val selectList = Matisse.obtainPathResult(data)
            if (!DataUtil.listIsNull(selectList)) {
                uploadImage(selectList[0])
            }
        }
    }

    fun uploadImage(localImage: String) {
        // The tab is captured before the asynchronous upload, because the user may switch tabs
        // before it finishes.
        val forImage = isImage.value!!
        OssFileUpload.uploadImage(localImage, activity)
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<String>(context, true) {
                    override fun fire(t: String) {
                        // Stored in the slot of the type that was selected when the upload
                        // started.
                        if (!TextUtils.isEmpty(t)) {
                            if (forImage) selectImageBackgroundUrl = t else selectVideoBackgroundUrl = t
                        }
                        // The result is shown only if the same tab is still selected. Otherwise it
                        // stays stored and appears when the user switches back.
                        if (forImage == isImage.value) setLiveBg(t)

                    }
                })

    }


}
