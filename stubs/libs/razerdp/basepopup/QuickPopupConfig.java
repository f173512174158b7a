package razerdp.basepopup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for BasePopup's quick popup settings (razerdp.basepopup, not served by Maven Central):
 * gravity and offsets at the anchor, the background mask, and click listeners for views in the
 * content (each optionally dismissing the popup after the click).
 */
public class QuickPopupConfig {

    int gravity = Gravity.CENTER;
    int offsetX;
    int offsetY;
    Drawable background;
    boolean backgroundSet;
    final Map<Integer, View.OnClickListener> clicks = new LinkedHashMap<>();
    final Map<Integer, Boolean> dismissOnClick = new LinkedHashMap<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public QuickPopupConfig offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public QuickPopupConfig background(Drawable background) {
        this.background = background;
        this.backgroundSet = true;
        return this;
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener) {
        return withClick(viewId, listener, false);
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, dismissWhenClick);
        return this;
    }
}
