/*
 * Ready-made ActorChangeListener handlers that animate a switch between two actors: source is the
 * incoming actor and target the outgoing one. The handlers remove the outgoing actor at once,
 * cross-fade, or slide both actors. Each slide takes start and end offsets as scene2d Values
 * computed from the actor, so the distance follows its size when the change happens.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class Transitions {

    public static final ActorChangeListener removeTransition = new ActorChangeListener() {
        @Override
        public void onChanged(Actor source, Actor target) {
            if (target != null) {
                // The outgoing actor leaves at once with no animation.
                target.remove();
            }
        }
    };

    public static final ActorChangeListener fadeTransition = new ActorChangeListener() {
        @Override
        public void onChanged(Actor source, Actor target) {
            if (target != null) {
                target.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
            }
            // Alpha is set to zero first so that fadeIn starts from fully transparent; both fades
            // run together for 0.3 seconds.
            source.getColor().a = 0;
            source.addAction(Actions.fadeIn(0.3f));
        }
    };

    public static class SlideTransition implements ActorChangeListener {

        /**
         * Start values place the incoming actor before it moves to (0, 0); end values say where
         * the outgoing actor moves before it is removed.
         */
        private Value startXValue, startYValue, endXValue, endYValue;
        private float duration;

        public SlideTransition(Value startXValue, Value startYValue, Value endXValue, Value endYValue, float duration) {
            this.startXValue = startXValue;
            this.startYValue = startYValue;
            this.endXValue = endXValue;
            this.endYValue = endYValue;
            this.duration = duration;
        }

        @Override
        public void onChanged(Actor source, Actor target) {
            if (source != null) {
                // The incoming actor always ends at (0, 0) in its parent. With slideOutLeft and a
                // 400-wide actor, source starts at x = 400 and target moves to x = -400 and is
                // then removed.
                source.setPosition(startXValue.get(source), startYValue.get(source));
                source.addAction(Actions.moveTo(0, 0, duration));
            }

            if (target != null) {
                target.addAction(Actions.sequence(Actions.moveTo(endXValue.get(target), endYValue.get(target), duration), Actions.removeActor()));
            }
        }
    }

    /**
     * Computed from the actor passed in when onChanged runs, not when the transition is created.
     */
    public static final Value widthValue = new Value() {
        @Override
        public float get(Actor context) {
            return context.getWidth();
        }
    };

    public static final Value heightValue = new Value() {
        @Override
        public float get(Actor context) {
            return context.getHeight();
        }
    };

    public static final Value negativeWidthValue = new Value() {
        @Override
        public float get(Actor context) {
            return -context.getWidth();
        }
    };

    public static final Value negativeHeightValue = new Value() {
        @Override
        public float get(Actor context) {
            return -context.getHeight();
        }
    };

    /**
     * slideOutLeft and slideInLeft mirror each other, as do slideInBottom and slideOutBottom; all
     * four last 0.3 seconds.
     */
    public static final ActorChangeListener slideOutLeft = new SlideTransition(widthValue, Value.zero, negativeWidthValue, Value.zero, 0.3f);
    public static final ActorChangeListener slideInLeft = new SlideTransition(negativeWidthValue, Value.zero, widthValue, Value.zero, 0.3f);
    public static final ActorChangeListener slideInBottom = new SlideTransition(Value.zero, negativeHeightValue, Value.zero, heightValue, 0.3f);
    public static final ActorChangeListener slideOutBottom = new SlideTransition(Value.zero, heightValue, Value.zero, negativeHeightValue, 0.3f);
}
