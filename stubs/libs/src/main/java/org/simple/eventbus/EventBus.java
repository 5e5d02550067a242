// Stand-in for AndroidEventBus (not on Maven Central): a small working event bus. register(Object)
// collects the object's @Subscriber methods; post(event, tag) calls each registered method whose tag
// equals the tag and whose one parameter type fits the event, on the thread its ThreadMode names;
// unregister(Object) stops delivery, also of MAIN deliveries still waiting in the main looper.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    /** Registered objects and their subscriber methods; an object is registered at most once. */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private ExecutorService asyncExecutor;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1 && !m.isBridge()) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        synchronized (subscribers) {
            // Identity, not equals, decides whether an object is already registered. A second
            // register keeps the first method list.
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(Object event, String tag) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        // Matches are collected under the lock and delivered after it is released, so a subscriber
        // can register, unregister or post from inside its method. A subscriber removed in the
        // meantime still gets POST deliveries and immediate main-thread deliveries of this post.
        synchronized (subscribers) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    // A null tag matches no method, because String.equals(null) is false.
                    if (m.getAnnotation(Subscriber.class).tag().equals(tag) && fits(m.getParameterTypes()[0], event)) {
                        targets.add(e.getKey());
                        methods.add(m);
                    }
                }
            }
        }
        for (int i = 0; i < methods.size(); i++) {
            deliver(targets.get(i), methods.get(i), event);
        }
    }

    private void deliver(final Object target, final Method method, final Object event) {
        switch (method.getAnnotation(Subscriber.class).mode()) {
            case POST:
                invoke(target, method, event);
                break;
            case ASYNC:
                asyncExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        invokeIfRegistered(target, method, event);
                    }
                });
                break;
            default:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(target, method, event);
                } else {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            invokeIfRegistered(target, method, event);
                        }
                    });
                }
                break;
        }
    }

    private void invokeIfRegistered(Object target, Method method, Object event) {
        synchronized (subscribers) {
            if (!subscribers.containsKey(target)) {
                return;
            }
        }
        invoke(target, method, event);
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether an event can be passed as an argument of this type (primitives take their boxes). */
    private static boolean fits(Class<?> type, Object event) {
        if (event == null) {
            return !type.isPrimitive();
        }
        return box(type).isInstance(event);
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * There is one daemon thread, so ASYNC subscribers run one at a time, in the order they were
     * posted.
     */
    private synchronized ExecutorService asyncExecutor() {
        if (asyncExecutor == null) {
            asyncExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "EventBus-async");
                t.setDaemon(true);
                return t;
            });
        }
        return asyncExecutor;
    }
}
