package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BasePopup's animation builder (razerdp.util.animation, not served by Maven
 * Central): collects animation settings and builds the Animation a popup plays when shown or
 * dismissed.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static final class AnimationBuilder {
        private final List<AlphaConfig> alphas = new ArrayList<>();

        public AnimationBuilder withAlpha(AlphaConfig config) {
            alphas.add(config);
            return this;
        }

        private Animation build() {
            AnimationSet set = new AnimationSet(false);
            long duration = 0;
            for (AlphaConfig config : alphas) {
                Animation animation = config.build();
                duration = Math.max(duration, animation.getDuration());
                set.addAnimation(animation);
            }
            set.setDuration(duration);
            set.setFillAfter(true);
            return set;
        }

        public Animation toShow() {
            return build();
        }

        public Animation toDismiss() {
            return build();
        }
    }
}
