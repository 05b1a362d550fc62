/*
 * Forwards calls to an optional delegate object by reflection, through one shared singleton. Until
 * setDelegate supplies a non-null object, each method returns at once, with null from the fetch
 * methods. Each method looks up a public method on the delegate's class by the name
 * SsjjFNUtility.dd returns and by a fixed parameter list. invokeReflective swallows failures, so a
 * missing method, a wrong signature or an exception inside the delegate gives null.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

final class ReflectiveBridge {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static ReflectiveBridge instance = new ReflectiveBridge();

    /**
     * Typed as Object, so every call on it goes through reflection.
     */
    private Object delegate = null;

    public static ReflectiveBridge getInstance() {
        return instance;
    }

    /**
     * getMethod finds only public methods, inherited ones included, and needs an exact
     * parameter-type match. Throwable is caught, so invocation errors, a null target and Errors
     * all become a null result.
     */
    private static Object invokeReflective(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Method method = target.getClass().getMethod(methodName, paramTypes);
            return method.invoke(target, args);
        } catch (Throwable ignore) {
            return null;
        }
    }

    private ReflectiveBridge() {
    }

    /**
     * Passes the context as the single Context argument of the resolved method.
     */
    protected void invokeWithContext(Context context) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Passing null turns forwarding off again, since each method checks for null first.
     */
    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    protected void invokeWithString(String s) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class}, new Object[]{s});
    }

    /**
     * The resolved method must take exactly three String parameters, or the call quietly does
     * nothing.
     */
    protected void invokeWithThreeStrings(String s1, String s2, String s3) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class, String.class, String.class}, new Object[]{s1, s2, s3});
    }

    protected void invokeWithFourStrings(String s1, String s2, String s3, String s4) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class, String.class, String.class, String.class},
                new Object[]{s1, s2, s3, s4});
    }

    protected void invokeWithFiveStrings(String s1, String s2, String s3, String s4, String s5) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class, String.class, String.class, String.class, String.class},
                new Object[]{s1, s2, s3, s4, s5});
    }

    /**
     * If the return value is not a List, the cast throws. The catch prints that and returns null.
     * The element type is not checked here.
     */
    protected List<String> fetchStringList() {
        if (delegate == null) return null;
        List<String> result = null;
        try {
            result = (List<String>) invokeReflective(delegate, SsjjFNUtility.dd(""),
                    new Class[]{}, new Object[]{});
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    protected void dispatchContext(Context context) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * With null parameter types and arguments, getMethod and invoke treat them as empty, so the
     * resolved method must take no parameters.
     */
    protected void invokeNoArgsForString(String s) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                null, null);
    }

    protected void dispatchThreeStrings(String s1, String s2, String s3) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class, String.class, String.class}, new Object[]{s1, s2, s3});
    }

    /**
     * If the return value is not a String, the cast throws ClassCastException. The catch prints it
     * and returns null.
     */
    protected String fetchString() {
        if (delegate == null) return null;
        String result = null;
        try {
            result = (String) invokeReflective(delegate, SsjjFNUtility.dd(""),
                    new Class[]{}, new Object[]{});
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    protected void sendThreeStrings(String s1, String s2, String s3) {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                new Class[]{String.class, String.class, String.class}, new Object[]{s1, s2, s3});
    }

    protected String fetchText() {
        if (delegate == null) return null;
        String result = null;
        try {
            result = (String) invokeReflective(delegate, SsjjFNUtility.dd(""),
                    new Class[]{}, new Object[]{});
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Calls a no-argument method and discards its result.
     */
    protected void invokeVoidNoArgs() {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                null, null);
    }

    protected void invokeVoidNoArgsAlt() {
        if (delegate == null) return;
        invokeReflective(delegate, SsjjFNUtility.dd(""),
                null, null);
    }

}
