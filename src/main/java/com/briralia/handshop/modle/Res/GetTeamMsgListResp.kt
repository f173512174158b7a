/*
 * Turns a JSON object of notification summaries, keyed by notice kind, into a list of
 * SystemServiceConversation entries for a conversation list. parseData is the only entry point. It
 * rebuilds list from scratch and deserializes each value with JacksonUtil. It drops hidden or
 * unmatched entries and gives each kept one a descending mToppingTime, plus an icon resource and a
 * convType chosen from its key.
 */
package com.briralia.handshop.modle.Res

import android.text.TextUtils
import com.briralia.handshop.R
import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.conversation.SystemServiceConversation
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.JacksonUtil
import org.json.JSONObject

/**
 * list is null until parseData runs; after any call it holds a fresh ArrayList, even when the
 * input is empty or parsing fails part way.
 */
class GetTeamMsgListResp(
    var list: ArrayList<SystemServiceConversation>? = null
) : JsonObject, ParseData {

    override fun parseData(jsonData: String?) {
        // Countdown seed for mToppingTime. With keys a, b and c all shown and matched, they get 3,
        // 2 and 1.
        var index: Long = 0
        // Resetting before the empty check means a blank response clears any earlier result
        // instead of leaving old entries behind.
        list = ArrayList()
        if (TextUtils.isEmpty(jsonData)) return
        try {
            val jsonObject = JSONObject(jsonData!!)
            // A key returns before the decrement if its value is not an object, fails to
            // deserialize or is hidden, so it uses up no value. A key that passes those checks but
            // has no matching branch still uses up a value.
            index = jsonObject.length().toLong()
            // Entries are visited in the order JSONObject.keys() returns them, and the descending
            // topping times record that order.
            jsonObject.keys().forEach { key ->
                val json = jsonObject.optJSONObject(key) ?: return@forEach

                // The nested object is round-tripped through its string form so Jackson can bind
                // it; a null result skips the key.
                val conv = JacksonUtil.readValue(
                    json?.toString(),
                    SystemServiceConversation::class.java
                ) ?: return@forEach
                // Conversations whose isShow flag is not true are left out entirely and do not
                // consume a topping time.
                if (!conv.isShow.isTrue()) {
                    return@forEach
                }

                // Earlier keys get a higher topping time, so they keep their order
                conv.mToppingTime = index--

                when (key) {
                    "lastLiveNoticeNotify" -> {
                        // conv is already non-null here, so apply always runs; each branch sets
                        // iconResId and convType on the same object, then appends it to list.
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_live_notify
                            this.convType = 13
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "commissionRechargeNotify" -> {
                        conv?.apply {
                            this.iconResId = R.mipmap.ic_operating_commission
                            this.convType = 20
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "arrivalCommissionNotify" -> {
                        conv?.apply {
                            this.iconResId = R.mipmap.ic_arrival_commission
                            this.convType = 21
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "momentCheckNotify" -> {
                        conv?.apply {
                            this.iconResId = R.mipmap.ic_msg_examine
                            this.convType = 22
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "inviteOrgRegister" -> {
                        conv?.apply {
                            this.iconResId = R.mipmap.ic_msg_inviter_shop
                            this.convType = 24
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastTaskCenterServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_task_notice
                            this.convType = 17
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "douyinWorksCommentNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_msg_gongyuxiansuo
                            this.convType = 23
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastTaskServiceNotify" -> {
                        // Shares the icon and convType 17 with lastTaskCenterServiceNotify, so
                        // both keys can produce separate entries of the same type.
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_task_notice
                            this.convType = 17
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastDistributeOrderServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_msg_shop_dispatch
                            this.convType = 11
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastAppointmentOrderServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_msg_client_reserve
                            this.convType = 10
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastOrderServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_order_notice
                            this.convType = 2
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastSupplyChainServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_service_num
                            this.convType = 1
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastTeamNoticeServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_team_notice
                            this.convType = 3
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastTeamSupervisorServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_team_activity
                            this.convType = 6
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastStaffAuditsNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_audit_staff_notify
                            this.convType = 12
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }
                    "lastSalesCollegeServiceNotify" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_sale
                            this.convType = 5
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }
                    "lastIncompleteWorkServiceNotify" -> {
                        // Reuses the task icon but with its own convType 18.
                        conv?.apply {
                            this.iconResId = R.drawable.ic_conv_task_notice
                            this.convType = 18
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                    "lastMyBussinessDataServiceNotify" -> {
                        // Same effect as the apply blocks, written directly; staffData below
                        // yields the same icon and convType 19.
                        conv.iconResId = R.drawable.ic_staff_data
                        conv.convType = 19
                        this@GetTeamMsgListResp.list?.add(conv)
                    }

                    "staffData" -> {
                        conv?.apply {
                            this.iconResId = R.drawable.ic_staff_data
                            this.convType = 19
                            this@GetTeamMsgListResp.list?.add(this)
                        }
                    }

                }
            }
        } catch (e: Exception) {
            // Malformed JSON or a Jackson failure ends the loop, and conversations added before
            // the exception stay in list.
            e.printStackTrace()
        }
    }
}
