package com.briralia.handshop.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briralia.handshop.Exception.AppException;
import com.briralia.handshop.MApplication;
import com.briralia.handshop.R;
import com.briralia.handshop.modle.ShareInfo;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.share.ShareFileHelper;
import com.briralia.handshop.sharecomponents.ShareWay;
import com.briralia.handshop.utils.FileUtils;
import com.briralia.handshop.utils.ImageProxy;
import com.briralia.handshop.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One page of the poster screen ({@link PosterShellFragment}): a poster drawn from the share, with
 * the title and price the screen sets and the share's sun code. {@link #obtainPosterFile()} gives
 * the poster as a PNG file to share: the image the server made ({@link #getPosterNetPath()}), else
 * the page's {@link #getContent()} drawn at {@link #getContentWidth()} x
 * {@link #getContentHeight()}. Pages built from arguments do so in {@link #initView(Bundle)}.
 */
public abstract class ShareFragment extends BaseFragment<IPresenter<?>> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initView(args);
        }
    }

    /** Builds the page from its arguments, after {@link #initView()}. */
    protected void initView(Bundle args) {
    }

    /** The view drawn as the poster. */
    public View getContent() {
        return findViewById(R.id.layoutPosterContent);
    }

    public int getContentWidth() {
        View content = getContent();
        return content == null ? 0 : content.getWidth();
    }

    public int getContentHeight() {
        View content = getContent();
        return content == null ? 0 : content.getHeight();
    }

    /** The share's mini program sun code, once it is had. */
    public void obtainSunCode(Bitmap bitmap) {
        ImageView view = findViewById(R.id.imgPosterSunCode);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public TextView getMoneyTextView() {
        return findViewById(R.id.tvPosterMoney);
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.tvPosterTitle);
    }

    /** The price's text size, in sp. */
    public int getMoneySize() {
        return 18;
    }

    /** The price in fen; -1 (or none) hides it. */
    public void setMoney(BigDecimal money) {
        TextView view = getMoneyTextView();
        if (view == null) {
            return;
        }
        if (money == null || money.signum() < 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getMoneySize());
        view.setText("¥" + money.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    public void setTitle(String title) {
        TextView view = getTitleTextView();
        if (view != null && title != null) {
            view.setText(title);
        }
    }

    /** Whether the screen's price choices show on this page; null leaves it to the screen. */
    public Integer radioGroupVisible() {
        return null;
    }

    /** Readies the page for drawing; emits true to go on. */
    public Observable<Boolean> startShare() {
        return Observable.just(true);
    }

    /** After the poster was drawn. */
    public void endShare() {
    }

    /** The poster file's name, without extension. */
    public String getFileName() {
        String shareId = ShareInfo.getInstance().getShareId();
        return "poster_" + (shareId == null ? System.currentTimeMillis() : shareId);
    }

    /** The address of a poster the server made, or null when the page draws its own. */
    public String getPosterNetPath() {
        return null;
    }

    /** The poster as a PNG file; emits its path. */
    public Observable<String> obtainPosterFile() {
        return startShare()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ok -> {
                    String netPath = getPosterNetPath();
                    if (netPath != null && !netPath.isEmpty()) {
                        return Observable.fromCallable(() -> {
                            File file = ShareFileHelper.downloadMediaFile(MApplication.getInstance(),
                                    ImageProxy.makeHttpUrl(netPath), ShareWay.WECHAT);
                            if (file == null) {
                                throw new AppException("海报下载失败，请重试");
                            }
                            return file.getAbsolutePath();
                        }).subscribeOn(Schedulers.io());
                    }
                    View content = getContent();
                    if (content == null || getContentWidth() <= 0 || getContentHeight() <= 0) {
                        return Observable.<String>error(new AppException("海报还未生成，请稍后重试"));
                    }
                    Bitmap bitmap = ViewUtils.getBitmapFromViewNotLayout(content, content.getWidth(), content.getHeight());
                    if (getContentWidth() != content.getWidth() || getContentHeight() != content.getHeight()) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, getContentWidth(), getContentHeight(), true);
                    }
                    Bitmap poster = bitmap;
                    return Observable.fromCallable(() -> {
                        File file = new File(FileUtils.getDefaultProviderFolder(MApplication.getInstance()), getFileName() + ".png");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        return file.getAbsolutePath();
                    }).subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::endShare);
    }
}
