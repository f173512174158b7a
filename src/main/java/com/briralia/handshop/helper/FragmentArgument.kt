package com.briralia.handshop.helper

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment's property kept in its arguments under the property's name; [default] until set.
 */
fun <T> fragmentArgumentNullable(default: T? = null): ReadWriteProperty<Fragment, T?> =
    object : ReadWriteProperty<Fragment, T?> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T? =
            thisRef.arguments?.let { if (it.containsKey(property.name)) it.get(property.name) as T? else default } ?: default

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
            val args = thisRef.arguments ?: bundleOf().also { thisRef.arguments = it }
            args.putAll(bundleOf(property.name to value))
        }
    }
