/*
 * The picker is set up through this stub's own intent extras; Matisse keeps its settings in a
 * shared selection spec filled by Matisse.from(...).choose(...).
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;

import java.util.ArrayList;

/**
 * Stand-in for Matisse's picker screen (com.zhihu.matisse, not served by Maven Central): lists the
 * device's pictures and/or videos from the MediaStore (newest first) as a plain multiple-choice
 * list; the confirm button returns RESULT_OK with the checked files' paths (in list order) in
 * Matisse.EXTRA_RESULT_SELECTION_PATH, back returns RESULT_CANCELED. Needs a manifest entry.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_IMAGES = "matisse_images";
    public static final String EXTRA_VIDEOS = "matisse_videos";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A value below 1 is raised to 1 here, where Matisse's maxSelectable throws
        // IllegalArgumentException.
        maxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        if (intent.getBooleanExtra(EXTRA_IMAGES, true)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (intent.getBooleanExtra(EXTRA_VIDEOS, false)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(path.substring(path.lastIndexOf('/') + 1));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxSelectable) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "at most " + maxSelectable, Toast.LENGTH_SHORT).show();
            }
        });
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void query(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no readable media store (permission refused): nothing listed
        }
    }

    private void confirm() {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        // Only the path list is returned; Matisse's picker also returns the picked items' content
        // Uris under a separate extra.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, picked));
        finish();
    }
}
