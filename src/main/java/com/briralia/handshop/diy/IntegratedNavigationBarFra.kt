package com.briralia.handshop.diy

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.briralia.handshop.ext.getStartColor

/**
 * The integrated navigation bar module of a DIY home: a bar in the colour the shop configured
 * ([DiyComprehensiveNavData]); its entries are the lists the page puts under it.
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
        }
    }
}
