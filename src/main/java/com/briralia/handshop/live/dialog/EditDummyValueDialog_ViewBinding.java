/*
 * Binds an EditDummyValueDialog to its layout: two container views for the order-number and enroll
 * rows, five EditTexts, and Cancel and OK buttons whose debounced clicks both reach the dialog's
 * onClick. The constructor must find all nine ids or it throws; unbind releases the fields and
 * listeners and throws if called twice.
 */
package com.briralia.handshop.live.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briralia.handshop.R;

public final class EditDummyValueDialog_ViewBinding implements Unbinder {
  private EditDummyValueDialog target;

  /**
   * Holds the view found under the id tvCancel; the field name and the id differ, and unbind uses
   * this field, not the id, to detach the listener.
   */
  private View btnCancel;

  private View btnOk;

  public EditDummyValueDialog_ViewBinding(EditDummyValueDialog target, View source) {
    this.target = target;

    View view;
    // Fetched as plain View with no class check, so these two ids may sit on any view type, unlike
    // the EditText lookups below.
    target.layoutOrderNumber = Utils.findRequiredView(source, R.id.layoutOrderNumber, "field 'layoutOrderNumber'");
    target.layoutEnrollNum = Utils.findRequiredView(source, R.id.layoutEnrollNum, "field 'layoutEnrollNum'");
    target.etViewers = Utils.findRequiredViewAsType(source, R.id.etViewers, "field 'etViewers'", EditText.class);
    target.etShareNumber = Utils.findRequiredViewAsType(source, R.id.etShareNumber, "field 'etShareNumber'", EditText.class);
    target.etSubscribers = Utils.findRequiredViewAsType(source, R.id.etSubscribers, "field 'etSubscribers'", EditText.class);
    target.etOrderNumber = Utils.findRequiredViewAsType(source, R.id.etOrderNumber, "field 'etOrderNumber'", EditText.class);
    target.etEnrollNum = Utils.findRequiredViewAsType(source, R.id.etEnrollNum, "field 'etEnrollNum'", EditText.class);
    // The OK button id comes from com.briralia.beautiful.R while the fields and Cancel come from
    // com.briralia.handshop.R. Both resource sets must define it.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.briralia.beautiful.R.id.btnOk, "method 'onClick'");
    btnOk = view;
    // Cancel and OK share one onClick, which gets only the clicked view, so any difference in
    // their handling must come from that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EditDummyValueDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutOrderNumber = null;
    target.layoutEnrollNum = null;
    target.etViewers = null;
    target.etShareNumber = null;
    target.etSubscribers = null;
    target.etOrderNumber = null;
    target.etEnrollNum = null;

    btnCancel.setOnClickListener(null);
    btnCancel = null;
    btnOk.setOnClickListener(null);
    btnOk = null;
  }
}
