// Part of the ThirtyInch stand-in: the view handed to a presenter; @CallOnMainThread methods are posted to the main thread.
package net.grandcentrix.thirtyinch;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

final class TiViewProxy {

    private TiViewProxy() {
    }

    /** The host itself, or a proxy over its interfaces when one of their methods is marked @CallOnMainThread. */
    @SuppressWarnings("unchecked")
    static <V extends TiView> V wrap(final Object host) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        boolean marked = false;
        for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!TiView.class.isAssignableFrom(i)) continue;
                interfaces.add(i);
                for (Method m : i.getMethods()) marked |= m.isAnnotationPresent(CallOnMainThread.class);
            }
        }
        if (!marked) return (V) host;
        final Handler handler = new Handler(Looper.getMainLooper());
        return (V) Proxy.newProxyInstance(host.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.isAnnotationPresent(CallOnMainThread.class) && Looper.myLooper() != Looper.getMainLooper()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        method.invoke(host, args);
                                    } catch (IllegalAccessException | InvocationTargetException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                            return null;
                        }
                        try {
                            return method.invoke(host, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
