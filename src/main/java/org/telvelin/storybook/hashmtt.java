/*
 * Wraps a B4A Map as a simple key/value store with put, get, key test and a values snapshot.
 * _class_globals, run from innerInitialize, assigns a new uninitialized Map, so _initialize must
 * be called before any other method; it initializes the map right after, and calling it again
 * empties the store.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class hashmtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    static private HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.hashmtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", hashmtt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.collections.Map _hash = null;
public b4a.example.dateutils _dateutils = null;
public org.telvelin.storybook.main _main = null;
public org.telvelin.storybook.mtt _mtt = null;
public org.telvelin.storybook.starter _starter = null;
public org.telvelin.storybook.scrollviews _scrollviews = null;
public org.telvelin.storybook.b4xpages _b4xpages = null;
public org.telvelin.storybook.b4xcollections _b4xcollections = null;
public org.telvelin.storybook.httputils2service _httputils2service = null;
public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;
public String  _addobject(Object _key,Object _value) throws Exception{
// Put replaces the value of a key already present.
_hash.Put(_key,_value);
return "";
}
public String  _class_globals() throws Exception{
_hash = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
public Object  _getvalue(Object _key) throws Exception{
// A missing key gives null.
return _hash.Get(_key);
}
public boolean  _haskey(Object _key) throws Exception{
return _hash.ContainsKey(_key);
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// The map set by _class_globals is not yet initialized, so this step is what makes it usable.
if (_hash.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_hash.Initialize();
 };
return "";
}
public Object[]  _values() throws Exception{
// The array is sized from the map, and Values() holds one entry per key, so the copy fills it
// exactly; an empty map gives an empty array.
final int size = _hash.getSize();
final Object[] objArray = new Object[size];
// Copy the map's values into the array
BA.IterableList arr = _hash.Values();
final int valueCount = arr.getSize();
for (int i = 0;i < valueCount ;i++ ) {
objArray[i] = arr.Get(i);
}
return objArray;
}
}
