package com.briralia.handshop.diy

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.briralia.handshop.ext.getStartColor
import com.briralia.handshop.ext.putDiyNavData
import com.briralia.handshop.fragment.OrgMomentsFragment
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.startCommon

/**
 * The integrated navigation bar module of a DIY home: a bar in the colour the shop configured
 * ([DiyComprehensiveNavData]) with its first navigationCount entries, each its title; a tap opens
 * the entry's list page (OrgMomentsFragment with the entry's display info and the bar's data).
 */
class IntegratedNavigationBarFra : Fragment() {

    companion object {
        fun create(data: DiyComprehensiveNavData) = IntegratedNavigationBarFra().apply { arguments = bundleOf("data" to data) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val data = arguments?.getSerializable("data") as? DiyComprehensiveNavData
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.HORIZONTAL
            data?.color?.getStartColor()?.let { runCatching { setBackgroundColor(Color.parseColor(it)) } }
            data?.navigationList.orEmpty().take(data?.navigationCount ?: 0).forEach { item ->
                addView(TextView(context).apply {
                    text = item.title
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setPadding(0, 12.dp.toInt(), 0, 12.dp.toInt())
                    setOnClickListener {
                        OrgMomentsFragment::class.java.startCommon(
                            context, Bundle().apply { putSerializable("DISPLAY_INFO", item.displayInfo); putDiyNavData(data) }, item.title
                        )
                    }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }
}
