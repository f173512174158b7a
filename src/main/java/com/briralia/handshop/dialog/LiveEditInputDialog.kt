package com.briralia.handshop.dialog

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Edits one line of text (a live's title) under a title; confirming hands back what was typed. */
class LiveEditInputDialog(
    private val activity: FragmentActivity?,
    private val title: String?,
    private val text: String?
) {

    /** Shows the dialog and emits the entered text once on confirm; nothing on cancel. */
    fun rxShow(): Observable<String> {
        val act = activity ?: return Observable.empty()
        val subject = PublishSubject.create<String>()
        val input = EditText(act).apply {
            setSingleLine()
            setText(text ?: "")
            setSelection(this.text.length)
        }
        AlertDialog.Builder(act)
            .setTitle(title)
            .setView(input)
            .setNegativeButton("取消") { _, _ -> subject.onComplete() }
            .setPositiveButton("确定") { _, _ ->
                subject.onNext(input.text.toString())
                subject.onComplete()
            }
            .show()
        return subject
    }
}
