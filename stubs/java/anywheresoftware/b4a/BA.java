// Stand-in for the BASIC-for-Android runtime's BA (event and type helper), written for this
// project from its callers on the real Android API.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
    /** The running Activity; views are created on it. Set by main. */
    public static Activity activity;
    /** The application context. Set by main. */
    public static Context applicationContext;
    /** The sender of the event being handled, read by Common.Sender. */
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private static Handler handler;

    public final BA processBA;
    public final Object eventsTarget;
    public HashMap<String, Method> htSubs;
    private Exception lastException;

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.processBA = parent == null ? null : (parent.processBA == null ? parent : parent.processBA);
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    public Context context() {
        return activity != null ? activity : applicationContext;
    }

    /** Collects the public subs ("_name") of the class under their lower-case names without "_". */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getMethods()) {
            String name = m.getName();
            if (name.startsWith("_")) {
                htSubs.put(name.substring(1).toLowerCase(), m);
            }
        }
    }

    /**
     * This is fixed at false, as in a release build. The runtime returns true while the app runs
     * in its debugger shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase());
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Raises the event on the target: first through its callSub, then through the sub of the same
     * (lower-case) name, with the arguments converted to the sub's parameter types.
     */
    public Object raiseEvent2(Object sender, boolean permitNull, String event, boolean throwErrorIfMissing,
            Object... params) {
        if (params == null) {
            params = new Object[0];
        }
        senderHolder.set(sender);
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
                if (r != SubDelegator.SubNotFound) {
                    return r;
                }
            }
            Method m = htSubs == null ? null : htSubs.get(event.toLowerCase());
            if (m == null) {
                if (throwErrorIfMissing) {
                    throw new RuntimeException("Sub " + event + " was not found.");
                }
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(eventsTarget, convertArgs(m.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    private static Object[] convertArgs(Class<?>[] types, Object[] params) throws Exception {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object p = i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (p != null && AbsObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(p)) {
                AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) t.getDeclaredConstructor().newInstance();
                w.setObject(p instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) p).getObject() : p);
                p = w;
            } else if (t.isPrimitive()) {
                p = numberCast(t, p == null ? Integer.valueOf(0) : p);
            } else if (t == String.class && p != null && !(p instanceof String)) {
                p = ObjectToString(p);
            }
            out[i] = p;
        }
        return out;
    }

    public void setLastException(Exception e) {
        if (processBA != null) {
            processBA.setLastException(e);
        }
        lastException = e;
    }

    public Exception getLastException() {
        return processBA != null ? processBA.getLastException() : lastException;
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float) {
            return NumberToString(((Number) o).doubleValue());
        }
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        return Double.toString(d);
    }

    public static String NumberToString(float f) {
        return NumberToString((double) f);
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Boolean) {
            throw new NumberFormatException("Boolean is not a number");
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return Boolean.parseBoolean(String.valueOf(o).trim());
    }

    @SuppressWarnings("unchecked")
    public static <T> T numberCast(Class<T> t, Object o) {
        if (o instanceof Boolean && (t == boolean.class || t == Boolean.class)) {
            return (T) o;
        }
        if (t == boolean.class || t == Boolean.class) {
            return (T) Boolean.valueOf(ObjectToBoolean(o));
        }
        if (t == char.class || t == Character.class) {
            return (T) (o instanceof Character ? o : Character.valueOf(String.valueOf(o).charAt(0)));
        }
        double d = ObjectToNumber(o);
        if (t == int.class || t == Integer.class) {
            return (T) Integer.valueOf((int) d);
        } else if (t == long.class || t == Long.class) {
            return (T) Long.valueOf((long) d);
        } else if (t == float.class || t == Float.class) {
            return (T) Float.valueOf((float) d);
        } else if (t == short.class || t == Short.class) {
            return (T) Short.valueOf((short) d);
        } else if (t == byte.class || t == Byte.class) {
            return (T) Byte.valueOf((byte) d);
        }
        return (T) Double.valueOf(d);
    }

    /** Returns the index of the first option equal to the value, or -1. */
    public static int switchObjectToInt(Object value, Object... options) {
        for (int i = 0; i < options.length; i++) {
            Object opt = options[i];
            if (value instanceof Number && opt instanceof Number) {
                if (((Number) value).doubleValue() == ((Number) opt).doubleValue()) {
                    return i;
                }
            } else if (value == null ? opt == null : value.equals(opt)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getEnumFromString(Class cls, String name) {
        return Enum.valueOf(cls, name);
    }

    /** Describes a user type's fields, as its ToString shows it. */
    public static String TypeToString(Object o, boolean isB4XObject) {
        StringBuilder sb = new StringBuilder("[");
        java.lang.reflect.Field[] fields = o.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            if (java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(", ");
            }
            try {
                sb.append(fields[i].getName()).append('=').append(fields[i].get(o));
            } catch (IllegalAccessException e) {
                sb.append(fields[i].getName());
            }
        }
        return sb.append(']').toString();
    }
}
