/*
 * Static module shared by the app's code. _initialize fills the globals: the files folder, the two
 * shared hashmtt maps, the batch state, today's date and the tap tolerance. It must run before any
 * of them is read. The record-set helpers turn a column name into a 1-based index, an int or a
 * string, each with a fixed fallback when the column is missing. _processpaneltouch keeps the down
 * point in static fields between calls, so a down must come before its up, and only one gesture is
 * judged at a time.
 */
package org.telvelin.storybook;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

public class mtt {
	private static mtt mostCurrent = new mtt();
	/**
	 * The app's files dir; every saved file and the SQLite databases live here. Set by _initialize.
	 */
	public static String _filefolder = "";
	/**
	 * Passed to SQL.Initialize as createIfNecessary, so a missing database file is created.
	 */
	public static boolean _createdb = false;
	/**
	 * Open connections by data source name, shared by every dbmanager.
	 */
	public static hashmtt _dbstack = null;
	/**
	 * Last id handed out per "table_field" while batching (dbmanager._getmaxid).
	 */
	public static hashmtt _dbidtable = null;
	/**
	 * While true, dbmanager queues statements in _dbbatchsql instead of running them.
	 */
	public static boolean _dbbatch = false;
	public static String _dbbatchsql = "";
	/**
	 * Batches run since the last commit; dbmanager._commit skips the commit while it is 0 in batch
	 * mode.
	 */
	public static int _executecount = 0;
	/**
	 * Today, as set when the module was initialized.
	 */
	public static datemtt _currdate = null;
	/**
	 * Column type codes for recordsetmtt._setcolumntype; string, date and integer take dbmanager's
	 * _type_string, _type_date and _type_integer numbers. The day-month-year date has none there.
	 */
	public static final int _typestring = 18;
	public static final int _typedate = 8;
	public static final int _typedatedmy = 20;
	public static final int _typeinteger = 3;
	/**
	 * Down point of the touch being judged by _processpaneltouch, and the distance a finger may
	 * move and still count as a tap.
	 */
	public static float _x1 = 0f;
	public static float _y1 = 0f;
	public static int _touchdistance = 0;
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public scrollviews _scrollviews = null;
	public b4xpages _b4xpages = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

    /**
     * Always throws, because the module has only static members and no object to hand out.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

/**
 * The 1-based index of the named column, as recordsetmtt._idxfield takes it, or -1 when the
 * record set has no such column.
 */
public static int  _getfield(BA ba, recordsetmtt _rs,String _name) throws Exception{
// _findfield's result is read as 0-based, with -1 for a missing column; for example a third column
// comes back as 2 and is returned as 3.
int _i = _rs._findfield(_name);
if (_i==-1) {
return -1;
 }
return _i+1;
}
/**
 * The current row's value of the named column as an integer; 0 when the column is missing.
 */
public static int  _getfieldint(BA ba, recordsetmtt _rs,String _name) throws Exception{
databasefieldmtt _fld = _rs._field(_name);
if (_fld== null) {
return 0;
 }
return _fld._integervalue();
}
/**
 * The current row's value of the named column as text; "" when the column is missing or the value
 * is NULL (dbmanager's maintenance skips index rows without sql text by their length).
 */
public static String  _getfieldstr(BA ba, recordsetmtt _rs,String _name) throws Exception{
databasefieldmtt _fld = _rs._field(_name);
if (_fld== null || _fld._stringvalue()== null) {
return "";
 }
return _fld._stringvalue();
}
/**
 * The SQLite file, inside _filefolder, of each known data source; "" for any other source.
 */
public static String  _getpath(BA ba, String _source) throws Exception{
// switchObjectToInt gives the index of the matching name or -1; -1 matches no case and falls
// through to "".
switch (BA.switchObjectToInt(_source,"ContactDb","BackupDb","UpgradeDb")) {
case 0: {
return "contact.db";
 }
case 1: {
return "backup.db";
 }
case 2: {
return "upgrade.db";
 }
}
return "";
}
/**
 * Sets the module's globals. Call it before _filefolder or the data layer is used.
 */
public static String  _initialize(BA ba) throws Exception{
_filefolder = File.getDirInternal();
_createdb = Common.True;
_dbstack = new hashmtt();
// ba.processBA is null when ba is itself the process BA; otherwise the process BA is passed on, so
// both maps are set up against the process and not against the calling page.
_dbstack._initialize(ba.processBA == null ? ba : ba.processBA);
_dbidtable = new hashmtt();
_dbidtable._initialize(ba.processBA == null ? ba : ba.processBA);
// Running _initialize again drops any queued SQL and replaces _dbstack with a new, empty map.
_dbbatch = Common.False;
_dbbatchsql = "";
_executecount = 0;
_currdate = new datemtt();
// datemtt starts at now
_currdate._initialize(ba.processBA == null ? ba : ba.processBA);
// 5 dip converted to pixels, for example 10 px at density 2.0. Until this runs the value is 0, and
// only an up at exactly the down point counts as a tap.
_touchdistance = Common.DipToCurrent(5);
return "";
}
/**
 * Shows the message with an OK button and returns at once; the dialog stays until the user
 * closes it.
 */
public static String  _msgboxasyncmtt(BA ba, String _message,String _title) throws Exception{
// Built on BA.activity, so it needs a current Activity; the null listener means OK only dismisses
// the dialog.
new AlertDialog.Builder(BA.activity).setTitle(_title).setMessage(_message).setPositiveButton("OK",null).show();
return "";
}
/**
 * Judges a touch from its down and up points. Down and move give "". On up: "Touch" when the
 * finger moved no more than _touchdistance either way, else the swipe of the larger movement:
 * "SwipeLeft"/"SwipeRight" or "SwipeUp"/"SwipeDown" (towards smaller x or y is left or up).
 */
public static String  _processpaneltouch(BA ba, int _action,float _x,float _y) throws Exception{
// A second down before an up overwrites the stored point, so only the latest gesture is judged.
if (_action==MotionEvent.ACTION_DOWN) {
_x1 = _x;
_y1 = _y;
return "";
 }
// Move, cancel and every other action return "" without changing the stored point.
if (_action!=MotionEvent.ACTION_UP) {
return "";
 }
float _dx = _x-_x1;
float _dy = _y-_y1;
// Both axes must stay inside the tolerance: with _touchdistance 10, a move of 6 px right and 8 px
// down returns "Touch".
if (Math.abs(_dx)<=_touchdistance && Math.abs(_dy)<=_touchdistance) {
return "Touch";
 }
// Ties go horizontal: dx -30 with dy 30 gives "SwipeLeft", and dx 20 with dy -50 gives "SwipeUp".
if (Math.abs(_dx)>=Math.abs(_dy)) {
return (_dx<0) ? "SwipeLeft" : "SwipeRight";
 }
return (_dy<0) ? "SwipeUp" : "SwipeDown";
}
public static String  _progressdlghide(BA ba) throws Exception{
Common.ProgressDialogHide();
return "";
}
/**
 * Offers the text to the apps that take shared plain text.
 */
public static String  _sharetext(BA ba, String _text,B4XViewWrapper _root,Object _callerpage) throws Exception{
// createChooser makes the user pick the target app every time; starting it needs BA.activity.
Intent _i = new Intent(Intent.ACTION_SEND);
_i.setType("text/plain");
_i.putExtra(Intent.EXTRA_TEXT,_text);
BA.activity.startActivity(Intent.createChooser(_i,"Share"));
return "";
}
/**
 * VarType codes: 0 Null, 2 Int, 3 Long, 4 Float, 5 Double, 7 date (datemtt), 8 String,
 * 11 Boolean, 17 Byte, 9 any other object.
 */
public static int  _vartype(BA ba, Object _value) throws Exception{
// The checks run in order and the first match wins: a Short shares Int's code 2, and anything
// unlisted, such as a Character, falls to 9.
if (_value== null) {
return 0;
 }else if (_value instanceof String) {
return 8;
 }else if (_value instanceof Integer || _value instanceof Short) {
return 2;
 }else if (_value instanceof Long) {
return 3;
 }else if (_value instanceof Float) {
return 4;
 }else if (_value instanceof Double) {
return 5;
 }else if (_value instanceof datemtt) {
return 7;
 }else if (_value instanceof Boolean) {
return 11;
 }else if (_value instanceof Byte) {
return 17;
 }
return 9;
}
/**
 * Tag of a list cell: its grid row and column, an ID (the chapter on the book page) and a name
 * (the language key on the language list).
 */
public static class _rowcolstr{
/**
 * Stays false until Initialize, which sets it and resets every other field.
 */
public boolean IsInitialized;
public int Row;
public int Col;
public int ID;
public String Name;

public void Initialize() {
IsInitialized = true;
Row = 0;
Col = 0;
ID = 0;
Name = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
