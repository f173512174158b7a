/*
 * Hands a fixed sample rule text to ViewUtils.copyData with the given context, shows a toast
 * asking the user to paste it, then hides the example dialog. The text is one constant built from
 * concatenated literals, with blank lines between sections.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context

import androidx.compose.runtime.MutableState

import com.briralia.handshop.utils.ViewUtils

internal class RuleContentExampleCopy(
    private val context: Context,
    private val isShowDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The steps run in order, so the toast and the dismissal come only after copyData returns.
        ViewUtils.copyData(CONTENT_TEXT, context)
        ViewUtils.showToast("已复制，请进行粘贴")
        isShowDialog.value = false
    }

    companion object {
        /**
         * Sections are split by two newlines, but the copy-reference header literal has no
         * trailing newline, so its body text follows on the same line.
         */
        private const val CONTENT_TEXT =
            "【商家名称】示例餐厅\n" +
                "\n" +
                "【商家地址】示例区示例路1号\n" +
                "\n" +
                "【主推套餐】88元抢招牌特色牛三鲜火锅、199元养生猪肚鸡双人餐、599元6-8人鸿运牛头餐\n" +
                "\n" +
                "【文案参考】（仅供卖点参考方向，禁止直接复制文案）" +
                "在广州想去正宗味道、比较有特色的餐馆，肯定是在荔湾了。这次肯定得好好屯一波，88元可享特色牛三鲜火锅，199元享双人猪肚鸡，精选小黄牛肉 、秘制配方精心卤制，真材实料，每一块肉都裹满酱汁，再把配菜加进去，好吃又入味。没点真本事的餐馆的，都不敢在荔湾开，6-8人的牛头套餐599元，快带上三五好友来这准没错了。\n" +
                "\n" +
                "【手动剪辑要求】（如AI智能生成则忽略要求）\n" +
                "1.必须有口播/配音+字幕+背景音乐，禁止纯BGM；\n" +
                "2.必须10秒以上，画面色泽饱满，清晰度高；\n" +
                "3.拒绝一键成片，拒绝一镜到底，拒绝敷衍。\n" +
                "\n" +
                "【发布要求】\n" +
                "1.必带定位/商品、描述话题；\n" +
                "2.需收藏POI店铺地址及添加好评；\n" +
                "3.发布的抖音号需与平台绑定的抖音号一致，否则无法提现红包；\n" +
                "4.发布后永久不允许删除或私密，一经平台发现，将进行账号限制"
    }
}
