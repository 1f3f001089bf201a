/*
 * Smooths one float toward a target with a critically damped spring. The velocity is kept between
 * calls in the public velocity field, so one instance should track one value. The decay factor
 * uses the polynomial 1/(1 + x + 0.48x² + 0.235x³) as an approximation of e^-x. Each step's
 * distance to the target is clamped to maxSpeed × smoothTime.
 */
package app.ui.actors;

import com.badlogic.gdx.math.MathUtils;

public class SmoothDamper {

    public float smooth (float current, float target, float smoothTime, float maxSpeed, float timeStep) {
        // The smoothTime floor keeps omega finite; e.g., 0 becomes 0.0001, giving omega 20000.
        smoothTime = Math.max(0.0001F, smoothTime);

        float omega = 2f / smoothTime;
        
        float x = omega * timeStep;
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);
        
        float change = current - target;
        float originalTo = target;

        float maxChange = maxSpeed * smoothTime;
        change = MathUtils.clamp(change, -maxChange, maxChange);
        target = current - change;

        float temp = (velocity + omega * change) * timeStep;
        velocity = (velocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // prevent overshooting the target
        if (((originalTo - current) > 0.0f) == (output > originalTo)) {
            output = originalTo;
            // Since output now equals originalTo, this sets velocity to 0.
            velocity = (output - originalTo) / timeStep;
        }
        return output;
    }

    public float velocity;
}
