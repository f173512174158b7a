package com.briralia.handshop.modle.Res

/**
 * A model that fills itself from the JSON text of a response's data
 * (see HttpApiService.schedulersParseDataTransformer).
 */
interface ParseData {
    fun parseData(jsonData: String?)
}
