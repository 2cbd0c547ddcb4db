/*
 * Holds one named column value in three parallel forms, a byte array, a double and a string, all
 * set together by _setvalue and read back through typed accessors that convert on the way out.
 * _initialize must run first: it binds the runtime BA and reruns _class_globals, which resets the
 * name and every value to empty or zero. _datevalue builds a new datemtt from the string form, so
 * a date comes back only if the string was stored in a layout that class can parse.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class databasefieldmtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    static private HashMap<String, Method> htSubs;
    /**
     * Creates the BA once per instance; htSubs is static, so only the first instance of this class
     * loads the method table and later ones reuse it.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.databasefieldmtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", databasefieldmtt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _fieldname = "";
public double _double1 = 0;
public byte[] _blob1 = null;
public String _string1 = "";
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
_fieldname = "";
_double1 = 0;
_blob1 = new byte[(int) (0)];
_string1 = "";
return "";
}
public String  _setvalue(byte[] _data,double _value,String _string) throws Exception{
_blob1 = _data;
_double1 = _value;
_string1 = _string;
return "";
}
public byte[]  _blobvalue() throws Exception{
return _blob1;
}
public boolean  _boolvalue() throws Exception{
// Any nonzero number reads as true, so 0.5 and -1 both give true.
return _double1!=0;
}
public org.telvelin.storybook.datemtt  _datevalue() throws Exception{
org.telvelin.storybook.datemtt _d = null;
String[] _parsed = null;
_d = new org.telvelin.storybook.datemtt();
_d._initialize(ba);
// A null string yields Null, and the datemtt built above is discarded.
if (_string1== null) { 
_d._totalseconds = (long) (0);
return (org.telvelin.storybook.datemtt) (anywheresoftware.b4a.keywords.Common.Null);
 };
_parsed = new String[(int) (0)];
java.util.Arrays.fill(_parsed,"");
// Stored as "yyyy-MM-dd HH:mm:ss" or as a date alone
_parsed = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",_string1);
// Exactly two parts means a date and a time; any other count parses only the first part as a date.
if (_parsed.length==2) { 
_d._setdatetime(_parsed[(int) (0)],"yyyy-MM-dd",_parsed[(int) (1)],"HH:mm:ss");}
else {
_d._setdate(_parsed[(int) (0)],"yyyy-MM-dd");
 };
return _d;
}
public double  _doublevalue() throws Exception{
return _double1;
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public int  _integervalue() throws Exception{
// The cast truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
return (int) (_double1);
}
public String  _name() throws Exception{
return _fieldname;
}
public String  _setname(String _Name) throws Exception{
_fieldname = _Name;
return "";
}
public String  _stringvalue() throws Exception{
return _string1;
}
}
