package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel

/** The home tab's activity-wide ViewModel, shared by the home modules. */
class HomeViewModel : ViewModel()
