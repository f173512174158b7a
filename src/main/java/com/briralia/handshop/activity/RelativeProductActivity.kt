/*
 * A product picker that returns the ticked products. initView seeds selected from the "data"
 * extra, loads the shop's products and shows each one as a checkbox, and the confirm button hands
 * selected back. selected is the one shared state: the checkboxes add and remove entries by
 * product id, and both the confirm diff and the result read it. start wraps the whole in an
 * ActivityResultUtil result Observable, and the four-argument start forwards to the three-argument
 * one.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.ReqLiveCreate
import com.briralia.handshop.modle.req.MomentProductReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleNor
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * Picks the shop's products to go with a live (or a share of one): the products already chosen
 * come ticked, and "data" of the result holds the ticked ones; a live with an id gets the newly
 * ticked ones (addLiveProducts) before the picker returns.
 */
class RelativeProductActivity : BasicAct<IPresenter<*>>() {

    /**
     * Entries are matched by product id. A check or uncheck first removes every entry with that
     * id, and a check then adds the shown product back.
     */
    private val selected = ArrayList<OnlineProductInfo>()

    override fun layoutId(): Int = R.layout.act_relative_product

    override fun initView() {
        super.initView()
        @Suppress("UNCHECKED_CAST")
        val chosen = (intent.getSerializableExtra("data") as? List<OnlineProductInfo>).orEmpty()
        selected.addAll(chosen)
        val liveId = intent.getLongExtra("liveId", 0L)
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // A live with an id gets the newly ticked products as its goods before the picker returns.
            val added = selected.filter { product -> chosen.none { it.id == product.id } }
            // With liveId 0 or below, or with nothing new, the picker returns at once without a
            // request.
            if (liveId > 0L && added.isNotEmpty()) {
                HttpApiService.createRequest(
                    HttpApiService.api.addLiveProducts(added.map { ReqLiveCreate.CreateLiveGood.from(it).setLiveId(liveId) })
                ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<Data<JsonNode>>(this, true, true) {
                    // The picker returns only from this fire, after the request for the new goods.
                    override fun fire(value: Data<JsonNode>) {
                        super.fire(value)
                        finishPicked()
                    }
                })
            } else {
                finishPicked()
            }
        }
        // One request of up to 200 products; any products beyond that get no row.
        HttpApiService.createRequest(
            HttpApiService.api.momentProductList(MomentProductReqData().apply { pageSize = 200; hasSelf = true })
        ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<Data<JsonNode>>(this) {
            override fun fire(value: Data<JsonNode>) {
                super.fire(value)
                showProducts(readProducts(value.data))
            }
        })
    }

    private fun finishPicked() {
        // A fresh ArrayList is put in as the extra, holding the products ticked at confirm time in
        // the order they were ticked, with the initially chosen ones first.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", ArrayList(selected)))
        finish()
    }

    /**
     * Accepts a bare array, an object with "list", or an object with "data"; "list" is taken when
     * both keys are present.
     */
    private fun readProducts(node: JsonNode?): List<OnlineProductInfo> {
        val list = when {
            node == null || node.isNull -> return emptyList()
            node.isArray -> node
            node.has("list") -> node.get("list")
            else -> node.get("data") ?: return emptyList()
        }
        @Suppress("UNCHECKED_CAST")
        return JacksonUtil.readCollectionValue(list.toString(), ArrayList::class.java, OnlineProductInfo::class.java)
            as? List<OnlineProductInfo> ?: emptyList()
    }

    private fun showProducts(products: List<OnlineProductInfo>) {
        val content = findViewById<LinearLayout>(R.id.layoutContent)
        content.removeAllViews()
        findViewById<View>(R.id.tvEmpty).visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        products.forEach { product ->
            content.addView(CheckBox(this).apply {
                text = product.name
                // A row comes ticked when its id is in selected, so chosen products missing from
                // the loaded list stay selected even though they have no row.
                isChecked = selected.any { it.id == product.id }
                setOnCheckedChangeListener { _, checked ->
                    selected.removeAll { it.id == product.id }
                    if (checked) selected.add(product)
                }
            })
        }
    }

    companion object {
        /** Opens the picker for the live [liveId]; [products] are the ones chosen so far. */
        @JvmStatic
        fun start(activity: FragmentActivity?, liveId: Long, products: List<OnlineProductInfo>?): Observable<ActivityResultInfo> {
            // Without an activity no picker opens, and the Observable completes without emitting.
            val act = activity ?: return Observable.empty()
            val intent = Intent(act, RelativeProductActivity::class.java).putExtra("liveId", liveId)
            // Without products no "data" extra is set, and the picker starts with nothing ticked.
            if (products != null) intent.putExtra("data", ArrayList(products))
            return ActivityResultUtil(act).startForResult(intent)
        }

        /** As [start], for a live shared from another shop when [isShare]. */
        @JvmStatic
        fun start(activity: FragmentActivity?, liveId: Long, isShare: Boolean, products: List<OnlineProductInfo>?): Observable<ActivityResultInfo> =
            start(activity, liveId, products)
    }
}
