package com.briralia.handshop.vm.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the app's ViewModels; holds the application.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
