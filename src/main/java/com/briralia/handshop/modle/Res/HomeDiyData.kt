/*
 * Turns a DIY page's JSON into typed lists. martrixFunctionList becomes a list of JumpMenuItem
 * objects, and moduleList becomes a list of DiyModule objects whose data holds the type that each
 * module's name calls for. parseData drives the work: it reads the function list through org.json
 * and Jackson, then walks the moduleList array with readModule. readModule picks the data type
 * through dataType and fills in layout defaults for missing keys. Modules without data are
 * dropped, so moduleList can be shorter than the array in the answer.
 */
package com.briralia.handshop.modle.Res

import com.briralia.handshop.diy.DiyComprehensiveNavData
import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.home.CreateRedEnvelope
import com.briralia.handshop.modle.home.DataOverview
import com.briralia.handshop.modle.home.DiyLiveDisplayInfo
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.FixButtonInfo
import com.briralia.handshop.modle.home.HeaderInfo
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.modle.home.SplitLine
import com.briralia.handshop.modle.home.StaffDataStatisticsInfo
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A DIY page as far as the app reads it: its function tiles (e.g. the member centre) and its
 * modules (the home page), each module's data read into the type DiyViewControl builds it from.
 */
class HomeDiyData(
    var martrixFunctionList: MutableList<JumpMenuItem>? = null,
    var moduleList: MutableList<DiyModule>? = null,
) : JsonObject, ParseData {
    override fun parseData(jsonData: String?) {
        // Null or empty text leaves both lists as they were.
        if (jsonData.isNullOrEmpty()) return
        // When the key is absent, martrixFunctionList keeps its old value instead of becoming null
        // or empty.
        JSONObject(jsonData).optJSONArray("martrixFunctionList")?.toString()?.let { list ->
            martrixFunctionList = mapper.readValue(list, mapper.typeFactory.constructCollectionType(ArrayList::class.java, JumpMenuItem::class.java))
        }
        // Unlike the function list, moduleList is always replaced. A missing key gives path a
        // missing node, which iterates as nothing, so the result is an empty list.
        moduleList = mapper.readTree(jsonData).path("moduleList").mapNotNull { readModule(it) }.toMutableList()
    }

    /** One module, or null when its data is missing. */
    private fun readModule(node: JsonNode): DiyModule? {
        val name = node.path("name").asText()
        val dataNode = node.get("data")
        // A module whose data is absent or JSON null is skipped here, so it never reaches
        // moduleList.
        if (dataNode == null || dataNode.isNull) return null
        // convertValue builds the typed object from the node. If the data does not fit the chosen
        // type, Jackson throws and the whole parseData call fails.
        val data: Any = mapper.convertValue<Any>(dataNode, dataType(name))
        // These are the layout defaults for missing keys: rowCount 0, isShadow 1, style 1,
        // fontSize 28, subFontSize 24, and empty title and subTitle. For example, a module with
        // only name and data gets fontSize 28.
        return DiyModule(
            name, node.path("rowCount").asInt(0), data, node.path("isShadow").asInt(1), node.path("style").asInt(1),
            node.path("title").asText(""), node.path("fontSize").asInt(28), node.path("subTitle").asText(""), node.path("subFontSize").asInt(24)
        ).apply {
            titleColor = node.path("titleColor").asText("")
            subTitleColor = node.path("subTitleColor").asText("")
            assistType = node.path("assistType").asText("")
            // imgSpacing falls back to the value the new DiyModule already holds, so a missing key
            // keeps that default.
            imgSpacing = node.path("imgSpacing").asInt(imgSpacing)
        }
    }

    /** The type of a module's data, by the module's name (as DiyViewControl casts it). */
    private fun dataType(name: String): JavaType {
        val types = mapper.typeFactory
        // A local helper that shadows Kotlin's listOf inside this function; it returns an
        // ArrayList type for the given element class.
        fun listOf(cls: Class<*>) = types.constructCollectionType(ArrayList::class.java, cls)
        return when (name) {
            // Each name maps to the type its data is read into. For example, SHOP_STATISTICS gives
            // ArrayList<DataOverview> and SHOP_INFO gives a single HeaderInfo, while any name not
            // listed gets a single JumpMenuItem.
            DiyModule.CAROUSEL_BANNER, DiyModule.COMMON_LIST, DiyModule.ICON_LIST -> listOf(JumpMenuItem::class.java)
            DiyModule.SHOP_STATISTICS -> listOf(DataOverview::class.java)
            DiyModule.RED_ENVELOPE_TEMPLATE -> listOf(String::class.java)
            DiyModule.BOSS_DATA_INFO, DiyModule.STAFF_DATA_INFO -> types.constructType(StaffDataStatisticsInfo::class.java)
            DiyModule.SHOP_INFO -> types.constructType(HeaderInfo::class.java)
            DiyModule.SPLITLINE -> types.constructType(SplitLine::class.java)
            DiyModule.LIVING -> types.constructType(DiyLiveDisplayInfo::class.java)
            DiyModule.BUTTON -> types.constructType(FixButtonInfo::class.java)
            DiyModule.CREATE_RED_ENVELOPE -> types.constructType(CreateRedEnvelope::class.java)
            DiyModule.COMBINED_WITH_THE_NAVIGATION_BAR -> types.constructType(DiyComprehensiveNavData::class.java)
            else -> types.constructType(JumpMenuItem::class.java)
        }
    }

    /**
     * Because this is a getter, the mapper is rebuilt on every access. Unknown keys in any module
     * are ignored instead of failing.
     */
    private val mapper get() = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
