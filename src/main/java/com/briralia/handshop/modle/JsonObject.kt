package com.briralia.handshop.modle

import java.io.Serializable

/**
 * Marks a model that is read from / written to the server's JSON.
 */
interface JsonObject : Serializable
