/*
 * Wraps a PopupWindow around a view that is inflated from the subclass's layoutId() during
 * construction. Because of this, layoutId and getClickToDismissView run before the subclass's own
 * fields are initialised. The popup opens either at the bottom of the activity window or as a
 * drop-down from an anchor. For the drop-down, the x offset comes from align and, when
 * autoLocatePopup is on, a y offset can flip it above the anchor. Both show paths start the show
 * animation on initAnimaView(). dismiss plays the exit animation first, and however the
 * PopupWindow closes, onDismissListener hears of it.
 */
package com.briralia.handshop.view.basepop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The app's own popup base: inflates {@link #layoutId()} in its constructor, shows below an anchor
 * (or above it when {@code autoLocatePopup} is set and there is no room below), aligned to the
 * anchor's left edge, centre or right edge, and plays the subclass's show/exit animations on
 * {@link #initAnimaView()}.
 */
public abstract class BasePopupWindow {

    public enum Align { ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT }

    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }

    private final Context context;
    private final View popupWindowView;
    private final PopupWindow popupWindow;
    private OnDismissListener onDismissListener;
    private boolean autoLocatePopup;
    private Align align = Align.ALIGN_LEFT;

    public BasePopupWindow(Context context) {
        this(context, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        // Inflating against a throwaway FrameLayout, without attaching, gives the root view the
        // layout params written in its XML.
        popupWindowView = LayoutInflater.from(context).inflate(layoutId(), new FrameLayout(context), false);
        // focusable is true, so the popup takes key events and the back key closes it.
        popupWindow = new PopupWindow(popupWindowView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The field is read at dismiss time, so a listener set after construction is still called.
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
        // This runs from the constructor while subclass fields are still unset. The subclass
        // should return a view found in the inflated layout, or null for none.
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
    }

    protected abstract int layoutId();

    protected abstract View getClickToDismissView();

    protected abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    protected abstract Animation initExitAnimation();

    public Context getContext() {
        return context;
    }

    public View getPopupWindowView() {
        return popupWindowView;
    }

    public View findViewById(int id) {
        return popupWindowView.findViewById(id);
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public boolean getAutoLocatePopup() {
        return autoLocatePopup;
    }

    public void setAutoLocatePopup(boolean autoLocatePopup) {
        this.autoLocatePopup = autoLocatePopup;
    }

    public Align getAlign() {
        return align;
    }

    public void setAlign(Align align) {
        this.align = align;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows at the bottom of the window. */
    public void showPopupWindow() {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom of the activity's decor
        // view.
        popupWindow.showAtLocation(getWindowParentView(), Gravity.BOTTOM, 0, 0);
        playShowAnimation();
    }

    private View getWindowParentView() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // The context must lead to an Activity. If unwrapping ends on any other context, this cast
        // throws.
        return ((Activity) c).getWindow().getDecorView();
    }

    /** Shows next to the anchor. */
    public void showPopupWindow(View anchor) {
        // Measuring unconstrained gives the content's natural size. That size is needed for
        // alignment and the room check before the popup is laid out.
        popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupWindowView.getMeasuredWidth();
        int popupHeight = popupWindowView.getMeasuredHeight();
        int xOff = 0;
        // Example: with an anchor 200 px wide and a popup 120 px wide, centre gives xOff 40 and
        // right gives 80. A popup wider than the anchor gets a negative offset and sticks out to
        // the left.
        if (align == Align.ALIGN_CENTER) xOff = (anchor.getWidth() - popupWidth) / 2;
        else if (align == Align.ALIGN_RIGHT) xOff = anchor.getWidth() - popupWidth;
        int yOff = 0;
        if (autoLocatePopup) {
            Rect visible = new Rect();
            anchor.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // The popup flips above only when it does not fit below and does fit above, both
            // measured against the visible frame. Example: anchor top 1500, height 100, popup 400
            // and visible bottom 1800 give 2000 > 1800, and 1100 is at least the frame top, so the
            // popup opens above.
            if (location[1] + anchor.getHeight() + popupHeight > visible.bottom && location[1] - popupHeight >= visible.top) {
                // showAsDropDown positions from the anchor's bottom. Moving up by the anchor's
                // height plus the popup's height puts the popup's bottom on the anchor's top.
                yOff = -(anchor.getHeight() + popupHeight);
            }
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        playShowAnimation();
    }

    private void playShowAnimation() {
        Animation animation = initShowAnimation();
        View animaView = initAnimaView();
        // Either hook may return null, in which case the popup shows without animation.
        if (animation != null && animaView != null) animaView.startAnimation(animation);
    }

    public void dismiss() {
        Animation animation = initExitAnimation();
        View animaView = initAnimaView();
        // The exit animation runs only while the popup is showing. Otherwise, or when there is no
        // animation or view, the window closes at once.
        if (animation != null && animaView != null && popupWindow.isShowing()) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation a) { }
                @Override public void onAnimationRepeat(Animation a) { }
                // The window stays open until the exit animation ends, so the animation is seen
                // before the popup disappears.
                @Override public void onAnimationEnd(Animation a) { popupWindow.dismiss(); }
            });
            animaView.startAnimation(animation);
        } else {
            popupWindow.dismiss();
        }
    }
}
