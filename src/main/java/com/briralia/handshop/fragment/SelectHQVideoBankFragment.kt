/*
 * A Compose screen lists headquarters material packages, either videos or images depending on
 * materialType, and lets the user check several and submit them, or tap one row to open its detail
 * screen. Arguments fill the fields during composition, and a one-time effect asks hqVideoVM to
 * load photoInfoListState for topOrgId. Each row reads and toggles the shared selectedItemsState.
 * The confirm button sums the selected counts and posts addShopVideo. Both a successful submit and
 * any result from the detail screen set RESULT_OK and finish the host activity, which start's
 * Observable reports to the caller.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.view.HeadquartersVideoPartFra
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.modle.req.AddShopVideoReq
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.release_marketing.components.ConfirmReleaseView
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.viewModel
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

class SelectHQVideoBankFragment : BaseComposeFragment() {
    /**
     * When no task was passed this ends up 0L rather than null, because Bundle.getLong returns its
     * default for a null or missing entry; the submit step filters it again with isValid().
     */
    private var taskId: Long? = null
    private var topOrgId = 0L
    private var materialType = 1 // 1视频，否则图片
    /**
     * A snapshot list, so adding or removing a package recomposes both the row checkboxes and the
     * confirm label. contains and remove match entries by PhotoInfo equality.
     */
    var selectedItemsState: SnapshotStateList<PhotoInfo> = mutableStateListOf()
    /**
     * Created on first access and scoped to this fragment, so the loaded list lives as long as the
     * fragment's view model.
     */
    private val hqVideoVM by lazy { viewModel(HQVideoVM::class.java, this) }

    /**
     * @param topOrgId  总部ID
     * @param materialType  物料类型：1视频，否则图片
     * */
    companion object {
        @JvmStatic
        fun start(
            activity: FragmentActivity,
            topOrgId: Long,
            photoId: Long,
            materialType: Int,
            taskId: Long? = null
        ): Observable<ActivityResultInfo> {
            // The bundle keys here must match those read back in setContentView and at submit
            // time; "photoId" is read only when the request is built.
            return SelectHQVideoBankFragment::class.java.startWithSampleActResult(
                activity,
                "从总部库添加", bundleOf(
                    "orgId" to topOrgId,
                    "photoId" to photoId,
                    "materialType" to materialType,
                    "TASK_ID" to taskId
                )
            )
        }
    }

    @Composable
    override fun setContentView() {
        // Re-read on every recomposition, which is harmless because the arguments don't change; a
        // missing materialType falls back to 1, that is video.
        arguments?.let {
            topOrgId = it.getLong("orgId")
            taskId = it.getLong("TASK_ID")
            materialType = it.getInt("materialType", 1)
        }

        ComposeExt.getFraAct(LocalContext)!!
        val isVideo = materialType == 1 // 是视频还是图片


        Column(modifier = Modifier) {

            // weight(1f, true) makes the list take all height left above the confirm view, so the
            // button stays pinned at the bottom.
            LazyColumn(
                modifier = Modifier
                    .weight(1f, true)
                    .fillMaxWidth(),
            ) {
                items(hqVideoVM.photoInfoListState) {
                    // Rows are built with this screen's materialType.
                    ItemContent(it, materialType)
                }
                if (hqVideoVM.photoInfoListState.isNullOrEmpty()) {
                    // 列表为空时的占位项
                    item {
                    }
                }
            }

            // Counts items inside the selected packages, not the packages themselves: num for
            // videos, picNum for images. For example, two selected video packages with num 3 and 5
            // give the label "确认添加(8)".
            var selectedCount = 0
            selectedItemsState.forEach {
                selectedCount += isVideo.judge(it.num, it.picNum).toInt()
            }
            ConfirmReleaseView(
                (selectedCount > 0).judge(
                    "确认添加(${selectedCount})",
                    "确认添加"
                )
            ) {
                // Blocks submission when nothing is selected, and also when every selected package
                // has a count of 0.
                if (selectedCount <= 0) {
                    ViewUtils.showToast("请选择${isVideo.judge("视频", "图片")}")
                    return@ConfirmReleaseView
                }
                // entityVideoIds carries the selected package ids as strings, in the order they
                // were checked; photoId comes straight from the arguments.
                HttpApiService.api.addShopVideo(
                    AddShopVideoReq(
                        requireArguments().getLong("photoId"), entityVideoIds = selectedItemsState.map {
                            it.id.toString()
                        },
                                topOrgId = topOrgId,
                        materialType = materialType,
                        taskId = taskId.isValid().judge(taskId, null)
                    )
                ).lifecycleRequest(lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(requireContext(), true) {
                        // Sets the result before finishing so the caller's Observable receives
                        // RESULT_OK; the empty RESULT_DATA carries no payload.
                        override fun onSucceed(data: JsonNode) {
                            ViewUtils.showToast("添加${isVideo.judge("视频", "图片")}成功")
                            setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", ""))
                            requireActivity().finish()
                        }

                        override fun onError(code: Int, msg: String?) {
                            // Error code 900000 is handled like success. Any other error keeps the
                            // screen open with the selection intact, so the user can retry.
                            if (code == 900000) {
                                setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", ""))
                                requireActivity().finish()
                            }
                        }
                    })
            }
        }

        // Keyed on Unit, so the list loads once when this content enters composition. By then the
        // arguments block above has already set topOrgId.
        LaunchedEffect(Unit) {
            hqVideoVM.refresh(topOrgId)
        }
    }

    /**
     * Renders one package row. Tapping the row opens the package's detail screen, while the
     * checkbox only toggles membership in selectedItemsState. The two actions are independent.
     */
    @Composable
    fun ItemContent(
        info: PhotoInfo = PhotoInfo(),
        materialType: Int = 1,
    ) {
        val isVideo = materialType == 1 // 是视频还是图片

        Modifier.run {
            // The click modifier comes before padding, so the whole padded row area responds to
            // taps.
            this.fillMaxWidth()
                .background(composeColor(R.color.white))
                .wrapContentWidth()
                .noRippleClick {
                    HeadquartersVideoPartFra.startForResult(
                        requireActivity(),
                        info.id,
                        topOrgId,
                        info.name,
                        materialType
                    ).lifecycleNor(lifecycle)
                        .subscribe {
                            // Every value the detail screen emits finishes this screen with
                            // RESULT_OK, whatever result that screen returned.
                            setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", ""))
                            requireActivity().finish()
                        }
                }.padding(start = 18.dp, top = 13.dp, end = 16.dp, bottom = 13.dp)

        }.let { modifier ->
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CheckBox(
                    modifier = Modifier.wrapContentSize(),
                    checked = selectedItemsState.contains(info),
                    onCheckedChange = {
                        selectedItemsState.run {
                            if (it) {
                                add(info)
                            } else {
                                remove(info)
                            }
                        }
                    }
                ) {
                    Column(
                        modifier = Modifier,
                    ) {

                        Text(
                            text = info.name,
                            modifier = Modifier.padding(start = 10.dp),
                            color = composeColor(R.color.black_222222),
                            fontSize = 15.sp
                        )
                        Spacer(Modifier.height(3.dp))
                        Row(verticalAlignment = Alignment.Top) {
                            Text(buildAnnotatedString {
                                withStyle(
                                    "${isVideo.judge("视频", "图片")} ",
                                    SpanStyle(
                                        color = composeColor(R.color.grey_555555),
                                        fontSize = 11.sp,
                                    )
                                )
                                // Uses the same num/picNum choice as the confirm count, so the
                                // figure shown per row adds up to the button label when rows are
                                // selected.
                                withStyle(
                                    "${
                                        isVideo.judge(
                                            info.num,
                                            info.picNum
                                        ).toInt()
                                    }个",
                                    SpanStyle(
                                        color = composeColor(R.color.red_f0142d),
                                        fontSize = 13.sp
                                    )
                                )
                            }, modifier = Modifier.padding(start = 10.dp), color = composeColor(
                                R.color.black_222222
                            ), fontSize = 15.sp)
                        }
                    }
                }
                // Takes the remaining width so the arrow image sits at the row's end edge.
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.img_arrow_right_big),
                    contentDescription = "",
                )
            }
        }

        // Drawn after every row, including the last, with a 48dp start inset.
        HorizontalDivider(
            modifier = Modifier.padding(start = 48.dp)
                .height(0.5.dp)
                .fillMaxWidth()
        )
    }

}
