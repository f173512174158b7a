package com.briralia.handshop.view.home

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.liveplan.ActivityPlanManagerActivity

/** The activity plan module (activityPlan) of a DIY home: the plan figures; opens 我的活动中心. */
class ActivityPlanView(activity: FragmentActivity) :
    HomeFiguresView(activity, { activity.startActivity(Intent(activity, ActivityPlanManagerActivity::class.java)) })
