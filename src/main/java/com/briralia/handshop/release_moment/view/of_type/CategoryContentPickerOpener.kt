/*
 * Opens the category picker through generalContent's view model, except when the user is staff and
 * the store org id is not positive, in which case a toast is shown instead.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.UiState

class CategoryContentPickerOpener(
        private val act: FragmentActivity?,
        private val uiState: UiState,
        private val generalContent: GeneralContent,
) : () -> Unit {

    override fun invoke() {
        // Nothing happens when act is null.
        act?.also {
            if (uiState.isStaff && uiState.staff.formStore.orgId <= 0) {
                showToast("请先选择所属门店")
            } else {
                generalContent.vm.startCategory(it, uiState)
            }
        }
    }
}
