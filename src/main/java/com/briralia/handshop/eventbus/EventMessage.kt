package com.briralia.handshop.eventbus

/** A message posted on the EventBus: [code] says what happened (1002: a short-video red packet activity was released or changed). */
class EventMessage<T>(val code: Int, val data: T? = null)
