/*
 * A camera-based login page that reads a QR code and signs the user in with the id inside it.
 * initView binds the layout, builds a ScanManager and wires the buttons. Scanning starts only
 * after the protocol checkbox is agreed and camera permission is granted through
 * PermissionActivity. Visibility and lifecycle callbacks funnel into onPageResume and onPagePause,
 * which start or stop the scanner. Decoded text that fails validation, or a failed login, shows a
 * non-cancelable dialog whose completion re-arms scanning.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.View
import com.google.zxing.Result
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.databinding.FragmentScanCodeLoginBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.LoginHelperKt
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.zxing.ScanListener
import com.briralia.handshop.zxing.ScanManager
import org.json.JSONObject

class ScanCodeLoginFragment : LoginActivity.BaseLoginFragment(), ScanListener {
    private lateinit var binding: FragmentScanCodeLoginBinding

    /**
     * Set by onVisible and onInvisible; initView and onResume read it so the camera is only
     * started while this page is the one shown.
     */
    private var pageIsVisible = false

    /**
     * True while a camera permission request is pending; onPageResume uses it so the resume that
     * follows the permission screen does not launch a second request.
     */
    private var isRequestPermissionIng = false

    private var scanManager: ScanManager? = null

    override fun layoutId(): Int {
        return R.layout.fragment_scan_code_login
    }

    override fun initView() {
        (content.getBinder<FragmentScanCodeLoginBinding>(this)!! as FragmentScanCodeLoginBinding).also { binding = it }.apply {
            loginVM = this@ScanCodeLoginFragment.loginVM
            this@ScanCodeLoginFragment.loginVM.setLoginProtocol(cbAgreement, requireActivity())

            scanManager = ScanManager(
                requireActivity(),
                capturePreview,
                layoutScanContainer,
                captureCropView,
                captureScanLine,
                768,
                this@ScanCodeLoginFragment
            ).also {
                it.setSurfaceViewCallBack()
            }

            // onVisible may already have run before the views existed, so the visible-page state
            // is applied here once binding is ready.
            if (pageIsVisible) {
                refreshUIState()
                scanManagerOnResume()
            }

            // Backing out re-shows the protocol layer and stops and detaches the camera preview,
            // mirroring onPagePause.
            imgBack.setOnClickListener {
                layoutProtocol.visibility = View.VISIBLE
                this@ScanCodeLoginFragment.loginVM.isLightMode.value = true
                scanManager?.onPause()
                scanManager?.removeSurfaceViewCallBack()
            }

            btnScan.setOnClickListener {
                if (this@ScanCodeLoginFragment.loginVM.isAgreeProtocol) {
                    scanManagerOnResume()
                } else {
                    shakeProtocolView()
                }
            }

            layoutFlash.setOnClickListener {
                scanManager?.cameraManager?.also {
                    if (it.isOpenLight) {
                        imgFlashState.setImageResource(R.drawable.ic_flash)
                        it.offLight()
                    } else {
                        imgFlashState.setImageResource(R.drawable.ic_flash_on)
                        it.openLight()
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the protocol is agreed; otherwise it asks for camera permission and
     * starts the scanner only when the result is true.
     */
    private fun scanManagerOnResume() {
        if(!loginVM.isAgreeProtocol) {
            return
        }
        isRequestPermissionIng = true
        PermissionActivity.start(requireActivity(), PemissionClassify.camera())
            .lifecycleNor(lifecycle)
            .subscribe (object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    super.fire(value)
                    loginVM.haveCameraPermission.value = value
                    // Light mode stays on unless both agreement and permission hold, e.g. agreed
                    // but denied gives true.
                    loginVM.isLightMode.value =
                        loginVM.isAgreeProtocol != true || loginVM.haveCameraPermission.value != true
                    refreshUIState()
                    if (value) {
                        scanManager?.onResume()
                    } else {
                        ViewUtils.showToast("获取相机权限失败")
                    }
                    isRequestPermissionIng = false
                }
            })
    }

    /**
     * Hides the protocol layer only when both conditions hold, which onPageResume then treats as
     * the signal to start scanning.
     */
    private fun refreshUIState() {
        if (loginVM.isAgreeProtocol && loginVM.haveCameraPermission.value == true) {
            binding.layoutProtocol.visibility = View.GONE
        } else {
            binding.layoutProtocol.visibility = View.VISIBLE
        }
    }

    override fun onVisible() {
        pageIsVisible = true
        //默认是扫码页面时，先显示协议
        if (isInit() && this.loginVM.loginConfigInfo.isScanCodeLoginDefault()) {
            binding.layoutProtocol.visibility = View.VISIBLE
        }
        onPageResume()
    }

    override fun onInvisible() {
        super.onInvisible()
        pageIsVisible = false
        onPagePause()
    }

    override fun onResume() {
        super.onResume()
        if (pageIsVisible) {
            onPageResume()
        }
    }

    override fun onPause() {
        super.onPause()
        onPagePause()
    }

    private fun onPageResume() {
        if (isInit()) {
            // Light mode mirrors whether the protocol layer is covering the preview.
            loginVM.isLightMode.value = binding.layoutProtocol.visibility == View.VISIBLE
            //是否同意隐私
            if (binding.layoutProtocol.visibility == View.GONE) {
                if (isRequestPermissionIng.not()) {
                    scanManagerOnResume()
                } else {
                    // The flag is consumed here instead of re-requesting, so the next resume
                    // starts the scanner normally.
                    isRequestPermissionIng = false
                }
            }
        }
    }

    private fun onPagePause() {
        scanManager?.onPause()
        scanManager?.removeSurfaceViewCallBack()
    }

    override fun shakeProtocolView() {
        loginVM.shakeProtocolView(binding.cbAgreement)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scanManager?.onDestroy()
    }

    override fun scanResult(rawResult: Result?, bundle: Bundle?) {
        val rawResultStr = rawResult?.text
        try {
            // Null or non-JSON text throws here and lands in the catch, giving the same
            // invalid-code dialog.
            val ret = JSONObject(rawResultStr)
            val qrCodeType = ret.optInt("qrCodeType")
            val contentJson = ret.optJSONObject("content")
            // For example, {"qrCodeType":100009,"content":{"id":42}} calls qrCodeLogin(42); optInt
            // yields 0 for a missing id, so that case sends 0.
            if (qrCodeType == 100009 && contentJson != null) {
                qrCodeLogin(contentJson.optInt("id"))
            } else {
                showErrorDialog("二维码【无效】！")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog("二维码【无效】！")
        }
    }

    private fun qrCodeLogin(id: Int) {
        ActionStatisticsHelper.addButtonClickAction("1002", null, null)
        // flatMap runs the user-type check only after the QR login emits, and the observer shows a
        // progress message while both run.
        LoginHelperKt.qrCodeLogin(id)
            .flatMap {
                LoginHelperKt.checkLoginUserType()
            }.lifecycleNor(lifecycle)
            .subscribe(object : LoginHelperKt.LoginObserver(requireActivity(), "正在登录", 1, false) {
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    // Falls back to a generic message when the error carries none.
                    showErrorDialog(msg ?: "扫码失败，请稍后再试")
                }
            })
    }

    fun showErrorDialog(errorStr: String) {
        SimpleDialog.buildConfirmDialog(
            "提示",
            errorStr,
            "确定",
            "",
            requireActivity()
        ).setCanCancel(false).setCanceledOnTouchOutside(false)
            .rxShow(requireActivity())
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                // Scanning resumes only once the dialog completes, so no new code is read while an
                // error is on screen.
                override fun onComplete() {
                    super.onComplete()
                    reScan()
                }
            })
    }

    private fun reScan() {
        // Passes 2000 to the manager's reScan; shared by the error dialog and scan failures.
        scanManager?.reScan(2000L)
    }

    /**
     * A decode failure just logs and re-arms scanning without telling the user.
     */
    override fun scanError(e: Exception?) {
        e?.printStackTrace()
        reScan()
    }
}
