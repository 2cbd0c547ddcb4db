// Stand-in for the BASIC-for-Android runtime's JavaObject (reflection helper), written for this
// project from its callers.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** Wraps the class itself, so RunMethod calls its static methods. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    /**
     * Calls the public method of that name whose parameters take the arguments (numbers are
     * converted to a primitive parameter's type). A wrapped Class gets its static methods called.
     */
    public Object RunMethod(String method, Object[] params) throws Exception {
        Object target = getObject();
        Object[] args = params == null ? new Object[0] : params;
        boolean isStatic = target instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(method) || m.getParameterTypes().length != args.length
                    || (isStatic && !Modifier.isStatic(m.getModifiers()))) {
                continue;
            }
            Object[] converted = convert(m.getParameterTypes(), args);
            if (converted == null) {
                continue;
            }
            if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                m.setAccessible(true);
            }
            try {
                return m.invoke(isStatic ? null : target, converted);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + method + " with " + args.length + " arguments");
    }

    /** The arguments fitted to the parameter types, or null when they don't fit. */
    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                if (t == boolean.class ? !(a instanceof Boolean)
                        : t == char.class ? !(a instanceof Character) : !(a instanceof Number)) {
                    return null;
                }
                a = BA.numberCast(t, a);
            } else if (a != null && !t.isInstance(a)) {
                return null;
            }
            out[i] = a;
        }
        return out;
    }
}
