/*
 * Checks that RelatedUrlStyleDialog keeps separate text for the label and own-text styles. The
 * dialog starts with 去看看 as its text; the test types into the label style, switches to own text
 * and back, then confirms. rxShow delivers the chosen Style to the subscriber on OK, where its
 * style number and button text are checked.
 */
package com.briralia.handshop.moments

import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.dialog.RelatedUrlStyleDialog
import com.briralia.handshop.dialog.Style
import com.briralia.handshop.dialog.UrlType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The related link's style: car, label or own text; label and own text each keep what was typed for them. */
@RunWith(RobolectricTestRunner::class)
class RelatedUrlStyleDialogTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun labelTextSurvivesASwitchToOwnTextAndIsSent() {
        val main = MomentsTestSupport.main()
        val picked = mutableListOf<Style>()
        // 去看看 is the starting text, and the own-text style is expected to show it after the
        // switch.
        val dialog = RelatedUrlStyleDialog(UrlType.TYPE_ACTIVITY, 1, "去看看")
        // Each Style emitted on OK is collected, so single() below also proves exactly one
        // emission.
        dialog.rxShow(main).subscribe { picked.add(it) }
        MomentsTestSupport.idle()
        val view = dialog.requireView()
        val field = view.findViewById<EditText>(R.id.etContent)

        MomentsTestSupport.click(view.findViewById(R.id.radioLabelStyle))
        field.setText("限时抢")
        MomentsTestSupport.click(view.findViewById(R.id.radioaCustomizeStyle))
        // The own-text field shows its own value, not what was typed for the label.
        assertEquals("去看看", field.text.toString())
        MomentsTestSupport.click(view.findViewById(R.id.radioLabelStyle))
        assertEquals("限时抢", field.text.toString())

        MomentsTestSupport.click(view.findViewById(R.id.btnOk))
        // With the label radio chosen, the emitted style number is 2 and carries the label's text.
        assertEquals(2, picked.single().linkDisplayStyle)
        assertEquals("限时抢", picked.single().buttonText)
    }
}
