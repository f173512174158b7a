package com.briralia.handshop.business_school.file

import com.briralia.handshop.fragment.OrgNewMomentsFragment
import com.briralia.handshop.modle.Res.AllMomentInfo

/**
 * The files of a shop's DIY module; its callers use only its row adapter.
 */
class OrgNewFileMomentFragment {

    /** The rows, drawn as the moments' rows are. */
    class ItemsAdapter(data: List<AllMomentInfo>?) : OrgNewMomentsFragment.ItemsAdapter(data)
}
