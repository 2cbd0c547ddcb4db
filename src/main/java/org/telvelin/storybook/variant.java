package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class variant extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    static private HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.variant");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", variant.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * A value as text (dbmanager writes it into SQL as given, e.g. an IN list) and as an integer
 * (recordsetmtt._copy1 filters rows on it).
 */
public String _stringvalue = "";
public int _integervalue = 0;
public b4a.example.dateutils _dateutils = null;
public org.telvelin.storybook.main _main = null;
public org.telvelin.storybook.mtt _mtt = null;
public org.telvelin.storybook.starter _starter = null;
public org.telvelin.storybook.scrollviews _scrollviews = null;
public org.telvelin.storybook.b4xpages _b4xpages = null;
public org.telvelin.storybook.b4xcollections _b4xcollections = null;
public org.telvelin.storybook.httputils2service _httputils2service = null;
public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_stringvalue = "";
_integervalue = 0;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
}
