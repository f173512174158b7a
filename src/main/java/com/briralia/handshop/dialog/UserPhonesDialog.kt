/*
 * Shows a customer's round avatar above a list of their phone numbers. Tapping a row's call button
 * dials that number and closes the dialog. phoneList is both the adapter's data and the lookup for
 * the clicked position, so the two must stay the same list. Like the upgrade dialog, its data
 * comes through the constructor, so a restored instance closes at once.
 */
package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.briralia.handshop.R
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.MaxHeightRecyclerView

/**
 *
 * 类描述：客户联系电话对话框
 */

class UserPhonesDialog(private val headUrl: String = "", private val phoneList: List<String> = emptyList()) : BaseDialogFragment<Boolean>() {
    private val mAdapter by lazy { UserPhonesAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initView() {
        ImageProxy.loadOssTumbnailAsCircleCrop(headUrl, requireView().findViewById<ImageView>(R.id.imgHead), 65)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter = mAdapter

        // position indexes phoneList directly; this holds only because the adapter is filled from
        // that same list below.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            ViewUtils.callPhoneNO(phoneList[position], activity)
            dismiss()
        }

        // Filling the adapter last means the layout manager, adapter and click listener are all in
        // place before any row is bound.
        mAdapter.setNewData(phoneList)
    }

    override fun getGravity(): Int = Gravity.CENTER
    override fun getLayoutId() = R.layout.dialog_user_phones
}
