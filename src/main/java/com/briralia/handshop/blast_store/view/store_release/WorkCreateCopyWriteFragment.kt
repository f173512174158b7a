package com.briralia.handshop.blast_store.view.store_release

import androidx.fragment.app.Fragment

/**
 * The page 添加更多片段 of the store release opens (to write copy for more works). No file of the
 * program holds its content, so it shows nothing and sets no result; the release list reloads only
 * when it reports RESULT_OK.
 */
class WorkCreateCopyWriteFragment : Fragment()
