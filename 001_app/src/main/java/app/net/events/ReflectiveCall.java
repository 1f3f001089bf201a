/*
 * Event callback that forwards an event to a method found by reflection on a target object.
 * configure must run before any event arrives, because it caches the method's parameter types;
 * handle converts each argument through SocketClient to the matching parameter type and then
 * invokes the method.
 */
package app.net.events;

import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import app.socket.SocketClient;

public class ReflectiveCall extends EventCallback {

    private Object target;
    private Method method;
    private Class[] paramTypes;

    @Override
    public void handle(Object... args){
        // Arguments are passed only when their count equals the parameter count; any other count
        // drops the event silently.
        if (args != null && paramTypes != null && paramTypes.length == args.length){
            final int n = paramTypes.length;
            Object[] converted = new Object[n];
            for (int i = 0; i < n; i++){
                converted[i] = SocketClient.getInstance().convert(args[i], paramTypes[i]);
            }
            try {
                method.invoke(target, converted);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        } else if (args == null && (paramTypes == null || paramTypes.length == 0))
            try {
                method.invoke(target);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
    }

    public void configure(String name, Object target, Method method){
        this.target = target;
        this.method = method;
        setName(name);
        paramTypes = this.method.getParameterTypes();
    }
}
