package com.briralia.handshop.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briralia.beautiful.R;
import com.briralia.handshop.view.RoundAngleFrameLayout;

/**
 * Binds ShareLiveAct's views and click handler, and unbind() reverses every assignment.
 */
public class ShareLiveAct_ViewBinding extends BasicAct_ViewBinding {
  private ShareLiveAct target;

  /**
   * Clickable views are kept so unbind() can detach their listeners.
   */
  private View btnBackView;
  private View tvChangeCoverView;
  private View imgEditLiveNameView;
  private View tvAddGoodsView;
  private View btnSubmitView;
  private View btnShareView;

  public ShareLiveAct_ViewBinding(ShareLiveAct target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public ShareLiveAct_ViewBinding(final ShareLiveAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string goes into that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // The debouncing listener drops clicks that follow another too quickly, so one tap cannot, for
    // example, submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.btnRightTxt = Utils.findRequiredViewAsType(source, R.id.btn_right_txt, "field 'btnRightTxt'", TextView.class);
    target.btnImageRight = Utils.findRequiredViewAsType(source, R.id.btn_image_right, "field 'btnImageRight'", ImageView.class);
    // This id comes from a different R class, matching the field's @BindView.
    target.bottomLine = Utils.findRequiredView(source, com.luck.picture.lib.R.id.bottom_line, "field 'bottomLine'");
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvChangeCover, "field 'tvChangeCover' and method 'onViewClicked'");
    target.tvChangeCover = Utils.castView(view, R.id.tvChangeCover, "field 'tvChangeCover'", TextView.class);
    tvChangeCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutImg = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.layoutImg, "field 'layoutImg'", RoundAngleFrameLayout.class);
    target.tvLiveName = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.tvLiveName, "field 'tvLiveName'", TextView.class);
    view = Utils.findRequiredView(source, com.briralia.handshop.R.id.imgEditLiveName, "field 'imgEditLiveName' and method 'onViewClicked'");
    target.imgEditLiveName = Utils.castView(view, com.briralia.handshop.R.id.imgEditLiveName, "field 'imgEditLiveName'", ImageView.class);
    imgEditLiveNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tvLiveTime, "field 'tvLiveTime'", TextView.class);
    target.checkShare = Utils.findRequiredViewAsType(source, R.id.checkShare, "field 'checkShare'", CheckBox.class);
    view = Utils.findRequiredView(source, com.briralia.handshop.R.id.tvAddGoods, "field 'tvAddGoods' and method 'onViewClicked'");
    target.tvAddGoods = Utils.castView(view, com.briralia.handshop.R.id.tvAddGoods, "field 'tvAddGoods'", TextView.class);
    tvAddGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'onViewClicked'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", TextView.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareLiveAct target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() call fail the check above.
    this.target = null;

    target.btnBack = null;
    target.txtTitle = null;
    target.btnRightTxt = null;
    target.btnImageRight = null;
    target.bottomLine = null;
    target.layoutTitle = null;
    target.imgCover = null;
    target.tvChangeCover = null;
    target.layoutImg = null;
    target.tvLiveName = null;
    target.imgEditLiveName = null;
    target.tvLiveTime = null;
    target.checkShare = null;
    target.tvAddGoods = null;
    target.layoutContent = null;
    target.btnSubmit = null;
    target.btnShare = null;
    target.tvHint = null;

    // Detaching listeners stops clicks from reaching an activity whose fields are now null.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvChangeCoverView.setOnClickListener(null);
    tvChangeCoverView = null;
    imgEditLiveNameView.setOnClickListener(null);
    imgEditLiveNameView = null;
    tvAddGoodsView.setOnClickListener(null);
    tvAddGoodsView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
