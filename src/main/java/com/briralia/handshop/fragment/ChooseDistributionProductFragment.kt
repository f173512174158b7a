package com.briralia.handshop.fragment

/** The shop's product library to pick supply (distribution) goods from. */
class ChooseDistributionProductFragment : ChooseProductFragment() {
    companion object {
        fun newInstance() = ChooseDistributionProductFragment()
    }
}
