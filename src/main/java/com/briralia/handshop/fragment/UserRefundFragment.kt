package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment

/**
 * The page of [com.briralia.handshop.activity.UserRefundActivity] (客户退款). The activity hands it
 * nothing and no refund call exists, so it shows no content of its own.
 */
class UserRefundFragment : Fragment()
