/*
 * Lets the user pick products from a paged list and returns the chosen IDs to the calling
 * activity. Each row reads its checkbox state from the shared AssociatedProjectSubImpl proxy and
 * writes changes back to productIds. The select-all checkbox either fills productIdsLD from a
 * separate ID-list request or clears the selection through allSelectLD. rebind connects the data
 * object to the layout and registers observers, and updateArgs swaps in a new one from an intent.
 */
package com.briralia.handshop.reserve.setting

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FraAssociatedProjectBinding
import com.briralia.handshop.databinding.ItemAssociatedProjectBinding
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getLiveDataDelegate
import com.briralia.handshop.ext.touchUp
import com.briralia.handshop.fragment.ChooseProductFragment
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.reserve.impl.AssociatedProjectSubImpl
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.visible

/**
 * 关联项目选择
 */
class AssociatedProjectFra : ChooseProductFragment() {
    /**
     * Stays null until initView gets the layout binding, so updateArgs only rebinds after that.
     */
    private var binding: FraAssociatedProjectBinding? = null
    lateinit var data: AssociatedProjectSubImpl
    /**
     * Starts true; initView sets it false for any type other than EXTRA_TYPE_NOR, which also turns
     * off auto-loading.
     */
    private val canSelectedLD = getLiveDataDelegate(true)
    private var type = EXTRA_TYPE_NOR
    private var isFirst = true
    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_TYPE_NOR = 1 //普通
        const val EXTRA_TYPE_SEARCH = 2 //搜索项目

        const val EXTRA_DATA = "EXTRA_DATA"
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter=object : ChooseGoodsAdapter(R.layout.item_associated_project,null){
            override fun convert(helper: BaseViewHolder, item: OnlineProductInfo) {
                helper.itemView.getBinder<ItemAssociatedProjectBinding>()?.run {
                    updateItemView(itemView,helper,item)
                    itemView.imgArrow.visible(false)
                    itemView.viewTopLine.visible(false)
                    (itemView.ivGoodsIcon?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    checkBox.run {
                        // The listener is removed first because rows are recycled: setting
                        // isChecked with the previous item's listener still attached would add or
                        // remove this item's ID by mistake.
                        setOnCheckedChangeListener(null)
                        // IDs are compared as strings, so item 42 counts as checked only if
                        // productIds holds "42".
                        isChecked = this@AssociatedProjectFra.data?.proxy?.productIds?.contains("${item.id}")==true
                        setOnCheckedChangeListener{_,b->
                            this@AssociatedProjectFra.data?.proxy?.apply {
                                if(b){
                                    productIds.add("${item.id}")
                                }else{
                                    productIds.remove("${item.id}")
                                }
                            }
                        }
                    }
                }
            }
        }
        return adapter
    }

    override fun initView() {
        data = arguments?.getParcelable<AssociatedProjectSubImpl>(EXTRA_DATA) ?: AssociatedProjectSubImpl()
        // A missing EXTRA_TYPE reads as 1, the normal mode; EXTRA_TYPE_SEARCH gives false here, so
        // the list does not load on its own.
        arguments?.getInt(EXTRA_TYPE, 1)?.let {
            type = it
            canSelectedLD.value = type == EXTRA_TYPE_NOR
            setAutoLoad(canSelectedLD.value ?: false)
        }
        super.initView()
        binding = content.getBinder<FraAssociatedProjectBinding>(this)?.apply {
            rebind(this,this@AssociatedProjectFra.data)
            canSelectedLD = this@AssociatedProjectFra.canSelectedLD
            btnSure.onClick {
                requireActivity()?.run {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA, this@AssociatedProjectFra.data))
                    finish()
                }
            }
            checkBoxSelected.touchUp{v,_->
                val check = v.isChecked
                //本身之前是false点击后需要全选 之前是true 点击后不需要全选
                if(!check) {
                    // Selecting all asks the server for every matching ID with the filters
                    // loadData sets, rather than using only the rows already shown.
                    HttpApiService.api.appointmentProductIdList(momentProductReqData).lifecycleRequest(lifecycle).baseSub(object : BaseObserver<Data<List<String>>>(context,true,true){
                        override fun fire(value: Data<List<String>>) {
                            super.fire(value)
                            this@AssociatedProjectFra.data.proxy.apply {
                                // check is false here, so allSelectLD becomes true; the returned
                                // IDs replace productIdsLD and their count becomes
                                // allProjectNumLD.
                                allSelectLD.value = !check
                                productIdsLD.clear()
                                productIdsLD.addAll(value.data)
                                allProjectNumLD.value = value.data.size
                            }
                        }
                    })
                }else{

                    this@AssociatedProjectFra.data.proxy.apply {
                        // Setting false triggers the observer in rebind that clears productIds.
                        allSelectLD.value = !check //本身之前选中了 点击后选择取消 选中设false 取消反之
                    }
                }

            }
        }
        // Tapping anywhere on a row flips its checkbox, which runs the checked listener from
        // getAdapter and updates productIds.
        adapter.setOnItemClickListener { adapter, view, position ->
            with(view.findViewById<AppCompatCheckBox>(R.id.check_box)){
                isChecked = !isChecked
            }
        }
    }

    fun rebind(binding: FraAssociatedProjectBinding, newData: AssociatedProjectSubImpl){
        this.data = newData
        binding.data = newData
        newData.proxy.bindProxy(this)
        // Any change to allSelectLD redraws every row so each checkbox rereads productIds.
        newData.proxy.allSelectLD.stickyObserve(this) { adapter.notifyDataSetChanged() }
        newData.proxy.allSelectLD.observe(this){
            when(it){
                false -> this.data?.proxy?.productIds?.clear()
                else->{}
            }
        }

    }
    fun updateArgs(intent: Intent) {
        val data = intent.getParcelableExtra<AssociatedProjectSubImpl>(EXTRA_DATA) ?: return
        // Storing the new data in the arguments means a later initView starts from it rather than
        // the old value.
        arguments?.putParcelable(EXTRA_DATA, data)
        binding?.run { rebind(this,data) }
    }

    override fun onLoadSuccess(paeIndex: Int, data: JsonNode) {
        super.onLoadSuccess(paeIndex, data)
    }

    override fun loadData(pageIndex: Int) {
        // These filters are set before super.loadData so the page request and the ID-list request
        // below both use them.
        momentProductReqData.isHelpProduct = 1
        momentProductReqData.hasSeckill = false
        momentProductReqData.hasGroupPurchase = false
        super.loadData(pageIndex)
        //关联项目选择 获取ids
        HttpApiService.api.appointmentProductIdList(momentProductReqData).lifecycleNor(lifecycle).subscribe {
            data?.proxy?.allProjectNumLD?.value = it.data.size

            binding?.run {
                layoutBot.visibility = getVisible(it.data.size > 0)
            }

        }

    }

    override fun layoutId() = R.layout.fra_associated_project

    // 搜索项目
    class MSearchFragment: SearchFragment(){
        override fun getfragment(): ListViewFragment<*, *> {
            // Handing over the search fragment's own arguments passes EXTRA_TYPE and EXTRA_DATA
            // into the result list.
            return AssociatedProjectFra().apply {
                arguments = this@MSearchFragment.arguments
            }
        }

        override fun getSearchTag() = "ChooseTeamSpreadGoodsFragment"
    }
}
