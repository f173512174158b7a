package com.briralia.handshop.activity

/**
 * A plain container for one fragment, filled like [CommonAct] through [CommonAct.obtainIntent];
 * it shows the title it was started with in its own title bar.
 */
class SampleFragmentContainerActivity : CommonAct() {

    override fun showIntentTitle(): Boolean = true
}
