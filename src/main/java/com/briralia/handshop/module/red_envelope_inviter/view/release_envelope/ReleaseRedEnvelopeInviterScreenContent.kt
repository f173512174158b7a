/*
 * Draws the screen for releasing or editing a red-envelope inviter, as a class whose composable
 * invoke is called like a function. The caller supplies the focus manager, view model, fallback
 * title, back callback, context and a state holder. The title bar's text and its title content
 * come from the view model. The scrolling body hands each settings section the view model plus the
 * current state value.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.composeColor

/** Screen body: title bar followed by the scrollable settings sections. */
internal class ReleaseRedEnvelopeInviterScreenContent(
    private val focusManager: FocusManager,
    private val vm: ReleaseRedEnvelopeInviterVM,
    private val title: String,
    private val onBack: () -> Unit,
    private val context: Context,
    private val uiState: State<RedEnvelopeInviterInfo>,
) {
    /**
     * As an operator, invoke lets a caller write content() inside its own composition.
     */
    @Composable
    operator fun invoke() {
        Column(
            Modifier
                .fillMaxSize()
                .background(R.color.back_ground.composeColor())
                // tapping outside an input drops the keyboard focus
                .noRippleClick { focusManager.clearFocus() }
        ) {
            // The title is chosen on every recomposition: when isAlreadyCreate() returns true the
            // literal "编辑" is shown, otherwise the title passed in.
            CustomTitleBar(
                title = if (vm.isAlreadyCreate()) "编辑" else title,
                withDividing = true,
                titleContent = {
                    ReleaseRedEnvelopeInviterTitleContent( vm, context)
                },
                backClick = onBack,
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Reading uiState.value here makes this composable recompose whenever the state
                // changes, and each section receives that same snapshot.
                MainSetting( vm, uiState.value)
                ReceiveOrderRequireSetting( vm, uiState.value)
                RedEnvelopeSetting( vm, uiState.value)
                RedEnvelopeBaseInfo( vm, uiState.value)
                RedEnvelopeMoreSetting( vm, uiState.value)
            }
        }

    }
}
