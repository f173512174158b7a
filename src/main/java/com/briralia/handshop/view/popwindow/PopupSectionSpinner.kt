package com.briralia.handshop.view.popwindow

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.modle.SortItem
import io.reactivex.Observable

/**
 * Single-choice popup over a list of sections: each header row is followed by its rows, and a
 * header can be picked as well (it stands for its whole section). The current choice is marked;
 * [show] gives the picked row, or completes empty when the popup closes without one.
 */
class PopupSectionSpinner<T : SelectItem>(activity: FragmentActivity) {

    private val spinner = PopupSpinner<T>(activity)

    /**
     * The rows in order, headers included; the row that is [selected] is marked (the same row, or
     * for [SortItem]s the row of the same id, level and name, as a rebuilt list holds new rows).
     */
    fun updateData(data: List<T>, selected: SelectItem?) {
        data.forEach { it.setSelected(selected != null && isSame(it, selected)) }
        spinner.updateData(data)
    }

    private fun isSame(row: SelectItem, selected: SelectItem): Boolean =
        row === selected || (row is SortItem && selected is SortItem && row._id == selected._id &&
                row.isHeader == selected.isHeader && row.typeName == selected.typeName)

    fun show(v: View): Observable<T> = spinner.show(v)
}
