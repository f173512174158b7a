/*
 * Draws the content of a constraint layout for adding store material: a gradient upload button, an
 * optional tip above it, the add-material menu and the import dialog. All work happens in invoke,
 * which must run inside the ConstraintLayoutScope passed in. The caller owns the expanded and
 * showImportDialog states, and the click handler, menu and dialog callbacks write back to them to
 * open or close each part. Upload progress is read again from the shared
 * AddStoreVideoPartVM.uploadThread for vm.photoId on every recomposition.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor

import kotlin.jvm.internal.Ref

/**
 * 约束布局内容：上传按钮、视频时长引导提示、添加素材菜单与抖音导入弹框
 */
internal class AddStoreVideoPartContentLambda(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val isVideo: Boolean,
    private val vm: AddStoreVideoPartVM,
    private val materialType: Int,
    private val uiState: AddStoreVideoPartUiState,
    private val expanded: MutableState<Boolean>,
    private val addVideoFromHeadquarters: () -> Unit,
    private val addVideoFromPhone: (Boolean) -> Unit,
    private val showImportDialog: MutableState<Boolean>,
    private val act: Ref.ObjectRef<FragmentActivity?>,
) {

    @Composable
    operator fun invoke() {
        // The helpers hash is saved before the scope is reset so that, after every constrainAs
        // block below has run, a change in constraint helpers can be detected and reported to
        // onHelpersChanged.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val createRefs = createRefs()
            val uploadButton = createRefs.component1()
            // the second reference is created but not constrained to anything
            createRefs.component2()
            val guideTip = createRefs.component3()
            // A flag that starts true and is kept across recompositions by remember; it is handed
            // only to the click handler.
            val mutableState: MutableState<Boolean> = remember { true.mutableStateOf() }
            // True only for video uploads while the shared upload thread reports work for this
            // photoId; image mode is never shown as uploading.
            val isUploading = isVideo && AddStoreVideoPartVM.uploadThread.isUploading(vm.photoId)
            val onUploadClick = AddVideoClickLambda(vm, act, mutableState, addVideoFromPhone, expanded)
            // The button is pinned to the parent's bottom, 40dp high, with a 20dp corner radius
            // that gives fully rounded ends; while uploading, both gradient stops switch to a
            // lighter pair.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .constrainAs(uploadButton) {
                        bottom.linkTo(parent.bottom)
                    }
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                (if (isUploading) { "#F99FA2".composeColor() } else { Color(0xFFF23F44) }),
                                (if (isUploading) { "#FEB59F".composeColor() } else { Color(0xFFFC6B3F) })
                            )
                        ),
                        RoundedCornerShape(20.dp)
                    )
                    .noRippleClick { onUploadClick() },
                contentAlignment = Alignment.Center
            ) {
                // The label depends only on isVideo, not on upload progress.
                Text(
                    (if (isVideo) { "上传视频" } else { "上传图片" }),
                    color = composeColor(R.color.white),
                    fontSize = 14.sp
                )
            }
            // The tip appears only when the view model's guide flag is set and the mode is video.
            if (vm.guideBtnShowState.value && isVideo) {
                Box(
                    Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .constrainAs(guideTip) {
                            // Aligning its top with the button's top and tying its start and end
                            // to the button's start and end centres the tip horizontally over the
                            // button.
                            top.linkTo(uploadButton.top)
                            start.linkTo(uploadButton.start)
                            end.linkTo(uploadButton.end)
                        },
                    contentAlignment = Alignment.TopCenter
                ) {
                    Image(
                        painterResource(R.drawable.video_upload_pop_tip),
                        null
                    )
                    // The text is stacked on the image at top centre and moved down 7dp inside it.
                    Text(
                        "支持上传单个5分钟内的视频",
                        Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(top = 7.dp),
                        color = composeColor(R.color.white),
                        fontSize = 12.sp
                    )
                }
            }
            // The !! throws if getFraAct returns null, so this content must be hosted where a
            // FragmentActivity can be found.
            val fraAct = ComposeExt.getFraAct(LocalContext)!!
            // The menu shares the same expanded state as the upload click handler; its last
            // callback opens the import dialog.
            AddStoreVideoPartMenu(
                materialType == 1,
                uiState.topOrgId.value != 0L,
                expanded,
                addVideoFromHeadquarters,
                addVideoFromPhone,
                vm.uploadStatus,
                vm.photoId,
                { showImportDialog.value = true }
            )
            // The dialog's visibility follows showImportDialog, and its dismiss callback writes
            // the given Boolean straight back to that state.
            DouyinImportDialog(
                showImportDialog.value,
                DouyinImportSureLambda(vm, fraAct, showImportDialog),
                { showImportDialog.value = it }
            )
        }
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
