package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup's popup (razerdp.basepopup, not served by Maven Central), built on a
 * PopupWindow. The content view sits in a FrameLayout; shown at an anchor it is placed on the
 * popup gravity's side of the anchor (TOP: above, BOTTOM: below, LEFT / RIGHT: beside; centred on
 * the anchor the other way), moved by the offsets; shown without one it is centred on the screen.
 * While shown, the background (a screen-wide mask, default half-transparent black) covers the
 * activity; a touch outside the content dismisses the popup. The show / dismiss animations from
 * onCreateShowAnimation / onCreateDismissAnimation play on the content.
 */
public class BasePopupWindow {

    private final Context context;
    private final FrameLayout container;
    private final PopupWindow popupWindow;
    private View contentView;
    private View maskView;
    private Drawable background = new ColorDrawable(0x88000000);
    private int popupGravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::removeMask);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
        container.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        FrameLayout.LayoutParams params = lp instanceof ViewGroup.MarginLayoutParams
                ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new FrameLayout.LayoutParams(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        container.addView(view, params);
        onViewCreated(view);
    }

    /** Called once the content view is set. */
    public void onViewCreated(View contentView) {
    }

    /** Animation played on the content when shown; none by default. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Animation played on the content before dismissing; none by default. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called after the popup is placed, with its and the anchor's rectangles on the screen. */
    public void onPopupLayout(Rect popupRect, Rect anchorRect) {
    }

    /** Where the popup is relative to the anchor, as Gravity flags (TOP/BOTTOM, LEFT/RIGHT, or CENTER_*). */
    public int computeGravity(Rect popupRect, Rect anchorRect) {
        int gravity;
        if (popupRect.bottom <= anchorRect.top) {
            gravity = Gravity.TOP;
        } else if (popupRect.top >= anchorRect.bottom) {
            gravity = Gravity.BOTTOM;
        } else {
            gravity = Gravity.CENTER_VERTICAL;
        }
        if (popupRect.right <= anchorRect.left) {
            gravity |= Gravity.LEFT;
        } else if (popupRect.left >= anchorRect.right) {
            gravity |= Gravity.RIGHT;
        } else {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        return gravity;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** The screen-wide mask shown behind the popup; color 0 shows none. */
    public BasePopupWindow setBackgroundColor(int color) {
        return setBackground(color == 0 ? null : new ColorDrawable(color));
    }

    public BasePopupWindow setBackground(Drawable drawable) {
        background = drawable;
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void addMask() {
        Activity activity = findActivity(context);
        if (background == null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new View(context);
        maskView.setBackground(background);
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeMask() {
        dismissing = false;
        if (maskView != null && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }

    /** Shows the popup centred on the screen. */
    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        addMask();
        popupWindow.showAtLocation(root, Gravity.CENTER, offsetX, offsetY);
        afterShow(root, null);
    }

    /** Shows the popup on the popup gravity's side of the anchor. */
    public void showPopupWindow(View anchor) {
        if (anchor == null) {
            showPopupWindow();
            return;
        }
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = popupGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = anchorRect.centerX() - width / 2;
        int y = anchorRect.centerY() - height / 2;
        if (vertical == Gravity.TOP) {
            y = anchorRect.top - height;
        } else if (vertical == Gravity.BOTTOM) {
            y = anchorRect.bottom;
        }
        if (horizontal == Gravity.LEFT) {
            x = anchorRect.left - width;
        } else if (horizontal == Gravity.RIGHT) {
            x = anchorRect.right;
        }
        x += offsetX;
        y += offsetY;
        addMask();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        afterShow(anchor, new Rect[]{new Rect(x, y, x + width, y + height), anchorRect});
    }

    private void afterShow(View anchor, Rect[] rects) {
        if (contentView != null) {
            Animation animation = onCreateShowAnimation();
            if (animation != null) {
                contentView.startAnimation(animation);
            }
        }
        if (rects != null) {
            onPopupLayout(rects[0], rects[1]);
        }
    }

    /** Plays the dismiss animation, if any, then closes the popup. */
    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation animation = contentView == null ? null : onCreateDismissAnimation();
        if (animation == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }
}
