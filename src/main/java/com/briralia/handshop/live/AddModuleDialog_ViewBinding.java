/*
 * Binds an AddModuleDialog to its inflated layout: the constructor stores the module RecyclerView
 * on the dialog and sends debounced back-button clicks to the dialog's onClick, and unbind
 * releases both. The constructor runs first, and unbind may run only once, since a second call
 * throws.
 */
package com.briralia.handshop.live;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briralia.handshop.R;

public final class AddModuleDialog_ViewBinding implements Unbinder {
  private AddModuleDialog target;

  /**
   * Kept here only so unbind can detach the click listener, because the dialog has no field for
   * this view.
   */
  private View ivBack;

  public AddModuleDialog_ViewBinding(AddModuleDialog target, View source) {
    this.target = target;

    View view;
    target.rvModules = Utils.findRequiredViewAsType(source, R.id.rvModules, "field 'rvModules'", RecyclerView.class);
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
    AddModuleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvModules = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
  }
}
