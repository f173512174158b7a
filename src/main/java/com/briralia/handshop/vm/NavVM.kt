package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel

/**
 * The view model a host activity shares with the pages it shows (`by activityViewModels()`);
 * its pages read nothing from it yet.
 */
class NavVM : ViewModel()
