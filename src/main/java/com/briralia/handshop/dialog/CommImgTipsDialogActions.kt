package com.briralia.handshop.dialog

/** The confirm button of a tips dialog: reports the tap and closes the dialog. */
internal fun ComposeDialog<Any>.confirmClick() {
    onNext(true)
    dismissAllowingStateLoss()
}
