/*
 * Binds an EditConsultationDialog to its layout: the constructor fills seven view fields (a radio
 * group with two buttons, a QR-code block with its image, a tips line and a change label) and
 * sends debounced submit clicks to the dialog's onClick. unbind clears the target first, then the
 * fields, then the submit listener, and refuses a second call.
 */
package com.briralia.handshop.live.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briralia.beautiful.R;

public final class EditConsultationDialog_ViewBinding implements Unbinder {
  private EditConsultationDialog target;

  /**
   * Held here because the dialog has no field for the submit button, yet unbind must remove its
   * listener.
   */
  private View btnSubmit;

  public EditConsultationDialog_ViewBinding(EditConsultationDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    // rbOnly, rbPromoter, layoutQrcode, ivQrCode and tvChange resolve through
    // com.briralia.handshop.R and the rest through com.briralia.beautiful.R. Moving an id between
    // the two breaks the lookup.
    target.rbOnly = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.rbOnly, "field 'rbOnly'", RadioButton.class);
    target.rbPromoter = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.rbPromoter, "field 'rbPromoter'", RadioButton.class);
    target.layoutQrcode = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.layoutQrcode, "field 'layoutQrcode'", LinearLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, com.briralia.handshop.R.id.tvChange, "field 'tvChange'", TextView.class);
    // Only the submit button gets a click listener in this class; tvChange and the radio buttons
    // are bound as fields only.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing this.target first makes a repeated unbind throw rather than null the
    // fields a second time.
    EditConsultationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.rbOnly = null;
    target.rbPromoter = null;
    target.layoutQrcode = null;
    target.tvTips = null;
    target.ivQrCode = null;
    target.tvChange = null;

    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
  }
}
