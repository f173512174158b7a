package com.briralia.handshop

import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.AdminWorkbenchFunInfo
import com.briralia.handshop.modle.Res.BindStatusResp
import com.briralia.handshop.modle.GlobleDisplayInfo
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.User
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.PreferUtil
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * The signed-in user and what is known about the account: the user kept in preferences (with the
 * token), the account's own info, its org info and display settings, and the followed bosses.
 */
object AccountHelper {

    private const val SP_USER = "SP_LOGIN_USER"

    private var currentUser: User? = null
    private var ownInfo: OwnInfo? = null
    private var orgInfo: OrgInfo? = null
    private var globleDisplayInfo: GlobleDisplayInfo? = null
    private var pageSetupDetail: PageSetupDetail? = null
    private var isNewUser = false
    private val adminWorkbenchFunInfoMap = HashMap<String, AdminWorkbenchFunInfo>()

    /** The bosses (shops) a staff member works for, as last loaded. */
    @JvmField
    val bosslist: MutableList<SpreadShopInfo> = mutableListOf()

    /** The signed-in user; an empty user when nobody is signed in. */
    @JvmStatic
    fun getUser(): User {
        currentUser?.let { return it }
        val saved = PreferUtil.getInstance().getString(SP_USER, "")
        val user = if (saved.isNullOrEmpty()) null else JacksonUtil.readValue(saved, User::class.java)
        return (user ?: User()).also { currentUser = it }
    }

    val user: User
        @JvmName("currentUser") get() = getUser()

    @JvmStatic
    fun setUser(user: User?) {
        currentUser = user ?: User()
        PreferUtil.getInstance().putString(SP_USER, JacksonUtil.getJsonData(currentUser))
        PreferUtil.getInstance().setCurrentUserKey(currentUser?.orgId?.toString())
    }

    /** Keeps the user and its token for the next start. */
    @JvmStatic
    fun saveUserAndTokenToCache(user: User?) {
        setUser(user)
        user?.token?.takeIf { it.isNotEmpty() }?.let { PreferUtil.getInstance().token = it }
        User.setCurrentRloeType(user?.roleType)
    }

    @JvmStatic
    fun setIsNewUser(newUser: Boolean) {
        isNewUser = newUser
    }

    @JvmStatic
    fun isLogin(): Boolean = !PreferUtil.getInstance().token.isNullOrEmpty()

    /** Forgets the user, its token and everything loaded for it. */
    @JvmStatic
    fun exitLogin() {
        PreferUtil.getInstance().token = ""
        PreferUtil.getInstance().putString(SP_USER, "")
        PreferUtil.getInstance().setCurrentUserKey(null)
        currentUser = null
        ownInfo = null
        orgInfo = null
        globleDisplayInfo = null
        pageSetupDetail = null
        bosslist.clear()
        adminWorkbenchFunInfoMap.clear()
    }

    /** Whether the signed-in user works as staff for a shop. */
    @JvmStatic
    fun isFromStaff(): Boolean = getUser().isStaff

    /** 1 for a shop owner, 2 for staff. */
    @JvmStatic
    fun getOrgIdentity(): Int = if (isFromStaff()) 2 else 1

    @JvmStatic
    fun getOrgId(): Long = getUser().orgId ?: 0L

    /** Whether the user has just been registered by this sign-in. */
    @JvmStatic
    fun isNewUser(): Boolean = isNewUser

    /** The shop the user signed in to; the user's own org when none is chosen. */
    @JvmStatic
    fun getBossOrgId(): Long = getUser().loginShopInfo?.bossOrgId ?: getOrgId()

    @JvmStatic
    fun getUserName(): String = getUser().orgName ?: ""

    @JvmStatic
    fun getOwnInfo(): OwnInfo = ownInfo ?: OwnInfo().also { ownInfo = it }

    @JvmStatic
    fun setOwnInfo(info: OwnInfo?) {
        ownInfo = info
    }

    /** Loads the account's own info and keeps it. */
    @JvmStatic
    fun getPersonalInfo(): Observable<OwnInfo> =
        HttpApiService.createRequest(HttpApiService.api.queryOwnInfo()).map {
            val info = it.data ?: OwnInfo()
            ownInfo = info
            info
        }

    @JvmStatic
    fun getOrgInfo(): OrgInfo = orgInfo ?: OrgInfo().also { orgInfo = it }

    /** Loads an org's info (the signed-in org's when none is named) and keeps the signed-in user's own. */
    @JvmStatic
    fun getOrgInfo(orgId: Long?): Observable<OrgInfo> =
        HttpApiService.createRequest(HttpApiService.api.orgInfo(orgId)).map {
            val info = (it.data as OrgInfo?) ?: OrgInfo()
            if (orgId == null || orgId == getOrgId()) orgInfo = info
            info
        }

    @JvmStatic
    fun isOpenRecordingWhite(): Boolean = getOrgInfo().openRecordingWhite == 1

    @JvmStatic
    fun getGlobleDisplayInfo(): GlobleDisplayInfo =
        globleDisplayInfo ?: GlobleDisplayInfo().also { globleDisplayInfo = it }

    @JvmStatic
    fun setGlobleDisplayInfo(info: GlobleDisplayInfo?) {
        globleDisplayInfo = info
    }

    @JvmStatic
    fun retailPriceName(): String = getGlobleDisplayInfo().retailPriceName?.takeIf { it.isNotEmpty() } ?: "零售价"

    @JvmStatic
    fun purchasePriceName(): String = getGlobleDisplayInfo().purchasePriceName?.takeIf { it.isNotEmpty() } ?: "进货价"

    @JvmStatic
    fun getPageSetupDetail(): PageSetupDetail? = pageSetupDetail

    @JvmStatic
    fun setPageSetupDetail(detail: PageSetupDetail?) {
        pageSetupDetail = detail
    }

    @JvmStatic
    fun getAdminWorkbenchFunInfoMap(): MutableMap<String, AdminWorkbenchFunInfo> = adminWorkbenchFunInfoMap

    /** Loads the bosses the staff member follows and keeps them. */
    @JvmStatic
    fun getBoosList(): Observable<List<SpreadShopInfo>> =
        HttpApiService.createRequest(HttpApiService.api.getBoosList(hashMapOf<String, Any?>())).map {
            val list: List<SpreadShopInfo> = it.data ?: emptyList()
            bosslist.clear()
            bosslist.addAll(list)
            list
        }

    /** Whether the signed-in account has a bound phone, and which (the phone it signed in with). */
    @JvmStatic
    fun getBindStatus(): Observable<BindStatusResp> = Observable.fromCallable {
        val phone = getUser().phone
        BindStatusResp().setBindPhone(!phone.isNullOrEmpty()).setPhone(phone)
    }

    /** The signed-in account's phone number ("" when it has none). */
    @JvmStatic
    fun queryMobile(): Observable<String?> = Observable.fromCallable { getUser().phone ?: "" }

    /**
     * Sets the sign-in password with a phone code; it must be given, and both entries must match. resetPassword (setPwd is
     * the payment password) takes it as the MD5 code the password sign-in sends.
     */
    @JvmStatic
    fun setPassword(phone: String, password: String, confirmPassword: String, code: String): Observable<Data<JsonNode>> {
        if (password.isEmpty()) {
            return Observable.error(AppException("请输入新密码"))
        }
        if (password != confirmPassword) {
            return Observable.error(AppException("两次输入的密码不一致"))
        }
        return HttpApiService.createRequest(HttpApiService.api.resetPassword(phone, MD5Util.getPwdMD5Code(password), code))
    }
}
