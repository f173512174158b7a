/*
 * Holds the picker settings set by chained calls; forResult loads and filters the media, then
 * checks each tick against the size, kind and count limits before adding it to the selection.
 */
package com.luck.picture.lib.basic;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnSelectFilterListener;
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): the
 * picker's settings, and forResult, which lists the device's pictures and/or videos from the
 * MediaStore (newest first, without those the filters leave out) in a plain multiple-choice dialog
 * and hands the picked ones to the callback in the order picked (onCancel when dismissed).
 */
public class PictureSelectionModel {

    private final Context context;
    private final int mimeType;
    private ImageEngine imageEngine;
    /**
     * Stored but never applied: the dialog keeps the system look, whereas the library themes its
     * gallery with this style.
     */
    private PictureSelectorStyle style;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private boolean withSelectVideoImage;
    private long selectMaxFileSize;
    private long filterMaxFileSizeKb;
    private int filterVideoMaxSecond;
    private int filterVideoMinSecond;
    private int recordVideoMaxSecond;
    private OnSelectFilterListener selectFilterListener;
    private OnSelectLimitTipsListener selectLimitTipsListener;

    PictureSelectionModel(Context context, int mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        this.style = style;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setMaxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    /** Whether pictures and videos may be picked together (else only the first kind picked). */
    public PictureSelectionModel isWithSelectVideoImage(boolean with) {
        this.withSelectVideoImage = with;
        return this;
    }

    /** Largest file that may be picked, in bytes (0: no limit). */
    public PictureSelectionModel setSelectMaxFileSize(long bytes) {
        this.selectMaxFileSize = bytes;
        return this;
    }

    /** Largest file listed, in KB (0: no limit). */
    public PictureSelectionModel setFilterMaxFileSize(long kb) {
        this.filterMaxFileSizeKb = kb;
        return this;
    }

    /** Longest video listed, in seconds (0: no limit). */
    public PictureSelectionModel setFilterVideoMaxSecond(int seconds) {
        this.filterVideoMaxSecond = seconds;
        return this;
    }

    /** Shortest video listed, in seconds (0: no limit). */
    public PictureSelectionModel setFilterVideoMinSecond(int seconds) {
        this.filterVideoMinSecond = seconds;
        return this;
    }

    /** Longest video recorded with the camera, in seconds; the stand-in does not record. */
    public PictureSelectionModel setRecordVideoMaxSecond(int seconds) {
        this.recordVideoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel setSelectFilterListener(OnSelectFilterListener listener) {
        this.selectFilterListener = listener;
        return this;
    }

    public PictureSelectionModel setSelectLimitTipsListener(OnSelectLimitTipsListener listener) {
        this.selectLimitTipsListener = listener;
        return this;
    }

    private static boolean isVideo(LocalMedia media) {
        return media.getMimeType() != null && media.getMimeType().startsWith("video");
    }

    private boolean listed(LocalMedia media) {
        if (filterMaxFileSizeKb > 0 && media.getSize() > filterMaxFileSizeKb * 1024) {
            return false;
        }
        if (isVideo(media)) {
            long seconds = media.getDuration() / 1000;
            if (filterVideoMaxSecond > 0 && seconds > filterVideoMaxSecond) {
                return false;
            }
            if (filterVideoMinSecond > 0 && seconds < filterVideoMinSecond) {
                return false;
            }
        }
        return true;
    }

    private void query(Uri uri, boolean video, List<LocalMedia> out) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED};
        // No storage permission is requested here, unlike the library's picker, which asks for it
        // itself.
        try (Cursor cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                LocalMedia media = new LocalMedia();
                long id = cursor.getLong(0);
                media.setId(id);
                media.setPath(ContentUris.withAppendedId(uri, id).toString());
                media.setRealPath(cursor.getString(1));
                media.setMimeType(cursor.getString(2));
                media.setFileName(cursor.getString(3));
                media.setSize(cursor.getLong(4));
                media.setWidth(cursor.getInt(5));
                media.setHeight(cursor.getInt(6));
                if (video) {
                    media.setDuration(cursor.getLong(8));
                }
                if (listed(media)) {
                    out.add(media);
                }
            }
        } catch (RuntimeException e) {
            // no readable media store (permission refused): nothing listed
        }
    }

    private List<LocalMedia> loadMedia() {
        List<LocalMedia> media = new ArrayList<>();
        if (mimeType != SelectMimeType.TYPE_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, media);
        }
        if (mimeType != SelectMimeType.TYPE_IMAGE) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, media);
        }
        return media;
    }

    /** Why the item may not be added to the selection, or null when it may. */
    private String limit(List<LocalMedia> selected, LocalMedia media) {
        if (selectMaxFileSize > 0 && media.getSize() > selectMaxFileSize) {
            return "file too large";
        }
        int videos = 0;
        boolean hasImage = false;
        for (LocalMedia m : selected) {
            if (isVideo(m)) {
                videos++;
            } else {
                hasImage = true;
            }
        }
        if (!withSelectVideoImage && !selected.isEmpty() && (isVideo(media) ? hasImage : videos > 0)) {
            return "pictures and videos cannot be picked together";
        }
        if (isVideo(media) && videos >= maxVideoSelectNum) {
            return "at most " + maxVideoSelectNum + " videos";
        }
        if (selected.size() >= maxSelectNum) {
            return "at most " + maxSelectNum + " items";
        }
        return null;
    }

    private void tip(LocalMedia media, int limitType, String tips) {
        if (selectLimitTipsListener == null || !selectLimitTipsListener.onSelectLimitTips(context, media, limitType, tips)) {
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
        }
    }

    public void forResult(final OnResultCallbackListener<LocalMedia> callback) {
        // The media store is read on the calling thread before the dialog opens, whereas the
        // library loads its gallery in the background.
        final List<LocalMedia> media = loadMedia();
        final List<LocalMedia> selected = new ArrayList<>();
        String[] names = new String[media.size()];
        for (int i = 0; i < names.length; i++) {
            LocalMedia m = media.get(i);
            names[i] = isVideo(m) ? m.getFileName() + " (" + m.getDuration() / 1000 + "s)" : m.getFileName();
        }
        final boolean[] delivered = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, new boolean[names.length], (d, which, isChecked) -> {
                    LocalMedia item = media.get(which);
                    ListView list = ((AlertDialog) d).getListView();
                    if (isChecked) {
                        String reason = limit(selected, item);
                        if (reason != null) {
                            tip(item, reason.startsWith("file") ? OnSelectLimitTipsListener.LIMIT_FILE_SIZE
                                    : OnSelectLimitTipsListener.LIMIT_COUNT, reason);
                            list.setItemChecked(which, false);
                        } else if (selectFilterListener != null && selectFilterListener.onSelectFilter(item, false)) {
                            list.setItemChecked(which, false);
                        } else {
                            selected.add(item);
                        }
                    } else {
                        if (selectFilterListener != null && selectFilterListener.onSelectFilter(item, true)) {
                            list.setItemChecked(which, true);
                        } else {
                            selected.remove(item);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    delivered[0] = true;
                    if (callback != null) {
                        callback.onResult(new ArrayList<>(selected));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!delivered[0] && callback != null) {
                delivered[0] = true;
                callback.onCancel();
            }
        });
        dialog.show();
    }
}
