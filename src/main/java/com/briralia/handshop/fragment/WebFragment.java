package com.briralia.handshop.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briralia.handshop.R;
import com.briralia.handshop.mvp.IPresenter;

/**
 * An in-app web page. Its arguments: "loadUrl", "title" (empty: the page's own title),
 * "isBack" (show the back button), "isShare", "description", "articleicon" and "haveTitle"
 * (show the title bar).
 * <p>
 * The page can talk to the app through the {@code android} JavaScript object: set the status
 * bar colour, show or hide the bottom tabs, take over the back button, close the page.
 */
public class WebFragment extends BaseFragment<IPresenter> {

    public static final String JS_BRIDGE_NAME = "android";

    protected WebView webview;
    protected View headTitle;
    protected View btnBack;
    protected TextView tvWebTitle;
    protected ProgressBar progressBar;

    /** The address shown. */
    protected String loadUrl = "";
    protected String title = "";
    protected boolean isBack = true;
    protected boolean isShare;
    protected boolean haveTitle = true;
    protected String description = "";
    protected String articleicon = "";

    public static WebFragment newInstance(String loadUrl, String title, boolean haveTitle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(obtainArgs(loadUrl, title, haveTitle));
        return fragment;
    }

    /** The arguments of a web page with a back button and no sharing. */
    public static Bundle obtainArgs(String loadUrl, String title, boolean haveTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        bundle.putString("title", title == null ? "" : title);
        bundle.putBoolean("isBack", true);
        bundle.putBoolean("isShare", false);
        bundle.putString("description", "");
        bundle.putString("articleicon", "");
        bundle.putBoolean("haveTitle", haveTitle);
        return bundle;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected final void initView() {
        initView(getArguments());
    }

    /** Called with the fragment's arguments once the views exist; loads the page. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("loadUrl");
            loadUrl = url == null ? "" : url;
            String argTitle = args.getString("title");
            title = argTitle == null ? "" : argTitle;
            isBack = args.getBoolean("isBack", true);
            isShare = args.getBoolean("isShare", false);
            haveTitle = args.getBoolean("haveTitle", true);
            description = args.getString("description", "");
            articleicon = args.getString("articleicon", "");
        }
        webview = content.findViewById(R.id.webview);
        headTitle = content.findViewById(R.id.headTitle);
        btnBack = content.findViewById(R.id.btnBack);
        tvWebTitle = content.findViewById(R.id.tvWebTitle);
        progressBar = content.findViewById(R.id.webProgress);

        headTitle.setVisibility(haveTitle ? View.VISIBLE : View.GONE);
        btnBack.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        btnBack.setOnClickListener(v -> {
            if (!onBackPressed()) {
                close();
            }
        });
        tvWebTitle.setText(title);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && tvWebTitle != null && pageTitle != null
                        && !pageTitle.startsWith("http")) {
                    tvWebTitle.setText(pageTitle);
                }
            }
        });
        setWebViewClient();
        if (!TextUtils.isEmpty(loadUrl)) {
            webview.loadUrl(loadUrl);
        }
    }

    /** Sets the page's WebViewClient; subclasses hook the page loads here. */
    public void setWebViewClient() {
        webview.setWebViewClient(new MWebViewClient());
    }

    /**
     * Hands the back button to the page when it asked for it, else goes back in the page's
     * history; false when there is none (the host then closes).
     */
    public boolean onBackPressed() {
        if (webview != null && "1".equals(webview.getTag(R.id.h5_go_back))) {
            webview.evaluateJavascript("customLeftCallBack()", null);
            return true;
        }
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    /** The page asks for a status bar colour. */
    public void setStatusBarColor(int color) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** The page asks to show or hide the bottom tabs of the hosting screen. */
    public void setBottomTabMenuVisibility(int visibility) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webview != null) {
            webview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webview != null) {
            webview.removeJavascriptInterface(JS_BRIDGE_NAME);
            webview.stopLoading();
            webview.destroy();
            webview = null;
        }
        super.onDestroyView();
    }

    /**
     * Keeps web addresses in the page and hands other schemes (tel:, weixin:, …) to the apps
     * that open them.
     */
    public static class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                    || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                    || "javascript".equalsIgnoreCase(scheme)) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // No app opens this address; the page stays.
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /** What the page may call, as {@code android.xxx(...)}; runs on the main thread. */
    public class JsBridge {

        @JavascriptInterface
        public void setStatusBarColor(String color) {
            runOnPage(() -> {
                try {
                    WebFragment.this.setStatusBarColor(Color.parseColor(color));
                } catch (IllegalArgumentException ignored) {
                    // Not a colour: nothing to set.
                }
            });
        }

        @JavascriptInterface
        public void setBottomTabMenuVisibility(boolean visible) {
            runOnPage(() -> WebFragment.this.setBottomTabMenuVisibility(
                    visible ? View.VISIBLE : View.GONE));
        }

        /** "1": the page handles the back button itself (customLeftCallBack). */
        @JavascriptInterface
        public void setH5GoBack(String flag) {
            runOnPage(() -> {
                if (webview != null) {
                    webview.setTag(R.id.h5_go_back, flag);
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            runOnPage(WebFragment.this::close);
        }

        private void runOnPage(Runnable runnable) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (isAdded()) {
                        runnable.run();
                    }
                });
            }
        }
    }
}
