package com.briralia.handshop.fragment

import com.briralia.handshop.task.SubTaskInfo

/** A task being released: its steps (sub-tasks). */
class TaskReleaseInfo(val taskSteps: List<SubTaskInfo>?)
