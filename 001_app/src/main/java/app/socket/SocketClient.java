/*
 * Wraps a socket.io client connection. connect() builds the socket, its Jackson mapper and the
 * handler map, open() starts the connection, and register() wires a target's handlers to incoming
 * events. dispatch() emits outgoing objects as JSON under the name in their class's Event
 * annotation. The connect, disconnect and error listeners keep the connected flag current, and a
 * connect also stores the socket id, which later transport requests send back as a cookie.
 */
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
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

public class SocketClient {

	/**
	 * Each constructor call overwrites this, so getInstance() returns the most recently created
	 * client, or null before any is created.
	 */
	private static SocketClient instance;
	private Socket socket;
	private ObjectMapper mapper;
	private boolean connected;
	/**
	 * Handlers added for each registered target. The map is created in connect(), and register()
	 * only runs once a socket exists.
	 */
	private ObjectMap<Object, Array<EventCallback>> listenersByTarget;
	private String sessionCookie = null;
	
	public SocketClient(){
		instance = this;	
	}
	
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
			socket.close();
		}
	}

	/**
	 * Uses the mapper created in connect(), so calling this earlier throws a NullPointerException.
	 */
	public <T> T convert(Object target, Class<T> cls) {
		return mapper.convertValue(target, cls);
	}

	/**
	 * Each call replaces the mapper and the handler map, so earlier registrations are no longer
	 * tracked here. Turning off FAIL_ON_UNKNOWN_PROPERTIES lets payloads carry fields the Java
	 * classes lack. A malformed url is only printed.
	 */
	public void connect(String url) {
		try {			
			listenersByTarget = new ObjectMap<Object, Array<EventCallback>>();
			mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.registerModule(new JsonOrgModule());

			IO.Options opts = new IO.Options();
			opts.path = "/socket.io";
			// Uses websocket only, with no polling fallback.
			opts.transports = new String[] { "websocket" };
			socket = IO.socket(url, opts);
			socket.on("connect", connectListener);
			socket.on("disconnect", disconnectListener);
			socket.on("error", noopListener);
			socket.on("connect_error", connectErrorListener);
			
			// sends the stored session id as cookie with every transport request
			socket.io().on("transport", new Emitter.Listener() {

				@Override
				public void call(Object... args) {
					Transport transport = (Transport)args[0];
					transport.on("requestHeaders", new Emitter.Listener() {
						@Override
						public void call(Object... args) {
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
			ex.printStackTrace();
		}

	}

	/**
	 * Opens the socket made by connect(). Targets registered before this hear its first connect
	 * event.
	 */
	public void open() {
		if (socket != null) {
			socket.connect();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void on(String event, Emitter.Listener l) {
		if (socket != null) {
			socket.on(event, l);
		}
	}

	/**
	 * Adds connect and disconnect handlers when the target implements those interfaces. It also
	 * adds one ReflectiveCall for each public void method declared on the target's own class whose
	 * single parameter type carries the Event annotation, and that annotation's name selects the
	 * socket event. Inherited methods are not scanned, because getDeclaredMethods is used.
	 */
	public void register(Object target) {
		if (target != null && socket != null) {

			if (target instanceof DisconnectListener) {
				EventCallback handler = new DisconnectHandler((DisconnectListener)target);
				socket.on(handler.getName(), handler);
				listenersFor(target).add(handler);
			}
			if (target instanceof ConnectListener) {
				EventCallback handler = new ConnectHandler((ConnectListener)target);
				socket.on(handler.getName(), handler);
				listenersFor(target).add(handler);
			}
			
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

	/**
	 * Objects whose class lacks the Event annotation are ignored without notice. Serialization
	 * failures are printed, not thrown.
	 */
	public void dispatch(Object event) {
		if (socket != null) {
			if (event != null) {
				try {
					if (ClassReflection.isAnnotationPresent(event.getClass(), Event.class)) {
						Annotation annotation = ClassReflection.getAnnotation(event.getClass(), Event.class);
						Event evt = annotation.getAnnotation(Event.class);
						
						socket.emit(evt.name(), new org.json.JSONObject(mapper.writeValueAsString(event)));
					}
				} catch (org.json.JSONException ex) {
					ex.printStackTrace();
				} catch (JsonProcessingException ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	private Emitter.Listener noopListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
		}
	};

	private Emitter.Listener disconnectListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			connected = false;
		}
	};

	private Emitter.Listener connectErrorListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			connected = false;
		}
	};

	private Emitter.Listener connectListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			// The id is saved here so the requestHeaders hook in connect() can send it as the io
			// cookie on later transport requests.
			sessionCookie = socket.id();
			connected = true;
		}
	};

}
