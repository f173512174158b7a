package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.briralia.handshop.blast_store.model.Category

/**
 * The blast store code's settings as the backend keeps them: whether the code is generated
 * ([status] 1), the works in the shop's collection ([allCount]) and those not yet published
 * ([canUseCount]), whether red bags are set on it ([hasShopCodeEnvelope] 1), and the red bag form
 * being filled in ([redBagUiState]); for 添加作品 the labels of the works categories ([dataLabels], the
 * one shown is [categoryId]), the categories under it ([dataModel]), the list shown ([adapter]) and
 * the screen's [categoryMode].
 */
class StoreSettingUiState {
    var status by mutableStateOf(0)
    var allCount by mutableStateOf(0)
    var canUseCount by mutableStateOf(0)
    var hasShopCodeEnvelope by mutableStateOf(0)
    val redBagUiState = RedBagUiState()

    var categoryMode = CategoryMode.DEFAULT
    var categoryId by mutableStateOf(0)
    val dataLabels = mutableStateListOf<Category>()
    val storeDataLabels = ArrayList<Category>()
    val dataModel = ArrayList<Category>()
    val adapter = AddWorksAdapter()

    /** The most categories that may be chosen (AI speaker: as a whole, of them the hot and the newest ones; a scene). */
    var maxSelectCategorySize = 0
    var minSelectCategorySize = 0
    var minSelectNewestCategorySize = 0
    var maxJdCategorySize = 0

    /** What 添加作品 chooses from: the shop's works categories, an AI speaker's works, or a scene's categories. */
    enum class CategoryMode {
        DEFAULT,
        AI_SPEAKER,
        CORPORATE_COURTESY_SONG,
    }
}
