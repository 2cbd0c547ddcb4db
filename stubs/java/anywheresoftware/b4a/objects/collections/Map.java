// Stand-in for the BASIC-for-Android runtime's Map (a wrapper of java.util.Map, insertion order
// kept), written for this project from its callers.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
    public void Initialize() {
        setObject(new LinkedHashMap<Object, Object>());
    }

    /** Puts the value, replacing any value of the same key. */
    public void Put(Object key, Object value) {
        getObject().put(key, value);
    }

    /** The value of the key, or Null when missing. */
    public Object Get(Object key) {
        return getObject().get(key);
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(key);
    }

    public int getSize() {
        return getObject().size();
    }

    /** The keys in insertion order. */
    public BA.IterableList Keys() {
        return listOf(getObject().keySet());
    }

    /** The values in insertion order. */
    public BA.IterableList Values() {
        return listOf(getObject().values());
    }

    private static List listOf(java.util.Collection<Object> items) {
        List l = new List();
        l.setObject(new ArrayList<Object>(items));
        return l;
    }
}
