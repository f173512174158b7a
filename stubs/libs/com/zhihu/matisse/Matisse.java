package com.zhihu.matisse;

import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse (com.zhihu.matisse, not served by Maven Central): the picker's result
 * contract. MatisseActivity (started with pickIntent and startActivityForResult) returns the
 * picked files' paths in the result Intent; obtainPathResult reads them back.
 */
public final class Matisse {

    /** Result extra: ArrayList of the picked files' paths. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    /** The picked paths in the result Intent (empty when there are none). */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /**
     * Intent that starts the picker.
     *
     * @param maxSelectable most files that may be picked
     * @param images whether pictures are listed
     * @param videos whether videos are listed
     */
    public static Intent pickIntent(Context context, int maxSelectable, boolean images, boolean videos) {
        return new Intent(context, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_IMAGES, images)
                .putExtra(MatisseActivity.EXTRA_VIDEOS, videos);
    }
}
