package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for BasePopup's quick popup (razerdp.basepopup, not served by Maven Central): a
 * BasePopupWindow set up from a layout and a QuickPopupConfig.
 */
public class QuickPopup extends BasePopupWindow {

    QuickPopup(Context context, int layoutId, QuickPopupConfig config) {
        super(context);
        setContentView(layoutId);
        setPopupGravity(config.gravity);
        setOffsetX(config.offsetX);
        setOffsetY(config.offsetY);
        if (config.backgroundSet) {
            setBackground(config.background);
        }
        View content = getContentView();
        for (Map.Entry<Integer, View.OnClickListener> entry : config.clicks.entrySet()) {
            View view = content.findViewById(entry.getKey());
            if (view == null) {
                continue;
            }
            final View.OnClickListener listener = entry.getValue();
            final boolean dismiss = Boolean.TRUE.equals(config.dismissOnClick.get(entry.getKey()));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dismiss();
                }
            });
        }
    }
}
