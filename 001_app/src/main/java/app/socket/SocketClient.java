package app.socket;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.Annotation;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Method;
import com.gdxgame.data.Event;

import app.net.events.ConnectHandler;
import app.net.events.ConnectListener;
import app.net.events.DisconnectHandler;
import app.net.events.DisconnectListener;
import app.net.events.EventCallback;
import app.net.events.ReflectiveCall;
import j.c.a.b.i_2;
import j.c.a.c.h_2;
import j.c.a.c.t;
import j.c.a.d.a.f;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import l.a.c.b;
import l.a.c.e;
import l.a.d.a.a_2;
import l.a.e.a.d;

public class SocketClient {

	/**
	 * Holds the most recently constructed client, or null until one exists.
	 */
	private static SocketClient instance;
	private e socket;
	private t mapper;
	private boolean connected;
	private ObjectMap<Object, Array<EventCallback>> listenersByTarget;
	private String sessionCookie = null;
	
	public SocketClient(){
		instance = this;	
	}
	
	/**
	 * Needs connect() to have created the map first.
	 */
	private Array<EventCallback> listenersFor(Object target){
		Array<EventCallback> listeners = listenersByTarget.get(target);
		if(listeners == null){
			listeners = new Array<EventCallback>();
			listenersByTarget.put(target, listeners);
		}
		
		return listeners;
	}
	
	public static SocketClient getInstance(){
		return instance;
	}
	
	public void close() {
		if (socket != null) {
			socket.v();
		}
	}

	/**
	 * mapper exists only after connect() has run.
	 */
	public <T> T convert(Object target, Class<T> cls) {
		return mapper.p(target, cls);
	}

	/**
	 * Each call replaces the listener map and the mapper and opens a new socket. Handlers recorded
	 * earlier stay in the discarded map.
	 */
	public void connect(String url) {
		try {			
			listenersByTarget = new ObjectMap<Object, Array<EventCallback>>();
			mapper = new t();
			mapper.n(h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.y(new f());

			b.a opts = new b.a();
			opts.b = "/socket.io";
			// Only the "websocket" transport is listed.
			opts.l = new String[] { "websocket" };
			socket = b.a(url, opts);
			socket.e("connect", connectListener);
			socket.e("disconnect", disconnectListener);
			// "error" events are ignored. Only disconnect and connect_error clear connected.
			socket.e("error", noopListener);
			socket.e("connect_error", connectErrorListener);
			
			// sends the stored session id as cookie with every transport request
			socket.A().e("transport", new a_2() {

				@Override
				public void call(Object... args) {
					d transport = (d)args[0];
					transport.e("requestHeaders", new a_2() {
						@Override
						public void call(Object... args) {
							// Nothing is added until a connect event has stored a session id.
							// After that, every request carries it as "io=<id>".
							if(sessionCookie != null){
								@SuppressWarnings("unchecked")
								Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
								headers.put("Cookie", Arrays.asList("io=" + sessionCookie));
							}
						}
					});
						
				}
			});

		} catch (URISyntaxException ex) {
			// On a malformed URL the socket keeps its previous value, which is null on the first
			// call, so on, register and dispatch then do nothing.
			ex.printStackTrace();
		}

	}

	/**
	 * Reflects only the connect, disconnect and connect_error events seen so far.
	 */
	public boolean isConnected() {
		return connected;
	}

	public void on(String event, a_2 l) {
		if (socket != null) {
			socket.e(event, l);
		}
	}

	/**
	 * Does nothing before connect(). Registering the same target twice adds its handlers twice.
	 */
	public void register(Object target) {
		if (target != null && socket != null) {

			if (target instanceof DisconnectListener) {
				EventCallback dc = new DisconnectHandler((DisconnectListener)target);
				socket.e(dc.getName(), dc);
				listenersFor(target).add(dc);
			}
			if (target instanceof ConnectListener) {
				EventCallback dc = new ConnectHandler((ConnectListener)target);
				socket.e(dc.getName(), dc);
				listenersFor(target).add(dc);
			}
			
			// Only methods declared on the target's own class are scanned, not inherited ones. A
			// handler must be public, return void and take one parameter whose type carries
			// @Event. The annotation's name is the event it listens to.
			Method[] methods = ClassReflection.getDeclaredMethods(target.getClass());
			if (methods != null) {
				for (Method m : methods) {
					if (m.getReturnType() == void.class && m.isPublic()) {
						Class<?>[] params = m.getParameterTypes();
						if (params != null && params.length == 1) {
							Class<?> arg = params[0];

							if (arg.isAnnotationPresent(Event.class)) {
								Annotation annotation = ClassReflection.getDeclaredAnnotation(arg, Event.class);
								Event event = annotation.getAnnotation(Event.class);

								ReflectiveCall call = new ReflectiveCall();
								call.configure(event.name(), target, m);

								on(event.name(), call);
								listenersFor(target).add(call);
							}

						}
					}
				}
			}
		}
	}

	public void dispatch(Object event) {
		if (socket != null) {
			if (event != null) {
				try {
					if (ClassReflection.isAnnotationPresent(event.getClass(), Event.class)) {
						Annotation annotation = ClassReflection.getAnnotation(event.getClass(), Event.class);
						Event evt = annotation.getAnnotation(Event.class);
						
						socket.a(evt.name(), new q.a.c(mapper.B(event)));
					}
				} catch (q.a.b ex) {
					// Failures are printed and the event is dropped.
					ex.printStackTrace();
				} catch (i_2 ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	private a_2 noopListener = new a_2() {
		@Override
		public void call(Object... arg0) {
		}
	};

	private a_2 disconnectListener = new a_2() {
		@Override
		public void call(Object... arg0) {
			connected = false;
		}
	};

	private a_2 connectErrorListener = new a_2() {
		@Override
		public void call(Object... arg0) {
			connected = false;
		}
	};

	private a_2 connectListener = new a_2() {
		@Override
		public void call(Object... arg0) {
			// The session id is read again on every connect, so a reconnect replaces it.
			sessionCookie = socket.z();
			connected = true;
		}
	};

}
