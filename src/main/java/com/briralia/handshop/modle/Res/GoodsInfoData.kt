/*
 * Reads a goods record out of a JSON answer into goods. It takes the nested goods object when
 * there is one, and the whole text otherwise.
 */
package com.briralia.handshop.modle.Res

import com.briralia.handshop.modle.Goods
import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * The goods a task shares, read from a goods-detail answer.
 */
class GoodsInfoData(
    var goods: Goods = Goods(),
) : JsonObject, ParseData {
    override fun parseData(jsonData: String?) {
        // Null or empty input leaves the current goods unchanged, which by default is a fresh
        // Goods.
        if (jsonData.isNullOrEmpty()) return
        // For {"goods":{...}} the inner object is read, and for a flat {...} the whole string is
        // read. Text that is not a JSON object makes JSONObject throw.
        val json = JSONObject(jsonData).optJSONObject("goods")?.toString() ?: jsonData
        goods = mapper.readValue(json, Goods::class.java)
    }

    /**
     * Because this is a getter, each access builds a new mapper. Unknown keys are ignored instead
     * of failing the read.
     */
    private val mapper get() = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
