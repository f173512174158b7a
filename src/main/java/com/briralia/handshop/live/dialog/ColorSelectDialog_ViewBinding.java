/*
 * Binds a ColorSelectDialog to its layout: the constructor fills the colour list and the colour
 * text field, then hangs debounced click listeners on the save and back buttons, and both
 * listeners call the dialog's onClick. unbind clears the target, the two fields and both
 * listeners, and throws if run again.
 */
package com.briralia.handshop.live.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briralia.handshop.R;

public final class ColorSelectDialog_ViewBinding implements Unbinder {
  private ColorSelectDialog target;

  /**
   * Button views are held here, not on the dialog, only so unbind can detach their listeners.
   */
  private View btnSave;

  private View ivBack;

  public ColorSelectDialog_ViewBinding(ColorSelectDialog target, View source) {
    this.target = target;

    View view;
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvColors, "field 'rvColors'", RecyclerView.class);
    target.etColor = Utils.findRequiredViewAsType(source, R.id.etColor, "field 'etColor'", EditText.class);
    // This id resolves through com.briralia.beautiful.R while the others use
    // com.briralia.handshop.R, so the layout must carry ids from both.
    view = Utils.findRequiredView(source, com.briralia.beautiful.R.id.btnSave, "method 'onClick'");
    btnSave = view;
    // Debouncing drops repeat taps that arrive before the previous click has been handled, so a
    // quick double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ColorSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvColors = null;
    target.etColor = null;

    btnSave.setOnClickListener(null);
    btnSave = null;
    ivBack.setOnClickListener(null);
    ivBack = null;
  }
}
