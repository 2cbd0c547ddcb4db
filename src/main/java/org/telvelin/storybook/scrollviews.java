/*
 * Builds a scrollable grid of Android views from a record set, one row of cells per record, and
 * handles checkbox toggling and row or cell highlighting on that grid. _buildcolumns walks the
 * records, turns each field into display text according to its column type, and passes each row to
 * _addrow, which adds one view per column to a single panel. Because every row adds exactly one
 * view per column, the view for a cell is found at index row*columnCount+col, and the row count is
 * the view count divided by the column count. Each cell carries a _rowcolbool tag with its row,
 * column, record ID and checkbox state. The panel's tag holds the selected row, with -1 meaning
 * none.
 */
package org.telvelin.storybook;

import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.util.Arrays;

public class scrollviews {
	/**
	 * Static instance through which _buildcolumns reaches the mtt module's column-type constants
	 * and field helpers.
	 */
	private static scrollviews mostCurrent = new scrollviews();
	/**
	 * -1 means not chosen yet; _setselectedrowcolor replaces it with blue on first use.
	 */
	public static int _selectedrowcolor = 0;
	public static int _textcolor = 0;
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public mtt _mtt = null;
	public starter _starter = null;
	public b4xpages _b4xpages = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

    /**
     * A code module has no instance object, so asking for one always throws.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

public static String  _addrow(BA ba, String[] _colvalues,int _maxcolumn,int[] _columnwidths,int _rowheight,PanelWrapper _datapanel,String _controlname,int _rowid,int _checkboxcol,int _numbercol,int _textoffset) throws Exception{
// A row whose value count differs from the column count adds nothing, which keeps the rows aligned
// on the index formula.
if (_colvalues.length!=_maxcolumn) {
return "";
}
// New row index is the current view count over the column count, so after 2 full rows of 4 columns
// (8 views) this row is 2.
int _row = _numberofrows(ba,_datapanel,_maxcolumn);
int _colpos = 0;
// Cells are placed left to right. With widths {100,200,50}, column 2 starts at x=300 and every
// cell sits at y=rowheight*row.
for (int _col = 0; _col <= _maxcolumn-1; _col++) {
LabelWrapper _lbl = new LabelWrapper();
ImageViewWrapper _imgcheck = new ImageViewWrapper();
EditTextWrapper _edit = new EditTextWrapper();
_rowcolbool _rcb = new _rowcolbool();
_rcb.Initialize();
_rcb.Col = _col;
_rcb.Row = _row;
_rcb.ID = _rowid;
if (_checkboxcol==_col) {
_imgcheck.Initialize(ba,_controlname+"checkbox");
_imgcheck.setTag(_rcb);
_datapanel.AddView(_imgcheck.getObject(),_colpos,_rowheight*_row,_columnwidths[_col],_rowheight);
// The values "0", blank and "null" mean unchecked. Any other text means checked.
if (_colvalues[_col].equals(BA.NumberToString(0)) || _colvalues[_col].trim().equals("") || _colvalues[_col].equals("null")) {
_rcb.Value = false;
 }else {
_rcb.Value = true;
 }
_setcheckboximage(ba,_imgcheck,_rcb.Value,true,_rowheight);
 }else if(_numbercol==_col) {
_edit.Initialize(ba,"");
_edit.setTag(_rcb);
_datapanel.AddView(_edit.getObject(),_colpos,_rowheight*_row,_columnwidths[_col],_rowheight);
_edit.setText(BA.ObjectToCharSequence(_colvalues[_col]));
 }else if (_controlname.equals("cellreportlist") && File.Exists(File.getDirAssets(),"reportoptionbackground.png")) {
// report lists show a button with a background image instead of a label
ButtonWrapper _buttonbackground = _backgroundimage(ba,_controlname,_colvalues[_col]);
_buttonbackground.setTag(_rcb);
// Report buttons are 10 dip shorter than the row, so consecutive buttons leave a gap.
int _heightfixint = Common.DipToCurrent(10);
_datapanel.AddView(_buttonbackground.getObject(),_colpos,_rowheight*_row,_columnwidths[_col],_rowheight-_heightfixint);
try {
CanvasWrapper.BitmapWrapper _meimage = Common.LoadBitmap(File.getDirAssets(),"reportoptionbackground.png");
if (_meimage!= null) {
_buttonbackground.SetBackgroundImageNew(_meimage.getObject());
_buttonbackground.setGravity(Common.Bit.Or(Gravity.CENTER_VERTICAL,Gravity.RIGHT));
_buttonbackground.setTextSize(18.0F);
_buttonbackground.setTextColor(Colors.RGB(240,240,240));
 }
 }
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("437486674","ScrollViews:AddRow: "+BA.ObjectToString(Common.LastException(ba)),0);
 }
 }else {
// Label event names get a "number" or "check" suffix when this row also has a number or checkbox
// column.
if (_numbercol!=-1) {
_lbl.Initialize(ba,_controlname+"number");
 }else if(_checkboxcol!=-1) {
_lbl.Initialize(ba,_controlname+"check");
 }else {
_lbl.Initialize(ba,_controlname);
 }
_lbl.setText(BA.ObjectToCharSequence(_colvalues[_col]));
_lbl.setGravity(Gravity.LEFT);
// The text-offset argument is used directly as the label's text size.
_lbl.setTextSize(_textoffset);
_lbl.setTextColor(_textcolor);
_lbl.setTag(_rcb);
_datapanel.AddView(_lbl.getObject(),_colpos,_rowheight*_row,_columnwidths[_col],_rowheight);
 }
_colpos = _colpos+_columnwidths[_col];
 }
// Grows the panel to rows*rowheight so the enclosing scroll view can scroll over all rows.
_datapanel.setHeight(_numberofrows(ba,_datapanel,_maxcolumn)*_rowheight);
return "";
}
public static ButtonWrapper  _backgroundimage(BA ba, String _buttontype,String _textmemo) throws Exception{
ButtonWrapper _buttontemp = new ButtonWrapper();
_buttontemp.Initialize(ba,_buttontype);
_buttontemp.setText(BA.ObjectToCharSequence(_textmemo));
_buttontemp.setGravity(Common.Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
_buttontemp.setTextSize(16.0F);
return _buttontemp;
}
public static String  _buildcolumns(BA ba, recordsetmtt _rs,String _rowidcol,String[] _colnames,int _maxcolumn,int[] _columnwidths,int _rowheight,ScrollViewWrapper _datascroller,String _controlname,int _textoffset) throws Exception{
String[] _colvalues = new String[0];
Arrays.fill(_colvalues,"");
datemtt _dmtt = new datemtt();
_clearall(ba,_datascroller.getPanel());
// Rewinds the record set because the whole grid is rebuilt from the first record after being
// cleared.
_rs._movefirst();
String _groupfield = "";
// The first of these fields that exists wins. Only whether any was found matters below, since
// integer columns use it to choose checkbox handling.
if (_rs._field("InGroup")!= null) {
_groupfield = "InGroup";
 }else if(_rs._field("ContactID")!= null) {
_groupfield = "ContactID";
 }else if(_rs._field("ArkContactSessionValue")!= null) {
_groupfield = "ArkContactSessionValue";
 }else if(_rs._field("ArkContactSectionID")!= null) {
_groupfield = "ArkContactSectionID";
 }
while (!_rs._eof()) {
_colvalues = new String[_colnames.length];
Arrays.fill(_colvalues,"");
int _datecol = -1;
int _checkboxcol = -1;
int _numbercol = -1;
for (int _col = 0; _col <= _colnames.length-1; _col++) {
int _colcolumntype = _rs._getcolumntype(_colnames[_col]);
if (_colcolumntype==mostCurrent._mtt._typedate) {
String _strval = mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]);
if (_strval.trim().equals("") || _strval.equals("null")) {
// An empty date shows as six spaces and skips the marker, so only a filled date column becomes the
// date column used for disabling checkboxes.
_colvalues[_col] = "      ";
continue;
 }
_dmtt._initialize(ba.processBA == null ? ba : ba.processBA);
_dmtt._setdate(mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]),"yyyy-MM-dd");
_colvalues[_col] = _dmtt._shortdate();
 }else if (_rs._getcolumntype(_colnames[_col])==mostCurrent._mtt._typedatedmy) {
String _strval = mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]);
if (_strval.trim().equals("") || _strval.equals("null")) {
_colvalues[_col] = "      ";
continue;
 }
_dmtt._initialize(ba.processBA == null ? ba : ba.processBA);
_dmtt._setdate(mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]),"yyyy-MM-dd");
_colvalues[_col] = _dmtt._shortdatenotus();
 }else if (_rs._getcolumntype(_colnames[_col])==mostCurrent._mtt._typeinteger) {
if (!_groupfield.equals("")) {
// With a SessionDefinitionType field, type "Integer" makes the column an editable number cell and
// "Checkbox" makes it a checkbox. Any other type keeps the value as plain label text.
if (_rs._field("SessionDefinitionType")!= null) {
if (mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]).equals("null")) {
_colvalues[_col] = " ";
 }else {
_colvalues[_col] = mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]);
 }
if (mostCurrent._mtt._getfieldstr(ba,_rs,"SessionDefinitionType").equals("Integer")) {
_numbercol = _col;
continue;
 }
if (!mostCurrent._mtt._getfieldstr(ba,_rs,"SessionDefinitionType").equals("Checkbox")) {
continue;
 }
 }else {
_colvalues[_col] = mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]);
 }
_checkboxcol = _col;
 }else if (_rs._field("SessCount")!= null && _colnames[_col].equals("SessCount")) {
// A positive session count shows " * ", otherwise a blank.
if (mostCurrent._mtt._getfieldint(ba,_rs,_colnames[_col])>0) {
_colvalues[_col] = " * ";
 }else {
_colvalues[_col] = " ";
 }
 }else if (_rs._field("IndividualCount")!= null) {
// With SectionCount 5, a value of 5 shows " D - ", 2 shows " 2 - ", and 0 shows a blank. A
// SectionCount of 0 always shows a blank.
if (mostCurrent._mtt._getfieldint(ba,_rs,"SectionCount")==0) {
_colvalues[_col] = " ";
 }else if (mostCurrent._mtt._getfieldint(ba,_rs,_colnames[_col])==mostCurrent._mtt._getfieldint(ba,_rs,"SectionCount")) {
_colvalues[_col] = " D - ";
 }else if (mostCurrent._mtt._getfieldint(ba,_rs,_colnames[_col])==0) {
_colvalues[_col] = " ";
 }else {
_colvalues[_col] = " "+mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col])+" - ";
 }
 }
// Integer columns never reach the date-column marker below.
continue;
 }else {
// A FirstName column in position 1 shows the first and last names joined by a space.
if (_col==1 && _colnames[_col].compareTo("FirstName")==0) {
_colvalues[_col] = mostCurrent._mtt._getfieldstr(ba,_rs,"FirstName")+" "+mostCurrent._mtt._getfieldstr(ba,_rs,"LastName");
 }else {
String _strval = mostCurrent._mtt._getfieldstr(ba,_rs,_colnames[_col]);
// A 35-character value is cut to its first 30 characters. A value of exactly 31 characters is kept
// whole.
if (_strval.length()>31) {
_colvalues[_col] = _strval.substring(0,30);
 }else {
_colvalues[_col] = _strval;
 }
 }
continue;
 }
_datecol = _col;
 }
int _rowid;
// With no ID column given, every row gets ID 0.
if (!_rowidcol.equals("")) {
_rowid = mostCurrent._mtt._getfieldint(ba,_rs,_rowidcol);
 }else {
_rowid = 0;
 }
_addrow(ba,_colvalues,_maxcolumn,_columnwidths,_rowheight,_datascroller.getPanel(),_controlname,_rowid,_checkboxcol,_numbercol,_textoffset);
// checkboxes of rows not dated today are shown disabled
if (_datecol!=-1 && _checkboxcol!=-1) {
// The row's views are the last maxcolumn views added. With 12 views, 4 columns and checkbox column
// 2, the checkbox is view 10. The date cell is read back as text for comparison.
ImageViewWrapper _imgcheck = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView)(_datascroller.getPanel().GetView(_datascroller.getPanel().getNumberOfViews()-_maxcolumn+_checkboxcol).getObject()));
String _datetext = ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView)(_datascroller.getPanel().GetView(_datascroller.getPanel().getNumberOfViews()-_maxcolumn+_datecol).getObject()))).getText();
if (!_datetext.equals(mostCurrent._mtt._currdate._shortdate())) {
// Only checked boxes change look, because _setcheckboximage keeps unchecked boxes enabled.
_setcheckboximage(ba,_imgcheck,((_rowcolbool) _imgcheck.getTag()).Value,false,_rowheight);
 }
 }
_rs._movenext();
 }
// Hides the progress dialog once every record has been added.
mostCurrent._mtt._progressdlghide(ba);
return "";
}
/**
 * Flips the state held in the image's tag object, so the toggled value stays with the cell, and
 * redraws it enabled.
 */
public static String  _checkboxclick(BA ba, ImageViewWrapper _imgcheck,int _height) throws Exception{
_rowcolbool _rcb = null;
_rcb = new _rowcolbool();
_rcb = (_rowcolbool) (_imgcheck.getTag());
_rcb.Value = Common.Not(_rcb.Value);
_setcheckboximage(ba,_imgcheck,_rcb.Value,true,_height);
return "";
}
public static String  _clearall(BA ba, PanelWrapper _datapanel) throws Exception{
_datapanel.RemoveAllViews();
_datapanel.setHeight(0);
// Resets the selection marker to -1 so the next select call has no old row to clear.
_datapanel.setTag(-1);
return "";
}
/**
 * Returns the first view in the label's row, cast to an image view, so column 0 of that row must
 * hold an ImageView.
 */
public static ImageViewWrapper  _getimageforlabel(BA ba, LabelWrapper _lbl,PanelWrapper _datapanel,int _columncount) throws Exception{
_rowcolbool _rcb = null;
_rcb = new _rowcolbool();
_rcb = (_rowcolbool) (_lbl.getTag());
return (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView)(_datapanel.GetView(_rcb.Row*_columncount).getObject()));
}
public static boolean  _getimageviewenabled(BA ba, ImageViewWrapper _imageview) throws Exception{
return _imageview.getEnabled();
}
/**
 * The position must already be the row's first index (row*columnCount), to which the column is
 * added.
 */
public static LabelWrapper  _getview(BA ba, int _position,int _col,PanelWrapper _datapanel) throws Exception{
return (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView)(_datapanel.GetView(_position+_col).getObject()));
}
public static int  _numberofrows(BA ba, PanelWrapper _datapanel,int _columncount) throws Exception{
// Divides and then truncates, so a partial row does not count: 14 views over 4 columns gives 3.
return (int) ((_datapanel.getNumberOfViews()/(double)_columncount));
}
public static String  _process_globals() throws Exception{
_selectedrowcolor = -1;
_textcolor = 0;
_textcolor = Colors.White;
return "";
}
public static String  _selectcolumn(BA ba, int _row,int _col,int _columncount,PanelWrapper _datapanel) throws Exception{
_setselectedrowcolor(ba);
// clear the previously selected cell
if (BA.ObjectToNumber(_datapanel.getTag())>-1) {
// Clears the same column in the previously selected row. With old row 2, 4 columns and column 1,
// that is view 9.
_datapanel.GetView((int) (BA.ObjectToNumber(_datapanel.getTag())*_columncount)+_col).setColor(Colors.Transparent);
 }
_datapanel.setTag(_row);
_datapanel.GetView(_row*_columncount+_col).setColor(_selectedrowcolor);
return "";
}
public static String  _selectrow(BA ba, int _row,int _columncount,PanelWrapper _datapanel) throws Exception{
_setselectedrowcolor(ba);
// clear the previously selected row
if (BA.ObjectToNumber(_datapanel.getTag())>-1) {
_setrowcolor(ba,(int) (BA.ObjectToNumber(_datapanel.getTag())),_columncount,_datapanel,Colors.Transparent);
 }
_datapanel.setTag(_row);
_setrowcolor(ba,_row,_columncount,_datapanel,_selectedrowcolor);
return "";
}
public static String  _setcheckboximage(BA ba, ImageViewWrapper _checkboximage,boolean _checkboxstate,boolean _enabled,int _height) throws Exception{
// The checkbox image is square, sized to the row height.
_checkboximage.setWidth(_height);
_checkboximage.setHeight(_height);
if (_checkboxstate) {
// The disabled image appears only for a checked box. An unchecked box always uses the unchecked
// image and is re-enabled.
if (!_enabled) {
_checkboximage.setBitmap(Common.LoadBitmap(File.getDirAssets(),"disabled_checks.png").getObject());
_setimageviewenabled(ba,_checkboximage,_enabled);
 }else {
_checkboximage.setBitmap(Common.LoadBitmap(File.getDirAssets(),"checked_boxs.png").getObject());
_setimageviewenabled(ba,_checkboximage,_enabled);
 }
 }else {
_checkboximage.setBitmap(Common.LoadBitmap(File.getDirAssets(),"unchecked_boxs.png").getObject());
_setimageviewenabled(ba,_checkboximage,true);
 }
return "";
}
public static String  _setimageviewenabled(BA ba, ImageViewWrapper _imageview,boolean _state) throws Exception{
_imageview.setEnabled(_state);
return "";
}
public static String  _setrowcolor(BA ba, int _row,int _columncount,PanelWrapper _datapanel,int _acolor) throws Exception{
for (int _col = 0; _col <= _columncount-1; _col++) {
// Colours every cell of the row, from index row*columnCount through row*columnCount+columnCount-1.
_datapanel.GetView(_row*_columncount+_col).setColor(_acolor);
 }
return "";
}
public static String  _setselectedrowcolor(BA ba) throws Exception{
if (_selectedrowcolor==-1) {
_selectedrowcolor = Colors.Blue;
 }
return "";
}
/**
 * Tag object stored on each cell, recording its grid row and column, the record ID from the row-ID
 * column, and the current checkbox state.
 */
public static class _rowcolbool{
public boolean IsInitialized;
public int Row;
public int Col;
public int ID;
public boolean Value;

public void Initialize() {
IsInitialized = true;
Row = 0;
Col = 0;
ID = 0;
Value = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
