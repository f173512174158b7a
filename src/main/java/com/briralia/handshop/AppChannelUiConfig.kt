/*
 * Supplies the per-channel texts and title image used on invite QR codes and share cards, picked
 * by the build's channel value. Every lookup reads Config.appChannel at call time through a when,
 * so results follow whatever that value holds when called. Channels not matched fall back to a
 * default or an empty string.
 */
package com.briralia.handshop

class AppChannelUiConfig {

    companion object {

        @JvmStatic
        fun getInviteQrCodeDesc(): String {
            // Six channels are matched here; any other, including "mrtp" and "sswb", falls through
            // to an empty description.
            when (Config.appChannel) {
                "youshi" -> return "向你共享了一个短视频拍摄平台"
                "bangmai" -> return "邀请您加入"
                "jiajiay" -> return "邀请您成为TA的供应商"
                "bizan" -> return "邀请您成为TA的供应商"
                "beautiful" -> return "邀请你参与成为TA的分享官"

                "champion" -> return "邀请您加入"
            }
            return ""

        }

        @JvmStatic
        fun getInviteQrCodeImgTitle(): Int {
            // Unknown channels reuse the youshi title image, and "mrtp" and "sswb" share one
            // drawable.
            return when (Config.appChannel) {
                "youshi" -> R.drawable.ic_follow_me_qrcode_youshi_title
                "bangmai" -> R.drawable.ic_follow_me_qrcode_bangmai_title
                "jiajiay" -> R.drawable.ic_follow_me_qrcode_jiajiay_titile
                "mrtp", "sswb" -> R.drawable.ic_follow_me_qrcode_fdtx
                "bizan" -> R.drawable.ic_follow_me_qrcode_title
                "beautiful" -> R.drawable.ic_follow_me_qrcode_beautiful_title
                "champion" -> R.drawable.ic_follow_me_qrcode_champion_title
                else -> R.drawable.ic_follow_me_qrcode_youshi_title
            }
        }


        @JvmStatic
        fun getInviteDes(): String {
            // "youshi" is not matched, so it and any unknown channel get the default line below;
            // the "bizan" text is rebuilt from AppChannelConfig.appName() on each call.
            when (Config.appChannel) {

                "beautiful" -> return "向你共享了TA的商品库"
                "bangmai" -> return "邀请您加入"
                "jiajiay" -> return "邀请您成为TA的供应商"
                "mrtp", "sswb" -> return "邀请你加入一个货源共享平台"
                "bizan" -> return ("向你共享了TA的" + AppChannelConfig.appName()) + "商品库"
                "champion" -> return ("邀请您加入")
            }

            return "向你共享了一个短视频拍摄平台"
        }

        @JvmStatic
        fun getScanDesc(): String {
            // Unmatched channels such as "mrtp" and "sswb" get the same default text as "youshi".
            when (Config.appChannel) {
                "youshi" -> return "长按识别，了解更多"
                "bangmai" -> return "长按识别，接受邀请！"
                "jiajiay" -> return "长按识别，接受邀请！"
                "bizan" -> return "长按识别，马上推广"
                "beautiful" -> return "长按识别，马上分享"
                "champion" -> return "长按识别，接受邀请！"
            }

            return "长按识别，了解更多"
        }

        /**
         * The raw channel value is inserted into the image file name, so channel "bizan" yields
         * card_bizan.png.
         */
        fun getDefCardUrl() =
            "https://static.example/app/images/business/card_${Config.appChannel}.png"
    }
}
