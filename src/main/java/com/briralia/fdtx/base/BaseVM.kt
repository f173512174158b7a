package com.briralia.fdtx.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The ViewModel of the data-binding pages ([BaseVMDBFragment]); holds the application.
 */
open class BaseVM(application: Application) : AndroidViewModel(application)
