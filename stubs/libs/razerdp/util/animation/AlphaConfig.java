package razerdp.util.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Stand-in for BasePopup's alpha animation settings (razerdp.util.animation, not served by Maven
 * Central): a fade from one alpha to another; IN fades in, OUT fades out.
 */
public class AlphaConfig {
    public static final AlphaConfig IN = new AlphaConfig(0f, 1f);
    public static final AlphaConfig OUT = new AlphaConfig(1f, 0f);

    private final float from;
    private final float to;
    private long duration = 300;

    public AlphaConfig(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public AlphaConfig duration(long duration) {
        this.duration = duration;
        return this;
    }

    Animation build() {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
