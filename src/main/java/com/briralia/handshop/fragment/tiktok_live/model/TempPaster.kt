/*
 * Builds a sticker overlay from three JSON strings of a live template: the render order of the
 * sticker and video layers, the sticker's box, and one sticker image picked at random. The fields
 * start at zero or empty, and jsonParse fills them. The second overload only forwards a
 * LiveTemplate's fields.
 */
package com.briralia.handshop.fragment.tiktok_live.model

import com.briralia.handshop.utils.JacksonUtil
import kotlin.random.Random

class TempPaster {

    var pasterUrl: String = ""  // 图片
    var levelPaster = 0         // 图片渲染层级
    var levelVideo = 0          // 视频渲染层级
    var left = 0                // 位置
    var top = 0                 // 位置
    var width = 0               // 尺寸
    var height = 0              // 尺寸

    companion object {

        fun jsonParse(flowLevel: String, flowStickerSet: String, flowSticker: String): TempPaster {

            val paster = TempPaster()
            // A flowSticker of the literal text "null", or an empty array for the levels or the
            // box, returns the default paster without parsing.
            if (flowSticker == "null" || flowLevel == "[]" || flowStickerSet == "[]") {
                return paster
            }
            val levelArray: List<String> = JacksonUtil.readCollectionValue(flowLevel, ArrayList::class.java, String::class.java)
            val stickerSetArray: List<Any> = JacksonUtil.readCollectionValue(flowStickerSet, ArrayList::class.java, Any::class.java)
            val stickerArray: List<String> = JacksonUtil.readCollectionValue(flowSticker, ArrayList::class.java, String::class.java)

            // 层级
            if (levelArray.isNotEmpty()) {
                // The list index becomes the layer: for ["paster","voiceVideo"], levelPaster is 0
                // and levelVideo is 1.
                levelArray.forEachIndexed { index, level ->
                    if (level == "paster") paster.levelPaster = index
                    if (level == "voiceVideo") paster.levelVideo = index
                }
            }

            // 尺寸
            stickerSetArray.forEach {
                // Each map overwrites the whole box, so the last map in the list wins. The values
                // must be Int.
                if (it is Map<*, *>) {
                    it as Map<String, Any>
                    paster.left = it["left"] as Int
                    paster.top = it["top"] as Int
                    paster.width = it["width"] as Int
                    paster.height = it["height"] as Int
                }
            }

            // 贴纸
            if (stickerArray.isNotEmpty()) {
                // The upper bound is exclusive, so any index from 0 to size-1 can be picked.
                paster.pasterUrl = stickerArray[Random.nextInt(0, stickerArray.size)]
            }

            return paster
        }

        fun jsonParse(data: LiveTemplate): TempPaster {
            return jsonParse(data.flowLevel, data.flowStickerSet, data.flowSticker)
        }
    }
}
