/*
 * Wraps one SQLite connection with lazy opening, implicit transactions and copying of query
 * results into `recordsetmtt` objects. `_databasefile` must be set before `_connect`, which opens
 * that file in `mtt._filefolder` once and shows failures in a message box. Writes made through
 * `_sqlexecute` or `_sqlexecuteobject` all join one transaction tracked by `_opentransaction`.
 * `_commit` ends that transaction, and both select methods call it first, so reads see pending
 * writes. `_sqlselect` stores each cell as a double, a string and a blob, while `_sqlselectobject`
 * rebuilds one large blob from chunked `SUBSTR` reads.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class realsqldatabase extends B4AClass.ImplB4AClass implements BA.SubDelegator {
private static HashMap<String, Method> htSubs;
public Common __c = null;
public String _databasefile = "";
/**
 * True from the first write after a commit until the next `_commit` or select.
 */
public boolean _opentransaction = false;
public SQL _sql1 = null;
public dateutils _dateutils = null;
public main _main = null;
public mtt _mtt = null;
public starter _starter = null;
public scrollviews _scrollviews = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
private void innerInitialize(BA _ba) throws Exception {
	if (this.ba == null) {
		this.ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.realsqldatabase");
		if (htSubs == null) {
			this.ba.loadHtSubs(getClass());
			htSubs = this.ba.htSubs;
		}
	}
	// In shell mode the globals are set up through reflection instead of the event.
	if (BA.isShellModeRuntimeCheck(this.ba)) {
		getClass().getMethod("_class_globals", realsqldatabase.class).invoke(this, new Object[]{null});
		return;
	}
	this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _class_globals() throws Exception{
_databasefile = "";
_opentransaction = false;
_sql1 = new SQL();
return "";
}
public String  _commit() throws Exception{
// Does nothing when no transaction is open, so repeated calls are harmless.
if (_opentransaction) {
_sql1.TransactionSuccessful();
_sql1.EndTransaction();
_opentransaction = false;
}
return "";
}
public boolean  _connect() throws Exception{
// Only the first successful call opens the file; later calls just report the current state.
// `mtt._createdb` is passed as the create flag.
if (!_sql1.IsInitialized()) { 
try {
_sql1.Initialize(mtt._filefolder,_databasefile,mtt._createdb);
Common.LogImpl("430408708","Open REALSQLDatabase: "+_databasefile,0);
 } 
catch (Exception e) {
			ba.setLastException(e);
String _errmsg = Common.LastException(getActivityBA()).getMessage();
mtt._msgboxasyncmtt(getActivityBA(),"REALSQLDatabase:Connect "+_databasefile+" "+_errmsg,"Error");
 }
 }
// False when opening failed, after the error message has been shown.
return _sql1.IsInitialized();
}
public recordsetmtt  _fieldschema(String _table) throws Exception{
// The table name is inserted into the query text; the result holds one row per column of that
// table.
return _sqlselect("PRAGMA table_info("+_table+");");
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public boolean  _sqlexecute(String _sqlstr) throws Exception{
// A transaction is opened here and closed by Commit.
if (!_opentransaction) { 
_sql1.BeginTransaction();
_opentransaction = true;
 }
try {
// On failure the transaction stays open, so statements that already ran are still applied by the
// next `_commit`.
_sql1.ExecNonQuery(_sqlstr);
return true;
 } 
catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("430605320","Catch in REALSQLDatabase:SQLExecute",0);
return false;
 }
}
public boolean  _sqlexecuteobject(String _sqlstr,byte[] _obj) throws Exception{
// A transaction is opened here and closed by Commit.
if (!_opentransaction) { 
_sql1.BeginTransaction();
_opentransaction = true;
 }
try {
// The blob is bound as the only parameter, so `_sqlstr` must contain exactly one placeholder.
_sql1.ExecNonQuery2(_sqlstr,Common.ArrayToList(new Object[]{_obj}));
return true;
 } 
catch (Exception e) {
			ba.setLastException(e);
String _errmsg = Common.LastException(getActivityBA()).getMessage();
// Unlike `_sqlexecute`, a failure here is shown to the user in a message box rather than only
// logged.
Common.Msgbox(BA.ObjectToCharSequence("Error REALSQLDatabase:SQLExecuteObject "+_databasefile+" "+_errmsg),BA.ObjectToCharSequence("Error"),getActivityBA());
return false;
 }
}
public recordsetmtt  _sqlselect(String _sqlstr) throws Exception{
recordsetmtt _rs = new recordsetmtt();
List _tablecolumnshdr = new List();
// Ends any pending write transaction so the query sees those writes.
_commit();
SQL.CursorWrapper _cursor1;
try {
_cursor1 = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),_sql1.ExecQuery(_sqlstr));
 } 
catch (Exception e) {
			ba.setLastException(e);
// A query error yields null rather than an empty record set, so callers must check for it.
return (recordsetmtt) Common.Null;
 }
if (_cursor1!= null) { 
int _columnsreal = _cursor1.getColumnCount();
_tablecolumnshdr.Initialize();
int _rowcount = _cursor1.getRowCount();
// Column names are added only when rows exist, so an empty result has a column count but no named
// columns.
if (_rowcount>0) { 
for (int _c = 0; _c <= _columnsreal-1; _c++) {
_tablecolumnshdr.Add(_cursor1.GetColumnName(_c));
 }
 }
_rs._initialize(ba,_rowcount,_columnsreal);
if (_rowcount>0) { 
for (int _c = 0; _c <= _columnsreal-1; _c++) {
_rs._addcolumn(BA.ObjectToString(_tablecolumnshdr.Get(_c)));
 }
 }
for (int _x = 0; _x <= _rowcount-1; _x++) {
_cursor1.setPosition(_x);
_rs._addrow();
for (int _y = 0; _y <= _columnsreal-1; _y++) {
// Each value is read as double, string and blob; failures fall back to defaults.
double _doubleobj;
try {
_doubleobj = _cursor1.GetDouble2(_y);
 }
catch (Exception e) {
			ba.setLastException(e);
_doubleobj = 0.0;
 }
String _stringobj;
try {
_stringobj = _cursor1.GetString2(_y);
 }
catch (Exception e) {
			ba.setLastException(e);
_stringobj = "";
 }
byte[] _byteobj;
// When the type name of the value from `_getcolumntypeidx` contains `Integer`, the blob read is
// skipped and the blob stays null.
if (Common.GetType(_rs._getcolumntypeidx(_y)).contains("Integer")) { 
_byteobj = (byte[]) Common.Null;
 }else {
try {
_byteobj = _cursor1.GetBlob2(_y);
 }
catch (Exception e) {
			ba.setLastException(e);
_byteobj = (byte[]) Common.Null;
 }
 }
// Each cell keeps all three readings; the caller picks whichever matches the column.
_rs._setcolumnidx(_x,_y,_byteobj,_doubleobj,_stringobj);
 }
 }
_cursor1.Close();
 }
return _rs;
}
public recordsetmtt  _sqlselectobject(String _sqlstr,int _objlen) throws Exception{
SQL.CursorWrapper _cursor2 = new SQL.CursorWrapper();
recordsetmtt _rs = new recordsetmtt();
List _tablecolumnshdr = new List();
// `_objlen` must be the blob's length, since the buffer is sized from it; bytes not filled stay
// zero.
byte[] _resarray = new byte[_objlen];
_commit();
try {
// The blob column name is the word after the first space of the query.
int _p1 = _sqlstr.indexOf(" ") + 1;
String _colname = _sqlstr.substring(_p1,_sqlstr.indexOf(" ",_p1));
// The blob is read in chunks of 500000 bytes through SUBSTR.
for (int _fpos = 0; _fpos <= _objlen; _fpos += 500000) {
int _chunkend = _fpos + 500000;
// `replace` rewrites every occurrence of the column name in the query text, not only the first.
String _query = _objlen < _chunkend
		? _sqlstr.replace(_colname,"SUBSTR("+_colname+", "+BA.NumberToString(_fpos+1)+", "+BA.NumberToString(_objlen-_fpos)+") AS "+_colname)
		: _sqlstr.replace(_colname,"SUBSTR("+_colname+", "+BA.NumberToString(_fpos+1)+", "+BA.NumberToString(500000)+") AS "+_colname);
// The previous chunk's cursor is closed before the next query; the last one stays open for the
// header reading below.
if (_cursor2.IsInitialized()) {
_cursor2.Close();
 }
_cursor2 = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),_sql1.ExecQuery(_query));
if (_cursor2!= null) { 
_cursor2.setPosition(0);
byte[] _tmparray = _cursor2.GetBlob(_colname);
for (int _offset = 0; _offset <= _tmparray.length-1; _offset++) {
_resarray[_fpos+_offset] = _tmparray[_offset];
 }
 }
 }
 } 
catch (Exception e) {
			ba.setLastException(e);
return (recordsetmtt) Common.Null;
 }
// Row and column counts come from the cursor of the last chunk read.
if (_cursor2!= null) { 
int _columnsreal = _cursor2.getColumnCount();
_tablecolumnshdr.Initialize();
int _rowcount = _cursor2.getRowCount();
if (_rowcount>0) { 
for (int _c = 0; _c <= _columnsreal-1; _c++) {
_tablecolumnshdr.Add(_cursor2.GetColumnName(_c));
 }
 }
_rs._initialize(ba,_rowcount,_columnsreal);
if (_rowcount>0) { 
for (int _c = 0; _c <= _columnsreal-1; _c++) {
_rs._addcolumn(BA.ObjectToString(_tablecolumnshdr.Get(_c)));
 }
 }
for (int _r = 0; _r <= _rowcount-1; _r++) {
_cursor2.setPosition(_r);
_rs._addrow();
for (int _c = 0; _c <= _columnsreal-1; _c++) {
try {
_cursor2.GetBlob2(_c);
 }
catch (Exception e) {
			ba.setLastException(e);
 }
// Every cell receives the same assembled array, with 0.0 and an empty string as its other
// readings.
_rs._setcolumnidx(_r,_c,_resarray,0.0,"");
 }
 }
_cursor2.Close();
 }
return _rs;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// No sub names are dispatched here; every call returns `SubNotFound`.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
