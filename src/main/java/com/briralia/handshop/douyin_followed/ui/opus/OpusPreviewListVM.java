package com.briralia.handshop.douyin_followed.ui.opus;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briralia.handshop.blast_store.model.VideoData;
import com.briralia.handshop.douyin_followed.entity.OpusResp;
import com.briralia.handshop.helper.DouYinVideoRecShareHelper;
import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.http.RequestObserver;
import com.briralia.handshop.utils.ViewUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The works preview list: where its pages come from ([apiUrl] with the opener's search
 * parameters), the work shown, and what is done to one (delete, its copywriting, publish to or
 * open in Douyin). A list of a store album's materials ([isPhoto]) is read as works made.
 */
public class OpusPreviewListVM extends ViewModel {

    /** The store album's materials list, the one list whose items are materials, not works. */
    static final String PHOTO_LIST_URL = "shop/code/video/list";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String apiUrl = "";
    private Long bossOrgId;
    private boolean fromRecord;
    private boolean showEdit;
    /** A work was made again from its template while the list was open. */
    private boolean needRefreshList;
    private final MutableLiveData<OpusResp> curOpusResp = new MutableLiveData<>();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl == null ? "" : apiUrl;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public void setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
    }

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }

    public boolean getShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public void setNeedRefreshList(boolean needRefreshList) {
        this.needRefreshList = needRefreshList;
    }

    public MutableLiveData<OpusResp> getCurOpusResp() {
        return curOpusResp;
    }

    /** The list holds a store album's materials. */
    public boolean isPhoto() {
        return PHOTO_LIST_URL.equals(apiUrl);
    }

    /** Each work of the works records can be deleted from its page. */
    public boolean isShowDel() {
        return fromRecord && !isPhoto();
    }

    /** Works (not materials) have copywriting to change and are shared as made works. */
    public boolean isShowChange() {
        return !isPhoto();
    }

    /** Loads the page that [params] names from [url]; [result] gets null when it fails. */
    public void loadData(Activity activity, String url, Map<String, Object> params, Function1<List<Object>, Unit> result) {
        HttpApiService.api.opusPreviewList(url, params)
                .compose(HttpApiService.schedulersTransformer())
                .subscribe(new RequestObserver<JsonNode>(activity, false) {
                    @Override
                    public void onSucceed(JsonNode data) {
                        result.invoke(toOpusList(data));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        result.invoke(null);
                    }
                });
    }

    /** The page's works (the list's items, as the list page holds them). */
    private List<Object> toOpusList(JsonNode data) {
        List<Object> list = new ArrayList<>();
        if (data == null) return list;
        JsonNode items = data.isArray() ? data : data.path("list");
        try {
            for (JsonNode item : items) {
                if (isPhoto()) list.add(fromMaterial(MAPPER.treeToValue(item, VideoData.class)));
                else list.add(MAPPER.treeToValue(item, OpusResp.class));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** A store album's video as a work made: its video, who added it and when, where it was shot. */
    static OpusResp fromMaterial(VideoData videoData) {
        OpusResp opus = new OpusResp();
        opus.setId(videoData.getId());
        opus.setOrgId(videoData.getOrgId());
        opus.setResultVideoUrl(videoData.getVideoUrl());
        opus.setCoverUrl(videoData.getCoverUrl());
        opus.setSyntheStatus(2);
        opus.setStaffInfo(videoData.getStaffInfo());
        opus.setUpdateTime(videoData.getUpdateTime());
        opus.setCity(videoData.getCity());
        opus.setShopName(videoData.getShopName());
        opus.setCopyWriting(videoData.getCopyWriting());
        opus.setTopics(videoData.getTopics().isEmpty() ? null : String.join(" ", videoData.getTopics()));
        return opus;
    }

    /** Reads the work [id] in full; it becomes the work shown. */
    public void getOpusRespDetails(Context context, long id) {
        HttpApiService.api.opusDetail(id)
                .compose(HttpApiService.schedulersTransformer())
                .subscribe(new RequestObserver<OpusResp>(context, false) {
                    @Override
                    public void onSucceed(OpusResp data) {
                        if (data != null) curOpusResp.setValue(data);
                    }
                });
    }

    public String getCopywriting(OpusResp opus) {
        return getCopywriting(opus, false);
    }

    /**
     * The work's copywriting. With [change] (or none yet) another one of its template is asked
     * for; when it arrives the work is shown again with it.
     */
    public String getCopywriting(OpusResp opus, boolean change) {
        if (change || opus.getCopyWriting().isEmpty()) {
            HttpApiService.api.randomCopywriting(opus.getTemplateId(), opus.getId())
                    .compose(HttpApiService.schedulersTransformer())
                    .subscribe(new RequestObserver<String>() {
                        @Override
                        public void onSucceed(String data) {
                            if (data == null || data.isEmpty()) return;
                            opus.setCopyWriting(data);
                            curOpusResp.setValue(opus);
                        }
                    });
        }
        return opus.getCopyWriting();
    }

    /** Deletes the album material [id] (of the album and type in [params]). */
    public void delPhoto(Activity activity, Map<String, Object> params, Long id, Function0<Unit> done) {
        java.util.HashMap<String, Object> body = new java.util.HashMap<>();
        body.put("photoId", params.get("photoId"));
        body.put("materialType", params.get("materialType"));
        body.put("ids", Collections.singletonList(id));
        HttpApiService.api.shopVideoDelete(body)
                .compose(HttpApiService.schedulersTransformer())
                .subscribe(new RequestObserver<JsonNode>(activity, true) {
                    @Override
                    public void onSucceed(JsonNode data) {
                        done.invoke();
                    }
                });
    }

    /** Deletes the work record [id]. */
    public void del(Context context, Long id, Function0<Unit> done) {
        HttpApiService.api.opusDelete(id)
                .compose(HttpApiService.schedulersTransformer())
                .subscribe(new RequestObserver<JsonNode>(context, true) {
                    @Override
                    public void onSucceed(JsonNode data) {
                        done.invoke();
                    }
                });
    }

    /** Hands [found] the Douyin video id of the sent work [id], or says that it was deleted there. */
    public void checkDel(Activity activity, long id, Function1<String, Unit> found) {
        HttpApiService.api.opusDouyinVideoId(id)
                .compose(HttpApiService.schedulersTransformer())
                .subscribe(new RequestObserver<String>(activity, true) {
                    @Override
                    public void onSucceed(String data) {
                        if (data == null || data.isEmpty()) ViewUtils.showToast("抖音视频已删除");
                        else found.invoke(data);
                    }
                });
    }

    /** Publishes the work to Douyin, with its copywriting, for the shop [bossOrgId]. */
    public void shareDouyin(Activity activity, OpusResp opus, Long bossOrgId) {
        Long id = opus.getId();
        DouYinVideoRecShareHelper.INSTANCE.release(activity, id == null ? 0L : id, getCopywriting(opus), isPhoto() ? 2 : 1);
    }
}
