/*
 * Sets the owning fragment's request status to 3 when isIng is true and to 2 otherwise, then
 * reloads the list from page 1.
 */
package com.briralia.handshop.fragment.task

import android.view.View

/**
 * 重新加载
 */
internal class RefreshClickListener(private val isIng: Boolean, private val frament: StaffTaskCenterFragment.TaskListFrament) :
    (View) -> Unit {
    override fun invoke(it: View) {
        if(isIng){
            frament.reqData.status = 3
        }else{
            frament.reqData.status = 2
        }
        frament.loadData(1)
    }

}
