package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for BasePopup's quick popup builder (razerdp.basepopup, not served by Maven Central):
 * a content layout plus a QuickPopupConfig, built and shown at an anchor by show().
 */
public class QuickPopupBuilder {

    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public static QuickPopupBuilder with(Fragment fragment) {
        return new QuickPopupBuilder(fragment.requireActivity());
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config == null ? new QuickPopupConfig() : config;
        return this;
    }

    public QuickPopup build() {
        return new QuickPopup(context, layoutId, config);
    }

    public QuickPopup show() {
        QuickPopup popup = build();
        popup.showPopupWindow();
        return popup;
    }

    public QuickPopup show(View anchor) {
        QuickPopup popup = build();
        popup.showPopupWindow(anchor);
        return popup;
    }
}
