/*
 * Holds an in-memory table of databasefieldmtt cells with a movable row cursor, and supports
 * adding, copying, searching, sorting and removing rows. Cells live in _dataset indexed
 * [row][column]; _columns and _columntype run parallel to the column index, while _pfieldcount and
 * _prowcount mark how many slots are in use. _initialize must run first: it fixes the column
 * capacity and puts the cursor at -1. Columns are then added with _addcolumn, and rows with
 * _addrow or copied from another set with _addrowmtt and _copy1. Reads by name or by 1-based
 * index, and the _setcolumncurr methods, act on the row under _rowposition, so _movefirst,
 * _movenext and the find methods decide which row they touch.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class recordsetmtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance; the first instance to initialize fills it from this class's
     * methods and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Builds the BA context once per instance, then runs _class_globals to set one-slot defaults,
     * which _initialize replaces right after.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.recordsetmtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is invoked by reflection; otherwise it is raised as the
        // class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", recordsetmtt.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public String[] _columns = null;
public int[] _columntype = null;
public String _databasetype = "";
/**
 * Row-major, as _dataset[row][column]; rows at or past _prowcount are spare capacity, and each row
 * has _columns.length cell slots.
 */
public databasefieldmtt[][] _dataset = null;
/**
 * Number of columns in use, which is also the next free slot in _columns.
 */
public int _pfieldcount = 0;
/**
 * Rows in use; _checkrowbounds keeps _dataset.length ahead of it before each new row.
 */
public int _prowcount = 0;
/**
 * Cursor: -1 means before the first row (_bof), and _prowcount or more means past the last (_eof).
 */
public int _rowposition = 0;
public dateutils _dateutils = null;
public org.telvelin.storybook.main _main = null;
public org.telvelin.storybook.mtt _mtt = null;
public org.telvelin.storybook.starter _starter = null;
public org.telvelin.storybook.scrollviews _scrollviews = null;
public org.telvelin.storybook.b4xpages _b4xpages = null;
public org.telvelin.storybook.b4xcollections _b4xcollections = null;
public org.telvelin.storybook.httputils2service _httputils2service = null;
public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;
/**
 * Takes the next free column slot, so it only fits within the capacity given to _initialize. The
 * loop names the new column's cell in each existing row so that _name() on those cells matches
 * _columns.
 */
public String  _addcolumn(String _columnname) throws Exception{
int _irow = 0;
_columns[_pfieldcount] = _columnname;
 // -1: no column type set yet
_columntype[_pfieldcount] = (int) (-1);
_pfieldcount = (int) (_pfieldcount+1);
{
final int step3 = 1;
// With no rows the limit is -1 and the body never runs.
final int limit3 = (int) (_rowcount()-1);
_irow = (int) (0) ;
for (;(step3 > 0 && _irow <= limit3) || (step3 < 0 && _irow >= limit3) ;_irow = ((int)(0 + _irow + step3))  ) {
_dataset[_irow][(int) (_pfieldcount-1)]._setname(_columns[(int) (_pfieldcount-1)]);
 }
};
return "";
}
/**
 * Rows grow as needed through _checkrowbounds.
 */
public String  _addrow() throws Exception{
int _i = 0;
// Runs before the count goes up, so slot _prowcount exists and then becomes row _rowcount()-1.
_checkrowbounds();
_prowcount = (int) (_prowcount+1);
{
final int step3 = 1;
final int limit3 = (int) (_fieldcount()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
// Cells made by _checkrowbounds or _removerow are bare, so each is initialized and named before
// use.
_dataset[(int) (_rowcount()-1)][_i]._initialize(ba);
_dataset[(int) (_rowcount()-1)][_i]._setname(_columns[_i]);
 }
};
// A fresh set starts at -1; moving to 0 lets _setcolumnidx, which refuses writes while _bof is
// true, fill the new row.
if (_rowposition<0) { 
_rowposition = (int) (0);
 };
return "";
}
/**
 * Appends a copy of rs1's current row; if this set has no columns yet it first takes rs1's column
 * names in order.
 */
public String  _addrowmtt(org.telvelin.storybook.recordsetmtt _rs1) throws Exception{
int _i = 0;
if (_pfieldcount==0) { 
_i = 0;
{
final int step3 = 1;
final int limit3 = _rs1._fieldcount();
_i = (int) (1) ;
// rs1's fields are read through the 1-based _idxfield, hence the loop from 1 to _fieldcount().
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_addcolumn(_rs1._idxfield(_i)._name());
 }
};
 };
_addrow();
{
final int step5 = 1;
final int limit5 = (int) (_rs1._fieldcount()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
// Index _i is 0-based here and _i+1 for rs1. Blob, double and string values are copied, and the
// write lands only while this set's cursor is on a row.
_setcolumnidx((int) (_rowcount()-1),_i,_rs1._idxfield((int) (_i+1))._blobvalue(),_rs1._idxfield((int) (_i+1))._doublevalue(),_rs1._idxfield((int) (_i+1))._stringvalue());
 }
};
return "";
}
public boolean  _bof() throws Exception{
return (_rowposition<0);
}
public String  _checkrowbounds() throws Exception{
// Grows the rows when the next one would not fit.
if (_prowcount>=_dataset.length) { 
// Capacity becomes _prowcount*2+1, so from an empty set it goes 1, 3, 7, 15 as rows are added. New
// rows get _columns.length bare cells that _addrow initializes.
databasefieldmtt[][] _grown = Arrays.copyOf(_dataset,_prowcount*2+1);
for (int i0 = _dataset.length;i0 < _grown.length;i0++) {
_grown[i0] = new databasefieldmtt[_columns.length];
for (int i1 = 0;i1 < _columns.length;i1++) {
_grown[i0][i1] = new databasefieldmtt();
}
}
_dataset = _grown;
 };
return "";
}
/**
 * Defaults: one column slot and a single 1x1 row.
 */
public String  _class_globals() throws Exception{
_columns = new String[(int) (1)];
Arrays.fill(_columns,"");
_columntype = new int[(int) (1)];
Arrays.fill(_columntype,0);
_databasetype = "";
_dataset = new databasefieldmtt[(int) (1)][];
{
int d0 = _dataset.length;
int d1 = (int) (1);
for (int i0 = 0;i0 < d0;i0++) {
_dataset[i0] = new databasefieldmtt[d1];
for (int i1 = 0;i1 < d1;i1++) {
_dataset[i0][i1] = new databasefieldmtt();
}
}
}
;
_pfieldcount = (int) (0);
_prowcount = (int) (0);
_rowposition = (int) (0);
return "";
}
/**
 * Compares one column of two rows for _sortcommon, choosing the method by the column's entry in
 * _columntype, and returns 0 when the values are equal.
 */
public int  _comparerow(int _row1,int _row2,int _index) throws Exception{
datemtt _sd1 = null;
datemtt _sd2 = null;
String _s = "";
// Strings compare case-insensitively by lowercasing both, so the result may be any negative or
// positive int, not just -1 or 1.
if (_columntype[_index]==mtt._typestring) { 
if (true) return (_dataset[_row1][_index]._stringvalue().toLowerCase(Common.stringLocale).compareTo(_dataset[_row2][_index]._stringvalue().toLowerCase(Common.stringLocale)));
 }else if(_columntype[_index]==mtt._typedate || _columntype[_index]==mtt._typedatedmy) { 
 // dates are compared by their total seconds
_sd1 = new datemtt();
_sd2 = new datemtt();
_s = _dataset[_row1][_index]._stringvalue();
_sd1._initialize(ba);
_sd2._initialize(ba);
// Both date types are parsed as yyyy-MM-dd and ordered by total seconds.
_sd1._setdate(_s,"yyyy-MM-dd");
_sd2._setdate(_dataset[_row2][_index]._stringvalue(),"yyyy-MM-dd");
if (_sd1._totalseconds>_sd2._totalseconds) { 
if (true) return (int) (1);
 }else if(_sd1._totalseconds<_sd2._totalseconds) { 
if (true) return (int) (-1);
 };
 }else {
// Any other type, including -1 left by _addcolumn, is ordered by double value.
if (_dataset[_row1][_index]._doublevalue()>_dataset[_row2][_index]._doublevalue()) { 
if (true) return (int) (1);
 }else if(_dataset[_row1][_index]._doublevalue()<_dataset[_row2][_index]._doublevalue()) { 
if (true) return (int) (-1);
 };
 };
return (int) (0);
}
/**
 * With _addrows false the set is emptied and sized to rs1's columns first; with true rows are
 * appended, and columns come from rs1 only if the set has none. Reading starts at rs1's current
 * cursor and leaves rs1 at its end, so rs1._movefirst is needed to copy every row.
 */
public String  _copy1(org.telvelin.storybook.recordsetmtt _rs1,boolean _addrows,String _fieldname,variant _value) throws Exception{
int _i = 0;
if (__c.Not(_addrows)) { 
_pfieldcount = (int) (0);
_prowcount = (int) (0);
_columns = new String[(int) (_rs1== null ? 0 : _rs1._fieldcount())];
Arrays.fill(_columns,"");
_columntype = new int[_columns.length];
Arrays.fill(_columntype,0);
_dataset = new databasefieldmtt[(int) (0)][];
;
 };
// A null rs1 leaves the set emptied, or unchanged when appending.
if (_rs1== null) { 
if (true) return "";
 };
if (__c.Not(_addrows) || _pfieldcount==0) { 
_pfieldcount = (int) (0);
_i = 0;
{
final int step9 = 1;
final int limit9 = _rs1._fieldcount();
_i = (int) (1) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
_addcolumn(_rs1._idxfield(_i)._name());
 }
};
// The cursor stays at -1 if rs1 yields no rows.
_rowposition = (int) (-1);
 };
while (!_rs1._eof()) {
// Row 0 keeps this set out of _bof so that _addrowmtt's writes are accepted; after the copy the
// cursor sits on the first row.
_rowposition = (int) (0);
 // with a field name given, only rows whose value matches are copied
if ((_fieldname).equals("") == false) { 
// _findfield is 0-based while _idxfield is 1-based, hence the +1; rows match on integer value.
if (_rs1._idxfield((int) (_rs1._findfield(_fieldname)+1))._integervalue()==_value._integervalue) { 
_addrowmtt(_rs1);
 };
 }else {
_addrowmtt(_rs1);
 };
_rs1._movenext();
 }
;
return "";
}
public boolean  _eof() throws Exception{
// True on an empty set whatever the cursor.
return (_rowposition>=_rowcount() || _rowcount()==0);
}
/**
 * Swaps cell references for the first _fieldcount columns; no values are copied.
 */
public String  _exchangerows(int _row1,int _row2) throws Exception{
int _i = 0;
databasefieldmtt _f = null;
_i = 0;
_f = new databasefieldmtt();
{
final int step3 = 1;
final int limit3 = (int) (_fieldcount()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_f = _dataset[_row1][_i];
_dataset[_row1][_i] = _dataset[_row2][_i];
_dataset[_row2][_i] = _f;
 }
};
return "";
}
/**
 * Returns the current row's cell, or null for an unknown name; off the rows it is a fresh empty
 * field named after the column.
 */
public databasefieldmtt  _field(String _name) throws Exception{
int _i = 0;
_i = 0;
_i = _findfield(_name);
if (_i>=0) { 
if (true) return _idxfield((int) (_i+1));
 };
return (databasefieldmtt) (__c.Null);
}
public int  _fieldcount() throws Exception{
return (_pfieldcount);
}
/**
 * Restarts at row 0; see _findnext.
 */
public boolean  _find(String _column1,String _value1,String _column2,String _value2,String _column3,String _value3) throws Exception{
_movefirst();
return (_findnext(_column1,_value1,_column2,_value2,_column3,_value3));
}
/**
 * Exact, case-sensitive match, first one wins; -1 when the name is absent or there are no columns.
 */
public int  _findfield(String _name) throws Exception{
int _iidx = 0;
_iidx = 0;
{
final int step2 = 1;
final int limit2 = (int) (_fieldcount()-1);
_iidx = (int) (0) ;
for (;(step2 > 0 && _iidx <= limit2) || (step2 < 0 && _iidx >= limit2) ;_iidx = ((int)(0 + _iidx + step2))  ) {
if ((_columns[_iidx]).equals(_name)) { 
if (true) return _iidx;
 };
 }
};
return (int) (-1);
}
/**
 * Searches forward from the current row and stops with the cursor on the first match. An empty
 * _column2 matches on _column1 alone. _column3 is only checked when _column2 is given.
 */
public boolean  _findnext(String _column1,String _value1,String _column2,String _value2,String _column3,String _value3) throws Exception{
// A match returns before _movenext, so the cursor stays on it and a repeated call finds the same
// row unless the caller moves on first. Values are compared as exact strings.
while (!_eof()) {
// An unknown _column1 ends the search with false at once.
if (_field(_column1)!= null) { 
if ((_field(_column1)._stringvalue()).equals(_value1)) { 
if ((_column2).equals("") == false) { 
// A named but unknown _column2 or _column3 ends the search with false instead of being skipped.
if (_field(_column2) == null) { 
if (true) return __c.False;
 };
if ((_field(_column2)._stringvalue()).equals(_value2)) { 
if ((_column3).equals("") == false) { 
if (_field(_column3) == null) { 
if (true) return __c.False;
 };
if ((_field(_column3)._stringvalue()).equals(_value3)) { 
if (true) return (__c.True);
 };
 }else {
if (true) return __c.True;
 };
 };
 }else {
if (true) return __c.True;
 };
 };
 }else {
if (true) return __c.False;
 };
_movenext();
 }
;
return __c.False;
}
/**
 * The name is turned into its 0-based index through _findfield.
 */
public int  _getcolumntype(String _columnname) throws Exception{
return (_getcolumntypeidx(_findfield(_columnname)));
}
public int  _getcolumntypeidx(int _i) throws Exception{
return _columntype[_i];
}
public databasefieldmtt  _idxfield(int _fieldnum) throws Exception{
databasefieldmtt _tmpfld = null;
 // fieldnum is 1-based; outside the rows an empty field with the column name is returned
if (_rowposition<0 || _rowposition>=_rowcount()) { 
_tmpfld = new databasefieldmtt();
_tmpfld._initialize(ba);
_tmpfld._setvalue((byte[]) (__c.Null),0,"");
_tmpfld._setname(_columns[(int) (_fieldnum-1)]);
if (true) return _tmpfld;
 };
// The stored cell itself is returned, so setting its value changes the set.
return _dataset[_rowposition][(int) (_fieldnum-1)];
}
/**
 * _fields fixes the column capacity for the lifetime of the set; _rows only sizes the first rows.
 * The cursor starts at -1, before the first row.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,int _rows,int _fields) throws Exception{
innerInitialize(_ba);
_prowcount = (int) (0);
_rowposition = (int) (-1);
_pfieldcount = (int) (0);
// _rows may be 0 since _checkrowbounds adds rows on demand; cells are created bare and initialized
// later by _addrow.
_dataset = new databasefieldmtt[_rows][];
{
int d0 = _dataset.length;
int d1 = _fields;
for (int i0 = 0;i0 < d0;i0++) {
_dataset[i0] = new databasefieldmtt[d1];
for (int i1 = 0;i1 < d1;i1++) {
_dataset[i0][i1] = new databasefieldmtt();
}
}
};
_columns = new String[_fields];
Arrays.fill(_columns,"");
_columntype = new int[_fields];
Arrays.fill(_columntype,0);
return "";
}
/**
 * None of the move methods check bounds; leaving the range shows up through _bof and _eof, and
 * _movelast on an empty set gives -1.
 */
public String  _movefirst() throws Exception{
_rowposition = (int) (0);
return "";
}
public String  _movelast() throws Exception{
_rowposition = (int) (_rowcount()-1);
return "";
}
public String  _movenext() throws Exception{
_rowposition = (int) (_rowposition+1);
return "";
}
public String  _moveprevious() throws Exception{
_rowposition = (int) (_rowposition-1);
return "";
}
/**
 * Indexes outside 0 to _prowcount-1 are ignored. Example: with 4 rows, removing row 1 moves rows 2
 * and 3 up to 1 and 2, gives row 3 fresh cells and leaves 3 rows. The cursor does not move.
 */
public String  _removerow(int _irow) throws Exception{
int _i = 0;
int _ii = 0;
if (_irow<0 || _irow>=_prowcount) { 
if (true) return "";};
 // shift the following rows up by one
{
final int step2 = 1;
final int limit2 = (int) (_prowcount-2);
_i = _irow ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
{
final int step3 = 1;
final int limit3 = (int) (_fieldcount()-1);
_ii = (int) (0) ;
for (;(step3 > 0 && _ii <= limit3) || (step3 < 0 && _ii >= limit3) ;_ii = ((int)(0 + _ii + step3))  ) {
_dataset[_i][_ii] = _dataset[(int) (_i+1)][_ii];
 }
};
 }
};
{
final int step9 = 1;
final int limit9 = (int) (_fieldcount()-1);
_ii = (int) (0) ;
for (;(step9 > 0 && _ii <= limit9) || (step9 < 0 && _ii >= limit9) ;_ii = ((int)(0 + _ii + step9))  ) {
// The last row's slots would still alias the row moved above them, so they get new fields.
_dataset[(int) (_prowcount-1)][_ii] = new databasefieldmtt();
 }
};
_prowcount = (int) (_prowcount-1);
return "";
}
/**
 * The cursor keeps its index, so afterwards it points at the row that followed, or past the end
 * when the last row was removed.
 */
public String  _removerowcurr() throws Exception{
_removerow(_rowposition);
return "";
}
/**
 * Matches against the current row's cell names, or against _columns when the cursor is off the
 * rows, renames the first match in _columns, then in each row's cells.
 */
public String  _renamecolumn(String _prevname,String _newname) throws Exception{
int _i = 0;
int _row = 0;
_i = 0;
{
final int step3 = 1;
final int limit3 = _fieldcount();
_i = (int) (1) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
if ((_idxfield(_i)._name()).equals(_prevname)) { 
_columns[(int) (_i-1)] = _newname;
if (true) break;
 };
 }
};
// break leaves _i on the match; without one the loop ends at _fieldcount()+1, e.g. 4 for 3
// columns, and nothing changes.
if (_i>_fieldcount()) { 
if (true) return "";
 };
{
final int step10 = 1;
final int limit10 = (int) (_rowcount()-1);
_row = (int) (0) ;
for (;(step10 > 0 && _row <= limit10) || (step10 < 0 && _row >= limit10) ;_row = ((int)(0 + _row + step10))  ) {
_dataset[_row][(int) (_i-1)]._setname(_columns[(int) (_i-1)]);
 }
};
return "";
}
/**
 * Same keys as _sort, in descending order.
 */
public String  _revsort(String _firstfield,String _asc,String _secondfield,String _asc2,String _thirdfield,String _asc3) throws Exception{
_sortcommon(_firstfield,_asc,_secondfield,_asc2,_thirdfield,_asc3,__c.False);
return "";
}
public int  _rowcount() throws Exception{
return (_prowcount);
}
public String  _setcolumncurrfn(String _columnname,byte[] _bval,double _dval,String _tval) throws Exception{
_setcolumnfn(_rowposition,_columnname,_bval,_dval,_tval);
return "";
}
public String  _setcolumncurridx(int _idx,byte[] _bval,double _dval,String _tval) throws Exception{
_setcolumnidx(_rowposition,_idx,_bval,_dval,_tval);
return "";
}
public String  _setcolumnfn(int _row,String _columnname,byte[] _bval,double _dval,String _tval) throws Exception{
_setcolumnidx(_row,_findfield(_columnname),_bval,_dval,_tval);
return "";
}
public String  _setcolumnidx(int _row,int _columnidx,byte[] _bval,double _dval,String _sval) throws Exception{
// The guard tests the cursor, not _row, so writing any row needs the cursor on a row; -1 from
// _findfield fails the range test and is ignored.
if (_columnidx>=0 && _columnidx<_fieldcount() && _eof()==__c.False && _bof()==__c.False) { 
_dataset[_row][_columnidx]._setvalue(_bval,_dval,_sval);
 };
return "";
}
/**
 * Unknown names are ignored; _comparerow reads this type when sorting.
 */
public String  _setcolumntype(String _columnname,int _typ) throws Exception{
int _ii = 0;
_ii = 0;
_ii = _findfield(_columnname);
if (_ii>=0 && _ii<_fieldcount()) { 
_columntype[_ii] = _typ;
 };
return "";
}
public String  _sort(String _firstfield,String _asc,String _secondfield,String _asc2,String _thirdfield,String _asc3) throws Exception{
_sortcommon(_firstfield,_asc,_secondfield,_asc2,_thirdfield,_asc3,__c.True);
return "";
}
/**
 * Sorts rows in place without moving the cursor. All six strings, the _asc ones included, are
 * looked up as column names and used as keys in argument order; _up true means ascending.
 */
public String  _sortcommon(String _firstfield,String _asc,String _secondfield,String _asc2,String _thirdfield,String _asc3,boolean _up) throws Exception{
int _i = 0;
int _ii = 0;
int _iii = 0;
int _col = 0;
int[] _c = null;
int _cmp = 0;
_i = 0;
_ii = 0;
_iii = 0;
_col = 0;
_c = new int[(int) (6)];
;
_c[(int) (0)] = _findfield(_firstfield);
_c[(int) (1)] = _findfield(_asc);
_c[(int) (2)] = _findfield(_secondfield);
_c[(int) (3)] = _findfield(_asc2);
_c[(int) (4)] = _findfield(_thirdfield);
_c[(int) (5)] = _findfield(_asc3);
 // bubble sort; columns not found (-1) are skipped
{
// Bubble sort: each pass moves the largest remaining row to slot _ii, and with 0 or 1 rows no pass
// runs. Example, ascending on 3,1,2: the first pass gives 1,3,2 then 1,2,3, and the second finds
// 1,2 in order.
final int step10 = -1;
final int limit10 = (int) (1);
_ii = (int) (_rowcount()-1) ;
for (;(step10 > 0 && _ii <= limit10) || (step10 < 0 && _ii >= limit10) ;_ii = ((int)(0 + _ii + step10))  ) {
{
final int step11 = 1;
final int limit11 = (int) (_ii-1);
_i = (int) (0) ;
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = ((int)(0 + _i + step11))  ) {
{
final int step12 = 1;
final int limit12 = (int) (5);
_iii = (int) (0) ;
for (;(step12 > 0 && _iii <= limit12) || (step12 < 0 && _iii >= limit12) ;_iii = ((int)(0 + _iii + step12))  ) {
_col = _c[_iii];
// Strings that are not column names give -1 and are skipped as keys.
if (_col==-1) { 
if (true) continue;
 };
// The first key that differs decides: swap if out of order, then break. An equal key falls through
// to the next, so rows equal on every key keep their order.
_cmp = _comparerow(_i,(int) (_i+1),_col);
if (_up) { 
if (_cmp>0) { 
_exchangerows(_i,(int) (_i+1));
if (true) break;
 }else if(_cmp<0) { 
if (true) break;
 };
 }else {
if (_cmp<0) { 
_exchangerows(_i,(int) (_i+1));
if (true) break;
 }else if(_cmp>0) { 
if (true) break;
 };
 };
 }
};
 }
};
 }
};
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and returns SubNotFound on every call, so no sub is dispatched here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
