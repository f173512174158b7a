/*
 * Gives Compose previews a single StoreReleaseUiState filled with sample data: six video entries
 * that share one cover image, plus fixed work counts.
 */
package com.briralia.handshop.blast_store.view.store_release

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.briralia.handshop.blast_store.model.VideoData

class StoreReleasePreParam : PreviewParameterProvider<StoreReleaseUiState> {

    override val values: Sequence<StoreReleaseUiState>
        get() = sequenceOf(StoreReleaseUiState().apply {
            videoList = mutableListOf<VideoData>().apply {
                // Six identical entries are added, each VideoData given only coverUrl, so its
                // other fields take their constructor defaults.
                repeat(6) {
                    add(
                        VideoData(
                            coverUrl = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fc-ssl.dtstatic.com%2Fuploads%2Fitem%2F201711%2F04%2F20171104164958_XdyJa.thumb.1000_0.jpeg&refer=http%3A%2F%2Fc-ssl.dtstatic.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1672908407&t=18e27c7eb9c2cc1329620118405aa20f"
                        )
                    )
                }
            }
            // The three sub-counts, 780 + 100 + 120, add up to the 1000 set as worksNum.
            opusData = StoreReleaseUiState.OpusDataUiState().apply {
                worksNum = 1000L
                unCompletedNum = 780L
                unPublishNum = 100L
                publishWorksNum = 120L
            }
        })
}
