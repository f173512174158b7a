package com.briralia.handshop.dialog
