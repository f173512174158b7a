/*
 * Shows a staff course list screen with a title bar, a back button and a search box, and embeds a
 * ContentListFra in the content area. ContentListFra requests courses ten per page from
 * HttpApiService, using the keyword stored by startSearch. It passes each result to refreshing, or
 * calls refreshingFail on error. Tapping the search box opens MSearchFragment, which hosts another
 * ContentListFra and can call startSearch on it. Tapping a row opens CourseDetailsFragment with
 * that course's id.
 */
package com.briralia.handshop.business_school.staff_course

import android.os.Bundle
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.business_school.course_details.CourseDetailsFragment
import com.briralia.handshop.business_school.course_details.CourseListData
import com.briralia.handshop.databinding.FraStaffCourseBinding
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.MSearchFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter

class StaffCourseFra : BaseDBFragment<FraStaffCourseBinding>() {
    override fun initView() {
        binding.titleLayout.txtTitle.text = "商学院"
        binding.titleLayout.btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.flSearch.setOnClickListener {
            MSearchFragment.start(requireContext(), ContentListFra::class.java, Bundle())
        }
        // The first read of contentFra here creates the lazy instance, and it is then placed into
        // R.id.content_view.
        replaceFragment(contentFra, R.id.content_view)
    }

    override fun layoutId(): Int = R.layout.fra_staff_course

    /**
     * Because it is lazy, a repeated initView reuses this one instance rather than building a new
     * list fragment.
     */
    val contentFra by lazy { ContentListFra() }

    class ContentListFra : ListViewFragment<CourseListData, IPresenter<*>>() {
        override fun initView() {
            super.initView()
            isInit = true
            // The first page loads as soon as the view is set up, rather than on resume, since
            // loadDataOnResume returns false.
            loadData(1)
        }

        override fun loadDataOnResume(): Boolean = false

        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            // Null and empty input both become null, so each request sends the same keyword for
            // them; the search then restarts from page 1.
            this.keyWord = if (keyWord.isNullOrEmpty()) null else keyWord
            loadData(1)
        }

        /**
         * Stored rather than passed along, because each loadData call, including later pages,
         * reads it.
         */
        private var keyWord: String? = null
        override fun getAdapter(): StaffCourseAdapter {
            return StaffCourseAdapter().apply {
                setOnItemClickListener { adapter, view, position ->
                    getItem(position)
                        ?.let {
                            // getItem can return null, and in that case the click does nothing.
                            CourseDetailsFragment.start(requireActivity(), it.id)
                        }
                }
            }
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // The page size is fixed at 10, and lifeOnMain(this) ties the subscription to this
            // fragment and delivers results on the main thread.
            HttpApiService.createRequest(HttpApiService.api.getStaffCourse(keyWord, pageIndex, 10))
                .lifeOnMain(this)
                .subscribe(object : RequestObserver<List<CourseListData>>() {
                    override fun onSucceed(data: List<CourseListData>) {
                        refreshing(data)
                    }

                    override fun onError(code: Int, msg: String?) {
                        refreshingFail()
                    }

                })
        }
    }
}
