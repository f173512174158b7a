/*
 * A screen for publishing a new 3D real-scene moment, editing one owned by the user's org, or
 * re-saving another org's moment as a copy. The companion functions fill a bundle under "data" and
 * "ID", and initView reads those keys back to fill the form and pick the title. Category choice is
 * kept in currCategoryInfo and dynamic, and later read by getReqDynamic. release checks the input,
 * uploads a locally picked cover if there is one, then calls update or add, and
 * ReleaseRequestObserver handles the reply.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.util.Patterns

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.listener.ClickProxy
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.getCateTypeOfMoment
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.PhoteUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommonResult
import com.zhihu.matisse.Matisse

import io.reactivex.Observable

import kotlinx.android.synthetic.main.act_release_3d_real_scene.*

class Release3dRealSceneFragment : BaseFragment<IPresenter<Any>>() {

    var materialTypeId: Long? = null
    private var urlCover = ""
    // Set only in onActivityResult after a gallery pick; release uploads the cover through
    // OssFileUpload only when this is true, and otherwise sends urlCover as it is.
    private var isLocalImage = false
    var dynamic: Dynamic? = null

    companion object {

        /**
         * Fetches the moment and opens this screen with it. When the moment belongs to another
         * org, it is turned into a copy first: source becomes 2, the original org and moment ids
         * are recorded, and category and supply-module fields are cleared so the user picks their
         * own.
         */
        fun edit(activity: FragmentActivity, momentId: Long) =
                HttpApiService.api.getDynamic(momentId, null).compose(HttpApiService.schedulersDataTransformer()).flatMap { dynamicInfoData ->
                    val dynamic = dynamicInfoData.getData<Dynamic>()
                    dynamic?.let {
                        if (dynamic.orgId != AccountHelper.getUser().orgId) {
                            val originalOrgIdTemp = dynamic.orgId
                            dynamic.enableMaterialLib = 1
                            dynamic.supplyModuleCategories = null
                            dynamic.firstCategoryId = null
                            dynamic.secondCategoryId = null
                            dynamic.zeroYuanBuy = null
                            dynamic.source = 2
                            dynamic.originalOrgId = originalOrgIdTemp
                            dynamic.originalId = momentId
                            dynamic.updateOrgId = AccountHelper.getUser().orgId
                            dynamic.fansVisibleType = 1
                        }
                    }
                    // The bundle keys used here must match the ones initView reads.
                    Release3dRealSceneFragment::class.java.startCommonResult(activity) { bundle ->
                        bundle.putSerializable("data", dynamic)
                        dynamic?.let {
                            dynamic.materialTypeId?.let {
                                bundle.putLong("ID", it)
                            }
                        }
                    }
                }

        /**
         * Opens an empty form; "ID" is only put in the bundle when materialTypeId is non-null.
         */
        fun add(activity: FragmentActivity, materialTypeId: Long? = null) =
                Release3dRealSceneFragment::class.java.startCommonResult(activity) { bundle ->
                    materialTypeId?.let {
                        bundle.putLong("ID", it)
                    }
                }
    }

    override fun layoutId(): Int = R.layout.act_release_3d_real_scene

    override fun initView() {
        arguments?.let {
            // Bundle.getLong returns 0 for a missing key, so when add is called without an id,
            // materialTypeId becomes 0L rather than null.
            dynamic = it.getSerializable("data") as Dynamic?
            materialTypeId = it.getLong("ID")

            // For an existing moment, the store view starts from its material-library, VIP and
            // supply-module values; otherwise it uses its defaults.
            dynamic?.let {
                viewJoinCommPrductStore.initUI(Dynamic.MOMENT_TYPE_3D, materialTypeId,
                        it.enableMaterialLib, it.enableVipCan, it.supplyModuleCategories)
            } ?: this.viewJoinCommPrductStore.initUI(Dynamic.MOMENT_TYPE_3D, materialTypeId)


            dynamic?.let {
                // This org check is repeated in loadCategory and release: same org means edit, a
                // different org means re-save, and no moment at all means a new post.
                if (it.orgId == AccountHelper.getUser().orgId) {
                    titleBar.setTitle("编辑3D实景")
                } else {
                    titleBar.setTitle("转存3D实景")
                }
                etTitle.setText(dynamic?.title ?: "")
                etViceTitle.setText(dynamic?.subTitle ?: "")
                etUrl.setText(dynamic?.content ?: "")
                // The server cover becomes a full URL, and isLocalImage stays false, so release
                // reuses it without uploading.
                urlCover = ImageProxy.makeHttpUrl(dynamic?.coverImage)
                setCover(urlCover)

            } ?: run {
                titleBar.setTitle("发布3D实景")
            }
        }

        btnSaveAndShare.setVisible(!AccountHelper.getUser().isAdminClient)
        ViewUtils.setOnClickListener(ClickProxy { view ->
            when {
                // Both buttons go through release; the share flag is true only for the
                // save-and-share button.
                view == btnSaveAndShare || view == btnSubmit -> release(view.id == R.id.btnSaveAndShare)
                view == btnCover -> {
                    //有图 预览
                    if (urlCover.isNotEmpty())
                        previewImage()
                    else
                        PhoteUtil.openPhoto(this@Release3dRealSceneFragment, 10, 1)
                }
                view == layoutClassification -> setCategory()
            }
        }, btnSaveAndShare, btnSubmit, btnCover, layoutClassification)
        loadCategory()
    }

    private fun loadCategory() {
        dynamic?.let {
            // Only own moments with a positive firstCategoryId are looked up; copies made by edit
            // have that id nulled, so they start with no category.
            if (it.orgId == AccountHelper.getUser().orgId && (it.firstCategoryId ?: 0) > 0) {
                HttpApiService.api.getCategoryById(it.firstCategoryId!!, it.momentType?.getCateTypeOfMoment()
                        ?: 0, materialTypeId).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<CategoryItem>(activity) {
                    override fun onSucceed(data: CategoryItem) {
                        currCategoryInfo = data
                        setCategoryInfoData()
                    }
                })
            }
        }
    }

    var currCategoryInfo: CategoryItem? = null

    private fun setCategory() {
        // The picked "chooseData" item replaces currCategoryInfo. Its children's ids are
        // comma-joined into secondCategoryId, so children 5 and 8 give "5,8". setCategoryInfoData
        // then marks those children as selected.
        FirstCategoryAct.start(requireActivity(), currCategoryInfo, Dynamic.MOMENT_TYPE_3D, materialTypeId).lifecycleNor(lifecycle).subscribe {
            it?.data?.let { data ->
                with(data.getSerializableExtra("chooseData") as CategoryItem) {
                    currCategoryInfo = this
                    this?.apply {
                        dynamic?.firstCategoryId = currCategoryInfo?.id
                        val typeBuild = TextSpanHelper.newInstance()
                        childCategoryList?.forEachIndexed { index, categoryItem ->
                            if (index > 0) {
                                typeBuild.append(",")
                            }
                            typeBuild.append(categoryItem.id.toString())
                        }
                        dynamic?.secondCategoryId = typeBuild.build().toString()
                    }
                }
                setCategoryInfoData()
            }
        }


    }

    // Shows the first-level name, or gray "未分类" when isDefault holds. The second line lists the
    // names of children whose ids appear in dynamic.secondCategoryId, joined by "、". It also sets
    // each child's select flag: with "5,8" and children 5, 6, 8, only 5 and 8 are selected.
    internal fun setCategoryInfoData() {
        currCategoryInfo?.apply {
            tvClassification.text = isDefault.judge(TextSpanHelper.newInstance().append("未分类", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_aaaaaa))).build(),
                    TextSpanHelper.newInstance().append(name).build())
            // An empty child list hides the second line and returns early; a null list falls
            // through and, with no matches, hides it at the end.
            if (childCategoryList?.isEmpty() == true) {
                tvClassificationSecond.visibility = false.getVisible()
                return
            }
            //获取二级分类的名称
            val childName = TextSpanHelper.newInstance()
            // When dynamic is null (a new post), checkId is null, so no child is marked selected.
            val checkId: List<String>? = dynamic?.secondCategoryId?.split(",")
            var checkedCount = 0
            childCategoryList?.forEach { categoryItem ->
                if (checkId?.contains(categoryItem.id.toString()) == true) {
                    if (checkedCount > 0) {
                        childName.append("、")
                    }
                    childName.append(categoryItem.name)
                    checkedCount++
                    categoryItem.select = true
                } else {
                    categoryItem.select = false
                }
            }
            tvClassificationSecond.text = childName.build().toString()
            tvClassificationSecond.visibility = (tvClassificationSecond.text != null && tvClassificationSecond.text.isNotEmpty()).getVisible()

        } ?: run {
            tvClassification.text = TextSpanHelper.newInstance().append("未分类", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_aaaaaa))).build()
            tvClassificationSecond.visibility = false.getVisible()
        }
    }

    // When DataUtil.listIsNull holds for the returned "extra_image_items", the cover is cleared.
    // The next tap then opens the picker, and checkData blocks release until a new cover is
    // chosen.
    private fun previewImage() {
        ImagePreviewDelActivity.start(activity, urlCover).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
            override fun fire(value: ActivityResultInfo) {
                if (value.data != null && DataUtil.listIsNull(value.data?.getSerializableExtra("extra_image_items") as ArrayList<*>?)) {
                    urlCover = ""
                    btnCover.setImageDrawable(resources.getDrawable(R.drawable.img_release_dynamic_add))
                }
            }
        })
    }


    // Re-saves of another org's moment go through addMoment, because isEdit is true only for the
    // user's own org.
    private fun release(isShare: Boolean) {
        if (!checkData()) return
        var isEdit = false
        dynamic?.let {
            if (it.orgId == AccountHelper.getUser().orgId) {
                isEdit = true
            }
        }
        
        (if (isLocalImage) OssFileUpload.uploadImage(urlCover, activity) else Observable.just(urlCover))
                .flatMap {
                    // This assignment must come before getReqDynamic, which reads urlCover; after
                    // an upload, it swaps the local path for the returned value.
                    urlCover = it
                    if (isEdit) {
                        HttpApiService.api.updateMoment(getReqDynamic())
                    } else {
                        HttpApiService.api.addMoment(getReqDynamic())
                    }
                }.lifecycleRequest(lifecycle).subscribe(ReleaseRequestObserver(isShare, isEdit, this@Release3dRealSceneFragment, activity))
    }


    // Changes the fragment's own dynamic in place when there is one, and creates a Dynamic only
    // for new posts. A subtitle is written only when the field is non-empty, so clearing the field
    // keeps the old subtitle.
    private fun getReqDynamic(): Dynamic {
        var dynamic = this.dynamic
        if (dynamic == null)
            dynamic = Dynamic()
        dynamic.momentType = Dynamic.MOMENT_TYPE_3D
        dynamic.title = etTitle.text.toString()
        dynamic.materialTypeId = materialTypeId
        dynamic.fansVisibleType = 1
        if (!etViceTitle.isEmpty()) {
            dynamic.subTitle = etViceTitle.text.toString()
        }
        dynamic.content = etUrl.text.toString()
        dynamic.coverImage = urlCover
        dynamic.enableMaterialLib = viewJoinCommPrductStore.enableMaterialLib()
        dynamic.supplyModuleCategories = viewJoinCommPrductStore.supplyModuleCategories()
        dynamic.enableVipCan = this.viewJoinCommPrductStore.enableVipCan()
        this.currCategoryInfo?.apply {
            dynamic.firstCategoryId = id
            //选择的二级分类id
            val typeBuild = TextSpanHelper.newInstance()
            // Counts the selected children, so a comma goes before every id but the first:
            // selected children 5 and 8 give "5,8". With no child selected, the value is an empty
            // string, not null.
            var childId = 0
            childCategoryList?.forEach {
                if (it.isSelected) {
                    if (childId > 0) {
                        typeBuild.append(",")
                    }
                    typeBuild.append(it.id.toString())
                    childId++
                }
            }
            dynamic.secondCategoryId = typeBuild.build().toString()
        } ?: run {
            dynamic.firstCategoryId = null
            dynamic.secondCategoryId = null
        }

        return dynamic
    }


    // Checks run in order (title, link present, link matching Patterns.WEB_URL, cover, then supply
    // module when the material library is enabled); the first failure shows a toast and stops.
    private fun checkData(): Boolean {
        if (etTitle.isEmpty()) {
            showToast("请输入标题")
            return false
        }

        if (etUrl.isEmpty()) {
            showToast("请输入链接")
            return false
        }
        if (!Patterns.WEB_URL.matcher(etUrl.text.toString()).matches()) {
            showToast("请输入有效的URL链接")
            return false
        }

        if (urlCover.isEmpty()) {
            showToast("请选择封面")
            return false
        }

        val data = viewJoinCommPrductStore
        if (data.enableMaterialLib().isTrue() && (data.supplyModuleCategories().isNullOrEmpty())) {
            showToast("请选择供应模块及分类")
            return false
        }

        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data, such as a cancelled pick, leave the current cover as it is.
        data ?: return
        val list = Matisse.obtainPathResult(data)
        // Only the first picked path is used, and it is marked local so release uploads it.
        if (!DataUtil.listIsNull(list)) {
            urlCover = list[0]
            isLocalImage = true
            setCover(urlCover)
        }
    }

    // Loads either a remote URL or a local path into the cover button, with a default drawable as
    // placeholder.
    private fun setCover(urlCover: String) {
        ImageProxy.load(urlCover, btnCover, R.drawable.ic_default_color)
    }
}
