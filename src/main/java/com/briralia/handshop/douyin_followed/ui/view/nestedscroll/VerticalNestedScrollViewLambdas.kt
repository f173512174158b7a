/*
 * Keeps four composable lambdas that take a Composer and change flags and render nothing. Each is
 * built once under its own group key and stored on an internal singleton, so callers can reuse
 * them as empty content without creating new lambdas.
 */
package com.briralia.handshop.douyin_followed.ui.view.nestedscroll

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holder for the singleton composable lambdas of the vertical nested scroll view.
 */
@Suppress("UNCHECKED_CAST")
internal object VerticalNestedScrollViewLambdas {

    /**
     * The false argument leaves the lambda untracked. The body emits nothing and calls
     * skipToGroupEnd only when the low two bits of the change flags equal 2 and the composer
     * reports that it may skip.
     */
    internal var emptyContent1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1144903038, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Same empty pattern as emptyContent1, under its own key.
     */
    internal var emptyContent2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1391568688, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Same as emptyContent1.
     */
    internal var emptyContent3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -518409776, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Same as emptyContent1.
     */
    internal var emptyContent4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1473685666, false, { composer: Composer, changed: Int ->
            if ((changed and 0x3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>
}
