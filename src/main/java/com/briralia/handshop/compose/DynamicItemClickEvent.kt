/*
 * Defines every click action a dynamic item can report. Most are data-free singletons, and
 * MoreEvent and CheckChangedEvent carry values. Because the class is sealed, a when over these
 * events can be exhaustive.
 */
package com.briralia.handshop.compose

sealed class DynamicItemClickEvent {
    object EditDynamicEvent : DynamicItemClickEvent()
    object ShareDynamicEvent : DynamicItemClickEvent()
    object DownloadDynamicEvent : DynamicItemClickEvent()
    object SyncDynamicEvent : DynamicItemClickEvent()
    object SyncShareDynamicEvent : DynamicItemClickEvent()
    object DynamicDetailEvent : DynamicItemClickEvent()
    object VisitorInfoEvent : DynamicItemClickEvent()
    object SpreadInfoEvent : DynamicItemClickEvent()
    object RelationContentInfoEvent : DynamicItemClickEvent()
    /**
     * As a data class, two MoreEvents with equal height and offset compare equal.
     */
    data class MoreEvent(val viewHeight:Int, val offsetY:Float) : DynamicItemClickEvent()
    object ToppingEvent : DynamicItemClickEvent()
    object DeleteEvent : DynamicItemClickEvent()
    object ShowDynamicCheckInfoEvent : DynamicItemClickEvent()
    /**
     * Carries the checkbox's new checked state.
     */
    data class CheckChangedEvent(val isChecked:Boolean) : DynamicItemClickEvent()
    object ZeroDollarEvent : DynamicItemClickEvent()
}
