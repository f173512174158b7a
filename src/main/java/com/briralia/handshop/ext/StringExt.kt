package com.briralia.handshop.ext

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

object StringExt {
    /**
     * 读取一个集合对象
     *
     * @param content 集合对象的JSON字符串
     */
    @JvmStatic
    inline fun <reified L, reified D> readCollectionValueInline(content: String?): L? {
        // Any failure, such as null content, malformed JSON or an L without exactly one type
        // parameter, is printed and gives null, the same as JSON null.
        try {
            val objectMapper = ObjectMapper()
            // 禁止未知字段异常
            objectMapper.configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
            )
            //允许控制字符
            objectMapper.configure(
                JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true
            )
            // 极为重要：解决空字符串（""）转对象报错 NULL
            objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            // Builds the type L<D> from the reified types, e.g. List<Item>.
            val collectionType = objectMapper.typeFactory
                .constructParametricType(L::class.java, D::class.java)
            return objectMapper.readValue(content, collectionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
