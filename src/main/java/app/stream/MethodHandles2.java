/*
 * Static helpers for building java.lang.invoke handles. Most look up a static method by a fixed
 * name, either in ScriptRuntime or in a class the caller passes, using the exact MethodType
 * supplied. The rest wrap MethodHandles combinators at argument position 0, build a MethodType
 * whose first parameter is Context, or turn off the default focus highlight on two kinds of
 * Android view.
 */
package app.stream;

import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

public abstract class MethodHandles2 {
    /**
     * Every findStatic helper here needs an exact match of name and type. A missing method raises
     * NoSuchMethodException, and a lookup without access to the method raises
     * IllegalAccessException.
     */
    public static MethodHandle getLengthHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "getLength", methodType);
    }

    public static MethodHandle eqHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "eq", methodType);
    }

    public static MethodHandle shallowEqHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "shallowEq", methodType);
    }

    public static MethodHandle getSuperElemHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "getSuperElem", methodType);
    }

    public static MethodHandle constantHandle(Object obj) {
        // The handle takes no arguments, always returns obj, and is typed as returning Object.
        return MethodHandles.constant(Object.class, obj);
    }

    public static MethodHandle dropArgumentsHandle(MethodHandle methodHandle, List list) {
        // Prepends parameters of the listed types that the returned handle accepts and ignores; a
        // handle taking (String) with list [int] becomes one taking (int, String).
        return MethodHandles.dropArguments(methodHandle, 0, list);
    }

    public static MethodHandle insertArgumentsHandle(MethodHandle methodHandle, Object[] values) {
        // Binds values to the leading parameters, so the result takes only the remaining ones;
        // values must not outnumber the handle's parameters.
        return MethodHandles.insertArguments(methodHandle, 0, values);
    }

    public static MethodHandle getPrototypeHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "getPrototype", methodType);
    }

    public static MethodHandle getObjectElemHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "getObjectElem", methodType);
    }

    public static MethodType scriptableMethodType(Class[] parameterTypes) {
        // The return type is Scriptable and Context is always the first parameter, so
        // {Object.class} gives (Context, Object)Scriptable.
        return MethodType.methodType(Scriptable.class, Context.class, parameterTypes);
    }

    public static void disableWebViewFocusHighlight(WebView webView) {
        // Turns off the highlight the platform draws by default when the view gains focus.
        webView.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableLayoutFocusHighlight(FrameLayout frameLayout) {
        // Same as for the WebView, applied to a FrameLayout.
        frameLayout.setDefaultFocusHighlightEnabled(false);
    }

    public static MethodHandle eqClassHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        // Looks up a static eq in clazz, whereas eqHandle always searches ScriptRuntime.
        return lookup.findStatic(clazz, "eq", methodType);
    }

    public static MethodHandle toNumberHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "toNumber", methodType);
    }

    public static MethodHandle testEqHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "testEq", methodType);
    }

    public static MethodHandle toNumericHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "toNumeric", methodType);
    }

    public static MethodHandle toBooleanClassHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "toBoolean", methodType);
    }

    public static MethodHandle toBooleanHandle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        // Fixes the class to ScriptRuntime; toBooleanClassHandle takes the class from the caller
        // instead.
        return lookup.findStatic(ScriptRuntime.class, "toBoolean", methodType);
    }

    public static MethodHandle addHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "add", methodType);
    }

    public static MethodHandle toInt32Handle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "toInt32", methodType);
    }

    public static MethodHandle testAddHandle(MethodHandles.Lookup lookup, Class clazz, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(clazz, "testAdd", methodType);
    }

    public static MethodHandle toUint32Handle(MethodHandles.Lookup lookup, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(ScriptRuntime.class, "toUint32", methodType);
    }
}
