package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.PhotoInfo
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.lifecycleRequest

/**
 * Picks one of the shop's albums ([TYPE_PHOTO], the only type asked for) and hands it back as
 * [SELECT_DATA] with RESULT_OK. The albums come from the backend, so no storage permission is
 * needed for [PARAM_CHECK_PERMISSION].
 */
class SelectImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选择相册"
        val listView = ListView(this)
        setContentView(listView)
        HttpApiService.api.photoList(AccountHelper.getUser().orgId)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<PhotoInfo>>() {
                override fun onSucceed(data: List<PhotoInfo>?) {
                    val albums = data.orEmpty()
                    listView.adapter = ArrayAdapter(
                        this@SelectImageActivity,
                        android.R.layout.simple_list_item_1,
                        albums.map { it.name }
                    )
                    listView.setOnItemClickListener { _, _, position, _ ->
                        setResult(Activity.RESULT_OK, Intent().putExtra(SELECT_DATA, albums[position]))
                        finish()
                    }
                }
            })
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_CHECK_PERMISSION = "PARAM_CHECK_PERMISSION"
        const val TYPE_PHOTO = 1
        const val REQUEST_CODE = 0x51
        const val SELECT_DATA = "SELECT_DATA"
    }
}
