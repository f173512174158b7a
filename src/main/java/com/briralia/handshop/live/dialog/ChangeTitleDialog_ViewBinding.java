/*
 * Looks up a ChangeTitleDialog's title text, input field, two text buttons and a SwitchButton by
 * id and stores them on the dialog, then clears them on unbind; no listeners are attached here,
 * and every id comes from com.briralia.beautiful.R.
 */
package com.briralia.handshop.live.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.briralia.beautiful.R;

public final class ChangeTitleDialog_ViewBinding implements Unbinder {
  private ChangeTitleDialog target;

  public ChangeTitleDialog_ViewBinding(ChangeTitleDialog target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or the view has another
    // class, so a layout lacking any of these five views fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", TextView.class);
    target.switchShow = Utils.findRequiredViewAsType(source, R.id.switchShow, "field 'switchShow'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    ChangeTitleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etInput = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.switchShow = null;
  }
}
