package com.briralia.handshop.vm.liveData

import androidx.lifecycle.MutableLiveData
import kotlin.reflect.KProperty

/**
 * Live data that also serves as a property delegate of its value. [onSet] turns a value that is
 * set into the one that is kept (and may write it elsewhere); [onGet], when given, computes the
 * value on every read instead of the kept one. Assigning the property the value it already holds
 * is no change and tells no observer (LiveAssistantAct's observer of LiveHelper.liveShopInfoLiveData
 * assigns LiveHelper.liveShopInfo the value it was handed); `value = ` always tells them.
 */
open class LiveDataProperty<T>(
    value: T,
    private val onSet: ((T) -> T)? = null,
    private val onGet: (() -> T)? = null
) : MutableLiveData<T>(value) {

    override fun getValue(): T? = if (onGet != null) onGet.invoke() else super.getValue()

    @Suppress("UNCHECKED_CAST")
    override fun setValue(value: T?) {
        super.setValue(if (onSet != null) onSet.invoke(value as T) else value)
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        if (newValue !== value) value = newValue
    }
}
