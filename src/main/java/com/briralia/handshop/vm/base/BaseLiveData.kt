package com.briralia.handshop.vm.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData

/**
 * The app's LiveData: a [MutableLiveData] that may start with a value.
 */
open class BaseLiveData<T> : MutableLiveData<T> {

    constructor() : super()

    constructor(value: T) : super(value)

    /**
     * A lifecycle owner whose state the caller drives through [lifecycleRegistry]; observers
     * bound to it are active only while the caller says so. [parent] is the owner it stands for.
     */
    class MLifecycleOwner(val parent: LifecycleOwner) : LifecycleOwner {

        val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }
}
