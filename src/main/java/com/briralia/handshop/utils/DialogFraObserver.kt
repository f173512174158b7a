package com.briralia.handshop.utils

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.http.BaseObserver

/**
 * An observer that shows the loading dialog while it waits and toasts the error unless told to
 * keep it quiet.
 */
open class DialogFraObserver<T>(
    loadingHint: String? = null,
    fragmentManager: FragmentManager? = null,
    context: Context? = null,
    interceptErrorMsg: Boolean = false,
    showLoading: Boolean = true,
) : BaseObserver<T>(context, showLoading && context != null, !interceptErrorMsg)
