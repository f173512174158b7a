package com.briralia.handshop.modle.Res

import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.home.JumpMenuItem
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A DIY page (e.g. the member centre) as far as the app reads it: its function tiles.
 */
class HomeDiyData(
    var martrixFunctionList: MutableList<JumpMenuItem>? = null,
) : JsonObject, ParseData {
    override fun parseData(jsonData: String?) {
        if (jsonData.isNullOrEmpty()) return
        val list = JSONObject(jsonData).optJSONArray("martrixFunctionList")?.toString() ?: return
        martrixFunctionList = mapper.readValue(list, mapper.typeFactory.constructCollectionType(ArrayList::class.java, JumpMenuItem::class.java))
    }

    private val mapper get() = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
