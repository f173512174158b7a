package com.briralia.handshop.holder

/**
 * A full-screen activity that declares its status bar colour and the permissions it asks for
 * when it opens ([com.briralia.handshop.activity.BasicAct] applies both), and holds a
 * [GhostHolder] for the pages shown over it.
 */
interface GhostInterface {

    fun ghostHolder(): GhostHolder

    /** The status bar colour while the activity shows. */
    fun getStatusBarColor(): Int

    /** Runtime permissions asked for when the activity opens; none by default. */
    fun getPermissions(): Array<String> = emptyArray()
}
