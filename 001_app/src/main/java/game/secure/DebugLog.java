/*
 * Writes one log line with the calling class's simple name, method, line number, a millisecond
 * timestamp and the value's text, or a fixed text for null, but only while enabled is true.
 */
package game.secure;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class DebugLog {
    public static boolean enabled = false;
    public static int stackDepth = 2;

    public static void log(Object value) {
        if (!enabled) {
            return;
        }
        try {
            int stackPos = stackDepth;
            // On Android the frame index is fixed at 3 and stackDepth is ignored; elsewhere
            // stackDepth selects the frame of getStackTrace to report.
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                stackPos = 3;
            }
            String message = "Object is null";
            if (value != null) {
                message = value.toString();
            }

            // The class name is cut after the last dot, so a.b.Foo becomes Foo. A frame index past
            // the stack's end throws, and the catch below swallows it.
            String className = Thread.currentThread().getStackTrace()[stackPos].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            String method = Thread.currentThread().getStackTrace()[stackPos].getMethodName();
            int lineNumber = Thread.currentThread().getStackTrace()[stackPos].getLineNumber();
            String time = String.valueOf(System.currentTimeMillis());
            Gdx.app.log("DiamondRush", className + "." + method + "():" + lineNumber + ":" + time + ":" + message);
        } catch (Exception e) {
            // ignore.
        }
    }
}
