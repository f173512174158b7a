package com.briralia.handshop.fragment

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The headquarters' albums a store can add materials from, with their video and picture counts. */
class HQVideoVM : ViewModel() {

    val photoInfoListState: SnapshotStateList<PhotoInfo> = mutableStateListOf()

    /** Reads the albums of the headquarters org [topOrgId]. */
    fun refresh(topOrgId: Long) {
        HttpApiService.api.photoList(topOrgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<List<PhotoInfo>>() {
                override fun onSucceed(data: List<PhotoInfo>?) {
                    photoInfoListState.clear()
                    photoInfoListState.addAll(data.orEmpty())
                }
            })
    }
}
