package com.briralia.handshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.R;
import com.briralia.handshop.AccountHelper;
import com.briralia.handshop.Config;
import com.briralia.handshop.dialog.BaseDialog;
import com.briralia.handshop.fragment.ShareLiveFragment;
import com.briralia.handshop.helper.DynamicListHelper;
import com.briralia.handshop.helper.FileUploadHelper;
import com.briralia.handshop.helper.ImagePickHelper;
import com.briralia.handshop.helper.LiveHelper;
import com.briralia.handshop.http.BaseObserver;
import com.briralia.handshop.http.Data;
import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.http.HttpResult;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.briralia.handshop.others.activityutil.ActivityResultInfo;
import com.briralia.handshop.others.activityutil.ActivityResultUtil;
import com.briralia.handshop.utils.DataUtil;
import com.briralia.handshop.utils.ImageProxy;
import com.briralia.handshop.utils.KeyBoardUtils;
import com.briralia.handshop.utils.ViewUtils;
import com.briralia.handshop.view.RoundAngleFrameLayout;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 共享直播配置页面，只在初始化的时候调接口查询直播信息(包括直播的状态)
 */
@Deprecated
public class ShareLiveAct extends BasicAct {
    @BindView(com.briralia.beautiful.R.id.btn_back)
    ImageView btnBack;
    @BindView(com.briralia.beautiful.R.id.txt_title)
    TextView txtTitle;
    @BindView(com.briralia.beautiful.R.id.btn_right_txt)
    TextView btnRightTxt;
    @BindView(com.briralia.beautiful.R.id.btn_image_right)
    ImageView btnImageRight;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(com.briralia.beautiful.R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @BindView(com.briralia.beautiful.R.id.imgCover)
    ImageView imgCover;
    @BindView(com.briralia.beautiful.R.id.tvChangeCover)
    TextView tvChangeCover;
    @BindView(com.briralia.handshop.R.id.layoutImg)
    RoundAngleFrameLayout layoutImg;
    @BindView(com.briralia.handshop.R.id.tvLiveName)
    TextView tvLiveName;
    @BindView(com.briralia.handshop.R.id.imgEditLiveName)
    ImageView imgEditLiveName;
    @BindView(com.briralia.beautiful.R.id.tvLiveTime)
    TextView tvLiveTime;
    @BindView(com.briralia.beautiful.R.id.checkShare)
    CheckBox checkShare;
    @BindView(com.briralia.handshop.R.id.tvAddGoods)
    TextView tvAddGoods;
    @BindView(com.briralia.beautiful.R.id.layoutContent)
    FrameLayout layoutContent;
    @BindView(com.briralia.beautiful.R.id.btnSubmit)
    TextView btnSubmit;
    @BindView(com.briralia.beautiful.R.id.btnShare)
    TextView btnShare;
    @BindView(com.briralia.beautiful.R.id.tvHint)
    TextView tvHint;


    /**
     * Passing 0L as the own live id means none is known, so the other overload always asks the
     * server for one.
     */
    public static Observable<ActivityResultInfo> start(FragmentActivity activity, Long originLiveId) {
        return start(activity, originLiveId, 0L);
    }

    /**
     * Resolves the user's own copy of the shared live, then opens this screen. The returned
     * Observable emits once this screen delivers its result. The lookup runs on the io scheduler;
     * the activity is started back on the main thread.
     */
    public static Observable<ActivityResultInfo> start(FragmentActivity activity, long originLiveId, Long myLiveId) {
        //查询liveId, 异步处理。
        return Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap(b -> {
                    // A positive id skips the request. Null, zero or a negative id falls through
                    // to the server lookup.
                    if (myLiveId != null && myLiveId > 0) return Observable.just(myLiveId);
                    // A null result, null data or zero id all map to 0L, so the Intent always
                    // carries a long and 0 means "no own copy yet".
                    return HttpApiService.api.getSelfLiveBySourceLiveId(originLiveId)
                            .map(result -> result != null && result.getData() != null && !DataUtil.isZero(result.getData().getId()) ?
                                    result.getData().getId() : 0L);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(liveId -> new ActivityResultUtil(activity)
                        .startForResult(new Intent(activity, ShareLiveAct.class)
                                .putExtra("LIVE_ID", liveId)
                                .putExtra("LIVE_ORIGIN_ID", originLiveId)));
    }

    /**
     * myLiveId of 0 means no own copy exists. timingTime is epoch milliseconds, and 0 leaves the
     * start-time label unset.
     */
    private long timingTime, myLiveId, originLiveId;
    /**
     * coverPath is an uploaded URL, while localPath is a picked file not yet uploaded. coverPath
     * wins when both are set.
     */
    private String coverPath, liveName, anchorName, localPath;
    private ShareLiveFragment mFragment;

    @Override
    protected int layoutId() {
        return com.briralia.handshop.R.layout.act_share_live;
    }


    @Override
    protected void initView() {
        super.initView();
        //init data information
        txtTitle.setText("共享直播");
        // Both ids default to 0 when the extra is absent.
        this.myLiveId = getIntent().getLongExtra("LIVE_ID", 0);
        this.originLiveId = getIntent().getLongExtra("LIVE_ORIGIN_ID", 0);
        // Prefers the own copy and falls back to the source live. Example: LIVE_ID 0 and
        // LIVE_ORIGIN_ID 42 give 42.
        long requestId = myLiveId > 0 ? myLiveId : originLiveId;
        // The product list and the header below are both loaded for the same id.
        mFragment = ShareLiveFragment.newInstance(requestId);
        getSupportFragmentManager().beginTransaction()
                .replace(com.briralia.beautiful.R.id.layoutContent, mFragment)
                .commit();
        //init views information
        HttpApiService.createLifecycleRequest(HttpApiService.api.getLiveShopInfo(requestId), getLifecycle())
                .subscribe(new BaseObserver<Data<LiveShopInfo>>() {
                    @Override
                    protected void fire(Data<LiveShopInfo> data) throws Exception {
                        super.fire(data);
                        // Without data the fields keep their previous values and refreshLiveConfig
                        // is not called.
                        if (data.getData() != null) {
                            coverPath = data.getData().getImg();
                            liveName = data.getData().getName();
                            anchorName = data.getData().getNickName();
                            timingTime = data.getData().getStartTime();
                            // Only an existing own copy restores the share flag. A first share
                            // keeps the checkbox's layout state.
                            if (myLiveId > 0) {
                                checkShare.setChecked(data.getData().isEnableShareLive());
                            }
                            refreshLiveConfig();
                        }
                    }
                });
        // btnSubmit ("save and share") calls toSubmit(true). btnShare ("save") calls
        // toSubmit(false).
        btnSubmit.setText("保存并分享");
        btnShare.setText("保存");
    }

    /**
     * tvHint is null before binding and after unbind, so calls made at those times do nothing.
     */
    public void showHintVisible(boolean visible) {
        if (tvHint != null) {
            ViewUtils.setVisible(tvHint, visible);
        }
    }

    @OnClick({com.briralia.beautiful.R.id.btnSubmit,
            com.briralia.beautiful.R.id.btnShare,
            com.briralia.handshop.R.id.tvAddGoods,
            com.briralia.beautiful.R.id.btn_back,
            com.briralia.beautiful.R.id.tvChangeCover,
            com.briralia.handshop.R.id.imgEditLiveName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.briralia.beautiful.R.id.btn_back:
                finish();
                break;
            case com.briralia.handshop.R.id.tvAddGoods:
                // The current product list is handed over as the starting selection. The cast
                // requires the adapter's data to be an ArrayList.
                RelativeProductActivity.start(this, myLiveId, false, (ArrayList<OnlineProductInfo>) mFragment.getAdapter().getData())
                        .compose(HttpApiService.schedulersTransformer())
                        .as(HttpApiService.autoDisposable(getLifecycle()))
                        .subscribe(new BaseObserver<ActivityResultInfo>() {
                            @Override
                            protected void fire(ActivityResultInfo value) throws Exception {
                                super.fire(value);
                                // A result with no Intent adds nothing to the list.
                                if (value.getData() != null) {
                                    ArrayList<OnlineProductInfo> list = (ArrayList<OnlineProductInfo>) value.getData()
                                            .getSerializableExtra("data");
                                    mFragment.addData(list);
                                }
                            }
                        });
                break;
            case com.briralia.beautiful.R.id.btnSubmit:
                toSubmit(true);
                break;
            case com.briralia.beautiful.R.id.btnShare:
                toSubmit(false);
                break;
            case com.briralia.beautiful.R.id.tvChangeCover:
                ImagePickHelper.pickImage(this, false, 1, 0)
                        .as(HttpApiService.autoDisposable(getLifecycle()))
                        .subscribe(new BaseObserver<ActivityResultInfo>() {
                            @Override
                            protected void fire(ActivityResultInfo value) throws Exception {
                                super.fire(value);
                                Intent data = value.getData();
                                if (data != null) {
                                    List<String> paths = Matisse.obtainPathResult(data);
                                    if (paths != null && !paths.isEmpty()) {
                                        // Only the first picked path is used.
                                        localPath = paths.get(0);
                                        // Clearing coverPath makes refreshLiveConfig show the
                                        // local file, and lets uploadFile replace it with the new
                                        // URL.
                                        coverPath = null;
                                        refreshLiveConfig();
                                    }
                                }
                            }
                        });
                break;
            case com.briralia.handshop.R.id.imgEditLiveName:
                editLiveName();
                break;
        }
    }

    /**
     * With no local file, this emits true at once and coverPath stays as loaded. Otherwise it
     * uploads and sets coverPath to Config.ossBaseUrl plus the returned path. localPath is not
     * cleared, so every later submit uploads the file again.
     */
    private Observable<Boolean> uploadFile() {
        //上传图片更新coverPath，否则直接返回
        if (TextUtils.isEmpty(localPath)) {
            return Observable.just(true);
        } else {
            return FileUploadHelper.startUploadFile(this, localPath)
                    .map(filePath -> {
                        coverPath = Config.ossBaseUrl + filePath;
                        return true;
                    });
        }
    }

    /**
     * The order matters. The upload must finish before the sync so the sync sends the new cover.
     * The sync's returned id must be stored before the share dialog uses it. The list refresh and
     * finish happen only after every step succeeds.
     */
    private void toSubmit(boolean isToLive) {
        // Nothing is uploaded or synced until the fragment reports the product list as acceptable.
        if (!mFragment.isPass()) {
            ViewUtils.showToast("请先将直播商品加价转成自己的商品，再共享");
            return;
        }
        //保存并分享， 请求同步接口，并获取liveId 调用直播接口。
        uploadFile()
                .observeOn(Schedulers.io())
                .flatMap(o -> toSyncLive())
                .compose(HttpApiService.schedulersDataTransformer())
                .doOnNext(data -> myLiveId = data.getData() != null ? data.getData() : 0L)
                .flatMap(data -> LiveHelper.toLive(this, data.getData(), AccountHelper.getUser().getOrgId(), false, isToLive, 0L))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> {
                    // The share dialog appears only for the "save and share" path.
                    if (isToLive)
                        LiveHelper.platformShareDialogShow(value, myLiveId, null);
                })
                .as(HttpApiService.autoDisposable(getLifecycle()))
                .subscribe(new BaseObserver<Activity>(this, true, true) {
                    @Override
                    protected void fire(Activity activity) throws Exception {
                        super.fire(activity);
                        DynamicListHelper.notifyListDataChange();
                        ShareLiveAct.this.finish();
                    }
                });
    }

    /**
     * Builds the sync request from the screen state. Every product currently in the list goes into
     * addProductIds, and removals come from the fragment.
     */
    private Observable<HttpResult<Long>> toSyncLive() {
        List<OnlineProductInfo> list = mFragment.getAdapter().getData();
        List<Long> productIds = new ArrayList<>();
        for (OnlineProductInfo info : list) {
            productIds.add(info.getId());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sourceLiveId", originLiveId);
        // myLiveId is sent only once an own copy exists.
        if (myLiveId > 0) {
            params.put("myLiveId", myLiveId);
        }
        params.put("img", coverPath);
        params.put("name", liveName);
        // A checked box sends 2 and an unchecked one sends 1.
        params.put("isShare", checkShare.isChecked() ? 2 : 1);
        params.put("addProductIds", productIds);
        params.put("delProductIds", mFragment.getRemoveList());
        return HttpApiService.api.syncLive(params);
    }

    /**
     * Used both for the input length filter and for the hint text.
     */
    private int TITLE_MAX_LENGTH = 20;

    private void refreshLiveConfig() {
        // If both paths are null or empty, the cover image is left as it is.
        String showPath = coverPath != null ? coverPath : localPath != null ? localPath : null;
        if (!TextUtils.isEmpty(showPath))
            ImageProxy.load(showPath, imgCover, com.briralia.handshop.R.drawable.ic_default_color);
        if (liveName != null) tvLiveName.setText(liveName);
        // The format always appends the "live in progress" label, whatever the time.
        if (timingTime > 0)
            tvLiveTime.setText(new SimpleDateFormat("开播时间：yyyy-MM-dd HH:mm(正在直播)", Locale.CHINA)
                    .format(new Date(timingTime)));
    }

    /**
     * Opens a title dialog. liveName changes on confirm, and tvLiveName is updated from the value
     * the dialog emits.
     */
    private void editLiveName() {
        new BaseDialog<String>() {
            EditText etInput;

            @Override
            protected void initView() {
                ((TextView) contentView.findViewById(com.briralia.beautiful.R.id.tvTitle)).setText("修改直播间标题");
                etInput = contentView.findViewById(com.briralia.beautiful.R.id.etInput);
                // The filter truncates typed and pasted text to TITLE_MAX_LENGTH characters.
                InputFilter[] FILTERS = {new InputFilter.LengthFilter(TITLE_MAX_LENGTH)};
                etInput.setFilters(FILTERS);
                etInput.setText(tvLiveName.getText());
                etInput.setHint("长度1-" + TITLE_MAX_LENGTH + "个字");
                ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) etInput.getLayoutParams();
                // Five times the text size gives a multi-line box. Example: 42px text gives 210px.
                lp.height = (int) (etInput.getTextSize() * 5);
                etInput.setLayoutParams(lp);
                etInput.setGravity(Gravity.START | Gravity.TOP);
                // Puts the cursor after the prefilled title.
                Selection.setSelection(etInput.getText(), etInput.getText().length());

                TextView btnOk = contentView.findViewById(com.briralia.beautiful.R.id.btnOk);
                btnOk.setText("确定");
                btnOk.setOnClickListener(v -> {
                    // Text is trimmed, so a whitespace-only title counts as empty and is rejected.
                    String countPrice = etInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(countPrice)) {
                        // liveName is set here, so the next sync sends it even before the text
                        // view updates.
                        liveName = countPrice;
                        onObserverDataChange(countPrice);
                        dismiss();
                    } else {
                        ViewUtils.showToast("标题不能为空");
                    }
                });
                contentView.findViewById(com.briralia.beautiful.R.id.btnCancel).setOnClickListener(v -> dismiss());

            }

            @Override
            public void hideKeyBoard() {
                super.hideKeyBoard();
                // Both clears focus from the input and closes the keyboard.
                ViewUtils.disableFocus(etInput);
                KeyBoardUtils.closeKeybord(etInput, getContext());
            }

            @Override
            public void show() {
                super.show();
                // The keyboard is opened after super.show() so the input is already on screen.
                KeyBoardUtils.openKeybord(ShareLiveAct.this, etInput);
            }

            @Override
            protected boolean isShowAnimation() {
                return false;
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }

            @Override
            public int getLayoutId() {
                return com.briralia.handshop.R.layout.dialog_common_input;
            }
        }
                .rxShow()
                .as(HttpApiService.autoDisposable(getLifecycle()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void fire(String value) throws Exception {
                        super.fire(value);
                        tvLiveName.setText(value);
                    }
                });
    }


}
