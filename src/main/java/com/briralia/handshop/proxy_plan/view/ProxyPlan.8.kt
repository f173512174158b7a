package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProxyPlan {

    /**
     * Draws a time item: a grey clock label and, in release mode,
     * a close button.
     */
    @Composable
    fun TimeItem(time: Long = System.currentTimeMillis(),onClick:()->Unit={}) {
        //---------------------------------------------------------------------------
        //                              变量
        //---------------------------------------------------------------------------
        val vm: ProxyPlanVM = viewModel()

        //---------------------------------------------------------------------------
        //                              布局
        //---------------------------------------------------------------------------
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxSize()
                .height(26.dp)
                .background("#f6f6f6".composeColor(),
                    RoundedCornerShape(2.dp)
                ),
            contentAlignment = Alignment.TopStart,
            ){

            // SimpleDateFormat uses the device's default time zone, so "HH:mm" gives a 24-hour
            // clock in local time; time = 0 shows "08:00" on a UTC+8 device.
            val timeTV = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(time))

            Text(timeTV,
                modifier = Modifier.run {
                    // In release mode the label sits at the start, leaving the end free for the
                    // close button; otherwise it is centred alone.
                    align(vm.isReleaseMode().judge(Alignment.CenterStart,Alignment.Center))
                        .ifRun(vm.isReleaseMode()){
                            // This 11dp start inset matches the close button's 11dp horizontal
                            // padding.
                            padding(start = 11.dp)
                        }
                },
                color = com.briralia.handshop.R.color.grey_555555.composeColor(),
                fontSize = 12.sp)

            // The close button appears only in release mode. Full height plus horizontal padding
            // gives it a larger tap area.
            if(vm.isReleaseMode()){
                // The remembered click lambda is rebuilt only when onClick changes.
                Image(com.briralia.handshop.R.drawable.img_proxy_plan_close.composePaint(), "",
                    modifier = Modifier.noRippleClick(onClick = remember(onClick){
                        {
                            onClick.invoke()
                        }
                    }).align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(horizontal = 11.dp)
                    )
            }
        }
    }
}
