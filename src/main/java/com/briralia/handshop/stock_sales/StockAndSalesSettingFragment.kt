/*
 * A settings screen for whether the shop shows inventory and sales, with an optional virtual sales
 * range. onResume fetches the stored settings and fills the switches, the radio group and the
 * range fields. Save builds a StockSalesData from the views in reqData and posts it. When reqData
 * finds bad input, it shows a toast and returns an empty Observable, so no request is sent and no
 * success toast appears. The view listeners keep the virtual-range inputs visible only when sales
 * are on and the virtual option is picked.
 */
package com.briralia.handshop.stock_sales

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FragmentStockSalesSettingBinding
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.listener.ClickProxy
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible
import io.reactivex.Observable

class StockAndSalesSettingFragment : BaseVMDBFragment<BaseVM, FragmentStockSalesSettingBinding>() {

    companion object {
        @JvmStatic
        fun start(context: FragmentActivity) {
            StockAndSalesSettingFragment::class.java.startCommon(context)
        }
    }

    override fun layoutId() = R.layout.fragment_stock_sales_setting

    override fun initView() {
        super.initView()
        binding.titleBar.setTitle("库存和销量设置")

        // Every toggle of the sales switch resets the radio group to rbStock. That fires the
        // rgShowType listener, which hides the virtual value views.
        binding.switchSales.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.virtualInfoLayout.visibility = isChecked.visible
            if (!isChecked) {
                binding.tvBottomDesc.visibility = View.GONE
            }
            binding.rgShowType.check(R.id.rbStock)
        }
        // Only the virtual option (rbSales) shows the range inputs, their description and their
        // divider.
        binding.rgShowType.setOnCheckedChangeListener { group, checkedId ->
            val visibility = if (checkedId == R.id.rbSales) View.VISIBLE else View.GONE
            binding.viewVirtualValue.visibility = visibility
            binding.tvBottomDesc.visibility = visibility
            binding.lineVvTop.visibility = visibility
        }

        ViewUtils.setOnClickProxyListener(ClickProxy {
            saveSetting();
        }, binding.btnSave)
    }


    private fun saveSetting() {
        // When reqData completes empty, the flatMap never runs and salesSetting is not called.
        reqData().flatMap {
            HttpApiService.api.salesSetting(it)
        }.lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(activity, true) {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("保存成功")
                }
            })
    }

    private fun reqData(): Observable<StockSalesData> {
        val req = StockSalesData()
        req.showInventory = binding.switchInventory.isChecked.intValue
        // With the sales switch off, showSales keeps the StockSalesData default. rbSales maps to
        // SHOW_VIRTUAL, rbStock to SHOW_REALITY, and no selection maps to 1, which initView reads
        // as sales hidden.
        if (binding.switchSales.isChecked) {
            req.showSales = when (binding.rgShowType.checkedRadioButtonId) {
                R.id.rbSales -> ShowSalesType.SHOW_VIRTUAL.showSales
                R.id.rbStock -> ShowSalesType.SHOW_REALITY.showSales
                else -> 1
            }
        }

        // A valid range needs both fields filled, end not below start, and neither above 10000.
        // For example, 50 and 200 passes and is saved as "50,200", while 300 and 200 is rejected.
        if (req.showSales == ShowSalesType.SHOW_VIRTUAL.showSales) {
            //校验一下
            if (binding.etVirtualNuberStart.text.isNullOrEmpty()) {
                ViewUtils.showToast("虚拟销量基数设置不正确")
                return Observable.empty()
            }

            if (binding.etVirtualNuberEnd.text.isNullOrEmpty()
                || binding.etVirtualNuberEnd.text.toString().toInt() < binding.etVirtualNuberStart.text.toString()
                    .toInt()
                || binding.etVirtualNuberEnd.text.toString().toInt() > 10000
                || binding.etVirtualNuberStart.text.toString().toInt() > 10000
            ) {
                ViewUtils.showToast("虚拟销量基数设置不正确")
                return Observable.empty()
            }

            // Stored as "start,end", the same form initView splits back apart.
            req.virtualSalesRange = "${binding.etVirtualNuberStart.text},${binding.etVirtualNuberEnd.text}"
        }
        return Observable.just(req)
    }

    override fun onResume() {
        super.onResume()
        // Fetched again on every resume, so the screen shows the server's current values after
        // returning to it.
        getSalesSetting()
    }

    private fun getSalesSetting() {
        HttpApiService.api.salesSettingInfo
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<StockSalesData>() {
                override fun onSucceed(data: StockSalesData) {
                    initView(data)
                }
            })
    }

    private fun initView(stockData: StockSalesData) {
        binding.switchInventory.isChecked = stockData.showInventory.isTrue()
        // Setting isChecked can fire the switch listener, which checks rbStock. The check call
        // below then sets the real choice. A showSales of 2 selects rbStock, and any value other
        // than 1 or 2 selects rbSales.
        binding.switchSales.isChecked = stockData.showSales != 1

        if (stockData.showSales != 1)
            binding.rgShowType.check(
                if (stockData.showSales == 2)
                    R.id.rbStock
                else
                    R.id.rbSales
            )

        //虚拟值
        stockData.virtualSalesRange?.let {
            // The first part before the comma fills the start field and the second fills the end
            // field.
            val split = it.split(",")
            binding.etVirtualNuberStart.setText(split[0])
            binding.etVirtualNuberEnd.setText(split[1])
        }
    }

}
