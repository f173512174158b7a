package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Where a tapped notification enters the app: on to the main screen (which asks for sign-in when needed), with the notification's extras. */
class LaunchAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = Intent(this, YCMainActivity::class.java)
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
