package com.briralia.handshop.fragment

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.briralia.handshop.helper.TextSpanHelper

/**
 * Shows des, then a line break, then peopleNum in bold at text size 20.
 */
@BindingAdapter("des","peopleNum")
fun TextView.liveCenterSetText(des :String,peopleNum: Number = 0){

    val text =  TextSpanHelper.newInstance()
            .append((des + "\n"))
            .append(peopleNum.toString(), TextSpanHelper.createBlodTextSpan(), TextSpanHelper.createTextSizeSpan(20))
            .build()
    println("phc liveCenterSetText")
    this.text = text
}
