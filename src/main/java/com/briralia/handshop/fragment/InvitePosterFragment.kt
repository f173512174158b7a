/*
 * Builds an invite poster for one of three audiences and shows it in an image view. The poster
 * type and orgId arguments pick an invite link. The current user's organisation is fetched, and
 * the server is asked to render a poster from that link, logo, id and name. The returned URL is
 * kept in posterUrl for sharing, then loaded as a Drawable and shown.
 */
package com.briralia.handshop.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.helper.fragmentArgumentNullable
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.DialogFraObserver
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.visible
import io.reactivex.schedulers.Schedulers

class InvitePosterFragment : ShareFragment() {

    /**
     * Stored in the arguments under the key "posterType" as a PosterType.type code, so newInstance
     * and start must both use this key.
     */
    var posterType by fragmentArgumentNullable<Int>()

    var orgId by fragmentArgumentNullable<Long>()

    lateinit var icPosterImg: ImageView

    var posterUrl = ""

    companion object {



        @JvmStatic
        fun newInstance(posterType: PosterType, orgId: Long) =
                InvitePosterFragment().apply {
                    arguments = bundleOf("posterType" to posterType.type, "orgId" to orgId)
                }

        /**
         * Opens this fragment in a host activity with the same argument bundle as newInstance; the
         * title has a default.
         */
        fun start(context: FragmentActivity, title: String = "邀请海报", posterType: PosterType, orgId: Long) {
            startWithSampleAct(InvitePosterFragment::class.java, context, title, bundleOf("posterType" to posterType.type, "orgId" to orgId))
        }

    }

    override fun initView() {
        icPosterImg = findViewById(R.id.icPosterImg)

        // A null or unmatched posterType gives an empty link string, which is still sent in the
        // poster request.
        var qrCode = when (posterType) {
            PosterType.STAFF.type -> WebUrlHelper.getInviteStaffUrl(orgId)
            PosterType.SUPERIOR.type -> WebUrlHelper.getSupplierInviteUrl(orgId)
            PosterType.SUBORDINATE.type -> WebUrlHelper.getShopQRCodeUrl(orgId)
            else -> ""
        }

        // The logo and name come from the signed-in user's organisation, not from the orgId
        // argument, which only feeds the link above.
        AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                .observeOn(Schedulers.io())
                .flatMap {
                    HttpApiService.api.getInvitePoster(posterType!!, qrCode, it.logo, it.orgId!!, it.orgName)
                }
                .composeData()
                .flatMap {
                    // The URL is saved before the image load, so getPosterNetPath can return it
                    // even if the drawable fails to load.
                    posterUrl = it.data!!["posterUrl"].asText()
                    ImageProxy.loadDrawableOb(context, posterUrl)
                }
                .lifecycleNor(lifecycle)
                .baseSub(object : DialogFraObserver<Drawable>(fragmentManager = requireActivity().supportFragmentManager, context = requireContext(), interceptErrorMsg = true) {
                    override fun fire(value: Drawable?) {
                        super.fire(value)
                        icPosterImg.visibility = true.visible
                        icPosterImg.setImageDrawable(value)
                    }

                })
    }

    override fun getPosterNetPath() = posterUrl


    override fun getContent(): View? {
        return null
    }

    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.fragment_invite_poster
    }

    /**
     * These codes are stored in the arguments and sent to getInvitePoster; for example SUPERIOR is
     * stored as 2 and selects the supplier invite link.
     */
    enum class PosterType(var type: Int) {
        STAFF(1), SUPERIOR(2), SUBORDINATE(3)
    }

}
