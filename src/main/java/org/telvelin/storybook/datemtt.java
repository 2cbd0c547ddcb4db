/*
 * Stores one instant as DateTime ticks in _totalseconds, which count milliseconds despite the
 * name, and parses or formats it through the B4A DateTime keywords. Those keywords keep a single
 * date format and time format shared by the whole app, so every formatting method here sets the
 * pattern it needs first and leaves it set afterwards, while _initialize resets both to the device
 * defaults. _initialize also sets the value to the current time, so a fresh instance holds now
 * until _setdate or _setdatetime replaces it.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class datemtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    static private HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.datemtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", datemtt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public long _totalseconds = 0L;
public b4a.example.dateutils _dateutils = null;
public org.telvelin.storybook.main _main = null;
public org.telvelin.storybook.mtt _mtt = null;
public org.telvelin.storybook.starter _starter = null;
public org.telvelin.storybook.scrollviews _scrollviews = null;
public org.telvelin.storybook.b4xpages _b4xpages = null;
public org.telvelin.storybook.b4xcollections _b4xcollections = null;
public org.telvelin.storybook.httputils2service _httputils2service = null;
public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;
public String  _add(int _days,int _hours,int _mins) throws Exception{
// Days go through DateTime.Add so calendar rules apply; hours and minutes are plain millisecond
// offsets computed in long. Example: _add(1, 2, 30) moves one calendar day and then adds 2*3600000
// + 30*60000 = 9000000 ms.
_totalseconds = anywheresoftware.b4a.keywords.Common.DateTime.Add(_totalseconds,0,0,_days)+_hours*3600000L+_mins*60000L;
return "";
}
public String  _cleartime() throws Exception{
// Formatting as yyyy-MM-dd and parsing it back drops the time, leaving midnight of the same day in
// the device time zone.
_setdate(_sqldate(),"yyyy-MM-dd");
return "";
}
public String  _class_globals() throws Exception{
_totalseconds = 0L;
return "";
}
public String  _getdayofweek() throws Exception{
String[] _days = null;
_days = new String[]{"","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
// GetDayOfWeek returns 1 for Sunday through 7 for Saturday, so index 0 is an unused empty slot.
return _days[anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_totalseconds)];
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_totalseconds = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultDateFormat());
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultTimeFormat());
return "";
}
public String  _setdate(String _d,String _sformat) throws Exception{
// An empty format keeps whatever date format is currently set globally.
if ((_sformat).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_sformat);
 };
// Drop any time part
if (_d.indexOf(" ")>0) { 
_d = _d.substring((int) (0),_d.indexOf(" "));
 };
// Align the separators with the format
if (_sformat.indexOf("-")>0 && _d.indexOf("/")>0) { 
_d = _d.replace("/","-");
 }else if(_sformat.indexOf("/")>0 && _d.indexOf("-")>0) { 
_d = _d.replace("-","/");
 };
// An unparseable date logs a message and falls back to the current time rather than throwing.
try { _totalseconds = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_d);
 } 
       catch (Exception e7) {
			ba.setLastException(e7); anywheresoftware.b4a.keywords.Common.LogImpl("417760271","Date:SetDate - Catch",0);
_totalseconds = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 };
return "";
}
public String  _setdatetime(String _datepart,String _datepartformat,String _timepart,String _timepartformat) throws Exception{
if ((_datepartformat).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_datepartformat);
 };
if ((_timepartformat).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(_timepartformat);
 };
// No catch here: a parse failure throws to the caller, unlike _setdate.
_totalseconds = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_datepart,_timepart);
return "";
}
public String  _shortdate() throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("M/d/yy");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_totalseconds);
}
public String  _shortdatenotus() throws Exception{
// Day-first order; like _shortdate, the global date format stays set to this pattern afterwards.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("d/M/yy");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_totalseconds);
}
public String  _shorttime() throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
return anywheresoftware.b4a.keywords.Common.DateTime.Time(_totalseconds);
}
public String  _shorttime12() throws Exception{
// Twelve-hour clock with an AM/PM marker.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("hh:mm a");
return anywheresoftware.b4a.keywords.Common.DateTime.Time(_totalseconds);
}
public String  _sqldate() throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_totalseconds);
}
public String  _sqldatetime() throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// Both formats are set before formatting, giving a single-space string that _datevalue in the
// field class splits and parses back.
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_totalseconds)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_totalseconds);
}
}
