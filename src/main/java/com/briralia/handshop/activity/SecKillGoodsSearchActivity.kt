package com.briralia.handshop.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.SecKillStatusFragment
import com.briralia.handshop.helper.SearchHelper
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.TitleBar

/** Searches the seckill activities of every status by name; closing one here marks its row closed. */
class SecKillGoodsSearchActivity : BaseNoMvpActivity() {

    private val listFragment = SecKillStatusFragment.newInstance(-1)

    override fun layoutId() = R.layout.activity_simple_search

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.titleBar).setTitle("搜索秒杀活动")
        supportFragmentManager.beginTransaction()
            .add(com.briralia.beautiful.R.id.layoutListContent, listFragment).commit()
        val content = findViewById<FrameLayout>(R.id.layoutListContent)
        content.visibility = View.GONE
        object : SearchHelper() {
            override fun startSearch(keyWord: String) {
                super.startSearch(keyWord)
                // An empty key word hides the list, as the simple search does.
                if (!TextUtils.isEmpty(keyWord)) {
                    listFragment.startSearch(keyWord, "")
                    content.visibility = View.VISIBLE
                } else {
                    content.visibility = View.GONE
                }
            }

            override fun startImageSearch(imgFingerprints: List<String>) {}

            override fun startUploadImage() {}

            override fun uploadImageError() {}
        }.apply {
            findViewById<ImageView>(R.id.btnPickPicture).visibility = View.GONE
            init(findViewById(R.id.etSearch), null, null, findViewById(R.id.btnClear), this@SecKillGoodsSearchActivity)
        }
        ViewUtils.enableFocus(findViewById<EditText>(R.id.etSearch))
    }
}
