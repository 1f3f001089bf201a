// Part of the host stand-in: a Robolectric shadow of libGDX's AndroidGraphics. Under Robolectric
// there is no EGL, so the GL 2.0 check (which calls EGL natives) answers true and the launcher's
// onCreate can build its game view. Register it with @Config(shadows = ShadowAndroidGraphics.class)
// or shadows=stubs.gdx.ShadowAndroidGraphics in robolectric.properties.
package stubs.gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
