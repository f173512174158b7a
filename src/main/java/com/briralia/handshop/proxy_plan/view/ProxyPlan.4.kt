package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Holds the proxy plan composables; ProxyPlanName reads and writes its state only through
 * ProxyPlanVM.
 */
class ProxyPlan {

       /*   ------------------------------------------------------------------------------------------------------------------------------
       - stateful compose
       */

       @Composable
       fun ProxyPlanName(
           vm: ProxyPlanVM = viewModel(),
       ){
           // Two padding calls stack: 15.dp on each side, then 18.5.dp on top and 15.dp at the
           // bottom.
           Column(
               Modifier
                   .fillMaxWidth()
                   .background(composeColor(R.color.white))
                   .padding(horizontal = 15.dp)
                   .padding(top = 18.5.dp, bottom = 15.dp)
           ) {
               Row(
                   Modifier.fillMaxWidth(),
                   verticalAlignment = Alignment.CenterVertically
               ){
                   // weight(1f) gives the label all width left after the field and icon, so those
                   // two sit at the row's right end.
                   Text(
                       "代发计划名称",
                       color = composeColor(R.color.black_222222),
                       fontSize = 14.sp,
                       modifier = Modifier.weight(1f)
                   )
                   // Shows vm.uiState.planName and hands each edit to vm.updatePlanName, so the
                   // text shown is whatever the view model keeps. Editing is off when
                   // isDetailMode() is true.
                   MTextFieldObject.MTextField(
                       value = vm.uiState.planName,
                       modifier = Modifier
                           .wrapContentWidth()
                           .padding(end = 3.dp),
                       hintText = span(
                           "请输入代发计划名称",
                           SpanStyle(
                               color = composeColor(R.color.grey_888888),
                               fontSize = 14.sp
                           )
                       ).toAnnotatedString(),
                       keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                       singleLine = true,
                       maxLines = 1,
                       enable = !vm.isDetailMode(),
                       fontStyle = TextStyle(
                           color = composeColor(R.color.black_222222),
                           fontSize = 14.sp,
                       ),
                       isValidInput = { vm.updatePlanName(it) }
                   )
                   // The 3.dp end padding on the field keeps this icon from touching the text.
                   Image(painter = composePaint(R.drawable.plan_edit), contentDescription = "")
               }
               Spacer(modifier = Modifier.height(3.dp))

               // Sits 3.dp under the row, below both the label and the field.
               Text(
                   "名称最多15字",
                   color = composeColor(R.color.grey_888888),
                   fontSize = 13.sp
               )
           }
       }

}
