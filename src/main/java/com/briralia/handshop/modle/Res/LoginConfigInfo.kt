/*
 * Holds which login methods a server config enables and builds an ordered loginTypeList for a
 * login screen, with the server's default method placed first. parseData fills the Int flags and
 * the list from JSON. Creator and writeToParcel carry the same fields across a Parcel in one fixed
 * order, so the two must change together. oneKeyLoginAvailable and isShowRegisterEntrance come
 * only from the constructor or a Parcel; parseData never sets them.
 */
package com.briralia.handshop.modle.Res

import android.os.Parcel
import android.os.Parcelable
import com.briralia.handshop.R
import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.isTrue
import kotlinx.parcelize.parcelableCreator
import org.json.JSONObject

class LoginConfigInfo(
    var passwordLogin: Int = 0,
    var oneClickLogin: Int = 0,
    var wechatLogin: Int = 0,
    var scanLogin: Int = 0,
    var smsLogin: Int = 0,
    var loginDefault: String = "",
    val loginTypeList: ArrayList<LoginTypeInfo> = arrayListOf(),
    var oneKeyLoginAvailable: Boolean = false,
    val isShowRegisterEntrance: Boolean = true
) : JsonObject, ParseData, Parcelable {

    companion object {
        const val LOGIN_DEFAULT_KEY  = "loginDefault"
        @JvmField
        val CREATOR: Parcelable.Creator<LoginConfigInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LoginConfigInfo> {
        override fun createFromParcel(parcel: Parcel): LoginConfigInfo {
            // Reads must follow the exact order of writeToParcel: five ints, the default key, the
            // list size and its items, then the two booleans stored as 0 or 1.
            val passwordLogin = parcel.readInt()
            val oneClickLogin = parcel.readInt()
            val wechatLogin = parcel.readInt()
            val scanLogin = parcel.readInt()
            val smsLogin = parcel.readInt()
            // readString can return null, which becomes an empty string when the object is built
            // below.
            val loginDefault = parcel.readString()
            val loginTypeListSize = parcel.readInt()
            // The count written before the items says how many LoginTypeInfo records to read; each
            // is rebuilt through parcelableCreator.
            val loginTypeList = ArrayList<LoginTypeInfo>(loginTypeListSize).apply {
                for (i in 0 until loginTypeListSize) {
                    add(parcelableCreator<LoginTypeInfo>().createFromParcel(parcel))
                }
            }
            val oneKeyLoginAvailable = parcel.readInt() != 0
            val isShowRegisterEntrance = parcel.readInt() != 0
            return LoginConfigInfo(
                passwordLogin, oneClickLogin, wechatLogin, scanLogin,
                smsLogin, loginDefault ?: "", loginTypeList, oneKeyLoginAvailable,isShowRegisterEntrance
            )
        }

        override fun newArray(size: Int): Array<LoginConfigInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun parseData(jsonData: String?) {
        // Null or empty input leaves every field untouched. Malformed JSON throws out of this
        // method, since the JSONObject constructor is not wrapped in a try.
        if (jsonData.isNullOrEmpty()) return
        val jsObject = JSONObject(jsonData)

        // optString gives an empty string when the key is missing, so no method is then marked
        // default.
        loginDefault = jsObject.optString("loginDefault")
        // Handling the default key first puts its entry at the head of loginTypeList with both
        // default flags true. For example, loginDefault smsLogin with smsLogin and passwordLogin
        // enabled yields the sms entry first, then the password entry with false flags.
        parseLoginTypeInfo(jsObject, loginDefault, true)
        // Removing the default key keeps the loop below from adding the same method twice. The
        // loginDefault key itself stays, but it matches no branch and adds nothing.
        jsObject.remove(loginDefault)
        // 解析其他登录方式
        jsObject.keys().forEach { key ->
            parseLoginTypeInfo(jsObject, key)
        }

    }

    private fun parseLoginTypeInfo(
        jsObject: JSONObject,
        key: String,
        isDefault: Boolean = false
    ) {
        // optInt yields 0 for a missing key; isTrue decides whether the value counts as enabled.
        val value = jsObject.optInt(key)
        if (!value.isTrue()) return
        // Each recognized key sets its flag to 2 whatever the raw value was and appends a
        // LoginTypeInfo. Only the WeChat entry gets an icon resource, and unrecognized keys are
        // ignored.
        when (key) {
            "passwordLogin" -> {
                this.passwordLogin = 2
                this@LoginConfigInfo.loginTypeList.add(
                    LoginTypeInfo(
                        key,
                        "账号\n密码",
                        0,
                        0,
                        isDefault,
                        isDefault
                    )
                )
            }

            "oneClickLogin" -> {
                this.oneClickLogin = 2
                this@LoginConfigInfo.loginTypeList.add(
                    LoginTypeInfo(
                        key,
                        "一键\n登录",
                        0,
                        0,
                        isDefault,
                        isDefault
                    )
                )
            }

            "wechatLogin" -> {
                this.wechatLogin = 2
                this@LoginConfigInfo.loginTypeList.add(
                    LoginTypeInfo(
                        key,
                        "微信\n登录",
                        R.drawable.ic_wechat_login_unselecte,
                        0,
                        isDefault,
                        isDefault
                    )
                )
            }

            "scanLogin" -> {
                this.scanLogin = 2
                this@LoginConfigInfo.loginTypeList.add(
                    LoginTypeInfo(
                        key,
                        "扫码\n登录",
                        0,
                        0,
                        isDefault,
                        isDefault
                    )
                )
            }

            "smsLogin" -> {
                this.smsLogin = 2
                this@LoginConfigInfo.loginTypeList.add(
                    LoginTypeInfo(
                        key,
                        "验证码\n登录",
                        0,
                        0,
                        isDefault,
                        isDefault
                    )
                )
            }
        }
    }

    fun isScanCodeLoginDefault():Boolean{
        return loginDefault == "scanLogin"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format read back by createFromParcel; list items are
     * written by each LoginTypeInfo itself, after their count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(passwordLogin)
        parcel.writeInt(oneClickLogin)
        parcel.writeInt(wechatLogin)
        parcel.writeInt(scanLogin)
        parcel.writeInt(smsLogin)
        parcel.writeString(loginDefault)
        parcel.writeInt(loginTypeList.size)
        loginTypeList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (oneKeyLoginAvailable) 1 else 0)
        parcel.writeInt(if (isShowRegisterEntrance) 1 else 0)
    }

}
