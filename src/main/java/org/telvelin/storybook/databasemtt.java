/*
 * Fronts an SQLite-backed store held in _database1 and reports failures through the public _error,
 * _errorcode and _errormessage fields instead of return values. Every operation first checks that
 * _database1 is a realsqldatabase; _class_globals sets it to a plain Object, so until a caller
 * assigns a real database, each call does nothing and returns an empty string or Null. The execute
 * and select methods clear _error on entry, delegate to the wrapped object, and on failure set
 * code 1 with the message of the last recorded exception, so callers read the flags right after
 * the call they care about.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class databasemtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    static private HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.databasemtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // Runs _class_globals on every initialize, so calling _initialize again discards an
        // assigned database and any error state.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", databasemtt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public int _errorcode = 0;
public boolean _error = false;
public String _errormessage = "";
/**
 * Only a realsqldatabase stored here enables the operations; any other object makes them no-ops.
 */
public Object _database1 = null;
public b4a.example.dateutils _dateutils = null;
public org.telvelin.storybook.main _main = null;
public org.telvelin.storybook.mtt _mtt = null;
public org.telvelin.storybook.starter _starter = null;
public org.telvelin.storybook.scrollviews _scrollviews = null;
public org.telvelin.storybook.b4xpages _b4xpages = null;
public org.telvelin.storybook.b4xcollections _b4xcollections = null;
public org.telvelin.storybook.httputils2service _httputils2service = null;
public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;
public String  _sqlexecute(String _sql) throws Exception{
org.telvelin.storybook.realsqldatabase _d = null;
// When the wrapped object is not a realsqldatabase, _error is not cleared, so it still shows the
// previous call's result.
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_error = anywheresoftware.b4a.keywords.Common.False;
_d = new org.telvelin.storybook.realsqldatabase();
_d = (org.telvelin.storybook.realsqldatabase) (_database1);
try { boolean _success = false;
_success = _d._sqlexecute(_sql);
// A false return and a thrown exception are recorded the same way, with code 1.
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
_errorcode = (int) (1);
_errormessage = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()));
_error = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e16) {
			ba.setLastException(e16); _errormessage = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()));
_errorcode = (int) (1);
_error = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return "";
}
public String  _sqlexecuteobject(String _sql,byte[] _blob) throws Exception{
org.telvelin.storybook.realsqldatabase _d = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_error = anywheresoftware.b4a.keywords.Common.False;
_d = new org.telvelin.storybook.realsqldatabase();
_d = (org.telvelin.storybook.realsqldatabase) (_database1);
boolean _success = false;
// Unlike _sqlexecute, exceptions from the wrapped call are not caught here and reach the caller;
// only a false return sets the error fields.
_success = _d._sqlexecuteobject(_sql,_blob);
if ((anywheresoftware.b4a.keywords.Common.Not(_success))) { 
_errorcode = (int) (1);
_errormessage = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()));
_error = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return "";
}
public org.telvelin.storybook.recordsetmtt  _sqlselect(String _sql) throws Exception{
org.telvelin.storybook.realsqldatabase _d = null;
org.telvelin.storybook.recordsetmtt _r = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_error = anywheresoftware.b4a.keywords.Common.False;
_d = new org.telvelin.storybook.realsqldatabase();
_d = (org.telvelin.storybook.realsqldatabase) (_database1);
_r = new org.telvelin.storybook.recordsetmtt();
_r = _d._sqlselect(_sql);
// A null result set marks the failure; the caller gets Null and must check _error or the return
// before reading rows.
if ((_r!= null)) { 
return _r;
 }else {
_errorcode = (int) (1);
_errormessage = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()));
_error = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return (org.telvelin.storybook.recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
}
public org.telvelin.storybook.recordsetmtt  _sqlselectobject(String _sql,int _column) throws Exception{
org.telvelin.storybook.realsqldatabase _d = null;
org.telvelin.storybook.recordsetmtt _r = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_error = anywheresoftware.b4a.keywords.Common.False;
_d = new org.telvelin.storybook.realsqldatabase();
_d = (org.telvelin.storybook.realsqldatabase) (_database1);
_r = new org.telvelin.storybook.recordsetmtt();
// _column is passed through to the wrapped select; the lookup and failure handling match
// _sqlselect.
_r = _d._sqlselectobject(_sql,_column);
if ((_r!= null)) { 
return _r;
 }else {
_errorcode = (int) (1);
_errormessage = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()));
_error = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return (org.telvelin.storybook.recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
}
public org.telvelin.storybook.recordsetmtt  _tableschema() throws Exception{
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
// Goes through _sqlselect, so a failure sets the error fields; the rows carry one column,
// TableName.
return _sqlselect("Select name as TableName FROM sqlite_master WHERE Type = 'table'");
 };
return (org.telvelin.storybook.recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
}
public org.telvelin.storybook.recordsetmtt  _indexschema(String _tablename) throws Exception{
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
// Goes through _sqlselect and returns one IndexName column per index entry in sqlite_master.
return _sqlselect("Select name as IndexName FROM sqlite_master WHERE Type = 'index'");
 };
return (org.telvelin.storybook.recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _class_globals() throws Exception{
_database1 = new Object();
_errorcode = 0;
_error = false;
_errormessage = "";
return "";
}
public String  _close() throws Exception{
org.telvelin.storybook.realsqldatabase _d = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_d = new org.telvelin.storybook.realsqldatabase();
_d = (org.telvelin.storybook.realsqldatabase) (_database1);
// Closes the wrapped SQL connection directly; the error fields are left unchanged and any
// exception reaches the caller.
_d._sql1.Close();
 };
return "";
}
public String  _commit() throws Exception{
org.telvelin.storybook.realsqldatabase _r = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_r = new org.telvelin.storybook.realsqldatabase();
_r = (org.telvelin.storybook.realsqldatabase) (_database1);
// Commit goes through the wrapped object and does not touch the error fields.
_r._commit();
 };
return "";
}
public org.telvelin.storybook.recordsetmtt  _fieldschema(String _tablename) throws Exception{
org.telvelin.storybook.realsqldatabase _r = null;
if (_database1 instanceof org.telvelin.storybook.realsqldatabase) {
_r = new org.telvelin.storybook.realsqldatabase();
_r = (org.telvelin.storybook.realsqldatabase) (_database1);
// Returns whatever the wrapped object's field schema call returns, without setting the error
// fields.
return _r._fieldschema(_tablename);
 };
return (org.telvelin.storybook.recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
}
}
