/*
 * Shows a list of languages and opens the book page in the one the user picks. On creation the
 * page registers the Book, Chapter, Web, QR and Privacy pages and splits the screen into two
 * columns. It then takes one of three paths. With no saved Languages.json it downloads the list,
 * and JobDone saves and displays it. With Languages.json but no CurrentLanguage.txt it displays
 * the saved list. With both files it sets a flag so that B4XPage_Appear reopens the book in the
 * saved language. Tapping a row raises Lang_Click, which reads the label's tag and passes the
 * language key to _showbook. _showbook stores the key in CurrentLanguage.txt before showing the
 * Book page.
 */
package org.telvelin.storybook;

import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Maps sub names to methods. The first instance's innerInitialize fills it, and every later
     * instance reuses the static copy.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public viewbook _bookpage = null;
    public viewchapter _chapterpage = null;
    public webviewpage _webpage = null;
    public privacypolicy _privacypage = null;
    public qrcodepage _qrpage = null;
    public ScrollViewWrapper _scrtemplate = null;
    public int _rowheight = 0;
    /**
     * Holds two column widths in pixels, each set to half the device layout width in
     * B4XPage_Created.
     */
    public int[] _colwidth = null;
    /**
     * Set only by B4XPage_Created when both language files exist, and consumed once by
     * B4XPage_Appear.
     */
    public boolean _gotobookpage = false;
    public ImageViewWrapper _imgicon = null;
    public PanelWrapper _pnlmenu = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public mtt _mtt = null;
    public starter _starter = null;
    public scrollviews _scrollviews = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Builds the BA only when this instance has none. It then runs class_globals, either
     * reflectively in shell mode or through raiseEvent2, so the fields hold their defaults before
     * anything else uses them.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.b4xmainpage");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[] {null});
        }
        else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // The sender is stored before dispatch so that code reading the sender sees the caller.
        // Only these two names are handled here, and any other returns SubNotFound.
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((B4XViewWrapper) args[0]);
        }
        if (BA.fastSubCompare(sub, "JOBDONE")) {
            return _jobdone((httpjob) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }

    // Adds one row of labels to the panel; each label is tagged with its cell position and list key.
    public String _addrow(String[] _values, int _numofcols, int[] _colwidth, int _rowheight, PanelWrapper _whichpanel, String _eventname, int _tag, int _fntsize, String _listkeyword) throws Exception {
        // Adds nothing when the counts differ, for example three values with _numofcols of 2.
        if (_values.length != _numofcols) {
            return "";
        }
        // The row index is taken before any label of this call is added. All labels in the row
        // therefore share one Row value and one y of _rowheight * _row.
        int _row = scrollviews._numberofrows(ba, _whichpanel, _numofcols);
        int _x = 0;
        for (int _i = 0; _i <= _numofcols - 1; _i++) {
            LabelWrapper _lbl = new LabelWrapper();
            mtt._rowcolstr _cellptr = new mtt._rowcolstr();
            _cellptr.Initialize();
            _cellptr.Col = _i;
            _cellptr.Row = _row;
            _cellptr.ID = _tag;
            // The tag carries the list key. _cell_click1 later reads Name back as the chosen
            // language.
            _cellptr.Name = _listkeyword;
            _lbl.Initialize(ba, _eventname);
            _lbl.setText(BA.ObjectToCharSequence(_values[_i]));
            _lbl.setTextSize(_fntsize);
            // Column 1 receives the English name from _buildlanguagelist and is left-aligned and
            // italic. Column 0, the native name, is right-aligned.
            if (_i == 1) {
                _lbl.setGravity(Gravity.LEFT);
                _lbl.setTypeface(TypefaceWrapper.CreateNew(TypefaceWrapper.DEFAULT, TypefaceWrapper.STYLE_ITALIC));
            }
            else {
                _lbl.setGravity(Gravity.RIGHT);
            }
            _lbl.setTextColor(Colors.ARGB(255, 101, 161, 185));
            _lbl.setTag(_cellptr);
            _whichpanel.AddView(_lbl.getObject(), _x, _rowheight * _row, _colwidth[_i], _rowheight);
            // Adds a 14-pixel gap after each cell. With widths of 200 and 200, label 0 sits at x 0
            // and label 1 at x 214.
            _x = _x + _colwidth[_i] + 14;
        }
        // The panel height uses the page's row height field.
        _whichpanel.setHeight(scrollviews._numberofrows(ba, _whichpanel, _numofcols) * this._rowheight);
        return "";
    }

    public String _b4xpage_appear() throws Exception {
        // The flag is cleared first, so later appearances of this page do not reopen the book.
        if (_gotobookpage) {
            _gotobookpage = Common.False;
            _continuebook();
            // Rebuilds the list from the saved file so it is ready when the user navigates back
            // from the book.
            _buildlanguagelist(File.ReadString(mtt._filefolder, "Languages.json"));
        }
        return "";
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root1.LoadLayout("LanguageList", ba);
        // Converts 50 dip to pixels before any row is built, since _addrow uses this value for y
        // positions and panel height.
        _rowheight = Common.DipToCurrent(50);
        _bookpage._initialize(ba);
        b4xpages._addpageandcreate(ba, "Book", _bookpage);
        _chapterpage._initialize(ba);
        b4xpages._addpageandcreate(ba, "Chapter", _chapterpage);
        _webpage._initialize(ba);
        b4xpages._addpageandcreate(ba, "Web", _webpage);
        _qrpage._initialize(ba);
        b4xpages._addpageandcreate(ba, "QR", _qrpage);
        _privacypage._initialize(ba);
        b4xpages._addpageandcreate(ba, "Privacy", _privacypage);
        mtt._initialize(ba);
        // Each column gets half the layout width, for example 540 pixels on a width of 1080.
        _colwidth[0] = (int) (Common.GetDeviceLayoutValues(ba).Width / (double) 2);
        _colwidth[1] = (int) (Common.GetDeviceLayoutValues(ba).Width / (double) 2);
        // Downloading the list is asynchronous, so in that branch the rows appear only later in
        // _jobdone.
        if (File.Exists(mtt._filefolder, "Languages.json") == Common.False) {
            _getlanguagejson();
        }
        else {
            if (File.Exists(mtt._filefolder, "CurrentLanguage.txt") == Common.False) {
                _buildlanguagelist(File.ReadString(mtt._filefolder, "Languages.json"));
            }
            else {
                // Opening the book is deferred to B4XPage_Appear rather than done during creation.
                _gotobookpage = Common.True;
            }
        }
        return "";
    }

    public String _buildlanguagelist(String _listjson) throws Exception {
        JSONParser _jsonparser = new JSONParser();
        Map _lanmap = new Map();
        Map _mapitem = new Map();
        String[] _data = new String[2];
        // Starts both cells as empty strings instead of null.
        Arrays.fill(_data, "");
        List _keys = new List();
        _keys.Initialize();
        _jsonparser.Initialize(_listjson);
        _lanmap = _jsonparser.NextObject();
        String _localelang = _findlocale();
        // Clears the old rows first, so a rebuild does not stack a second copy under the first.
        _scrtemplate.getPanel().RemoveAllViews();
        // The language matching the device locale is listed first.
        final BA.IterableList group = _lanmap.Keys();
        final int groupLen = group.getSize();
        for (int index = 0; index < groupLen; index++) {
            String _key = BA.ObjectToString(group.Get(index));
            // Every key is collected here for the sorted second pass below.
            _keys.Add(_key);
            _mapitem = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _lanmap.Get(_key));
            // Compares each entry's iso-639-1 field with the device language code from
            // _findlocale, such as "en".
            if (_mapitem.Get("iso-639-1").equals(_localelang)) {
                _data[0] = BA.ObjectToString(_mapitem.Get("native"));
                _data[1] = BA.ObjectToString(_mapitem.Get("en"));
                _addrow(_data, 2, _colwidth, _rowheight, _scrtemplate.getPanel(), "Lang", 0, 25, _key);
            }
        }
        // Sorts the keys ascending. The second pass then adds every language except the locale
        // match, which was already added first, so no language appears twice.
        _keys.Sort(Common.True);
        final int limit = _keys.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            Map _map1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _lanmap.Get(_keys.Get(_i)));
            if (_map1.Get("iso-639-1").equals(_localelang) == false) {
                _data[0] = BA.ObjectToString(_map1.Get("native"));
                _data[1] = BA.ObjectToString(_map1.Get("en"));
                // The map key, not the displayed name, becomes the tag's Name and later the
                // content of CurrentLanguage.txt.
                _addrow(_data, 2, _colwidth, _rowheight, _scrtemplate.getPanel(), "Lang", 0, 25, BA.ObjectToString(_keys.Get(_i)));
            }
        }
        Common.LogImpl("4589867", _findlocale(), 0);
        return "";
    }

    public String _cell_click1(Object _ptr, PanelWrapper _panel) throws Exception {
        mtt._rowcolstr _rowcolptr = new mtt._rowcolstr();
        LabelWrapper _lbl = new LabelWrapper();
        // _ptr is the tapped label. Its tag is the _rowcolstr that _addrow attached.
        _lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) _ptr);
        _rowcolptr = (mtt._rowcolstr) _lbl.getTag();
        Common.LogImpl("4851974", _lbl.getText() + " - " + _rowcolptr.Name, 0);
        _showbook(_rowcolptr.Name);
        return "";
    }

    public String _class_globals() throws Exception {
        // Sets the default value of every field. innerInitialize runs this before the page is
        // created.
        _root = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _bookpage = new viewbook();
        _chapterpage = new viewchapter();
        _webpage = new webviewpage();
        _privacypage = new privacypolicy();
        _qrpage = new qrcodepage();
        _scrtemplate = new ScrollViewWrapper();
        _rowheight = 0;
        _colwidth = new int[2];
        _gotobookpage = false;
        _imgicon = new ImageViewWrapper();
        _pnlmenu = new PanelWrapper();
        return "";
    }

    public String _continuebook() throws Exception {
        // Reads the key that _showbook saved on an earlier run.
        String _lang = File.ReadString(mtt._filefolder, "CurrentLanguage.txt");
        b4xpages._showpage(ba, "Book");
        // Reaches the book page through b4xpages._mainpage rather than through this instance's
        // field.
        b4xpages._mainpage(ba)._bookpage._viewbook1(_lang);
        return "";
    }

    public String _findlocale() throws Exception {
        JavaObject _jo = new JavaObject();
        // Calls Locale.getDefault().getLanguage() through JavaObject and returns the language
        // code.
        return BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _jo.InitializeStatic("java.util.Locale").RunMethod("getDefault", (Object[]) Common.Null)))
                .RunMethod("getLanguage", (Object[]) Common.Null));
    }

    public String _getlanguagejson() throws Exception {
        httpjob _job = new httpjob();
        // Names the job and targets this page, so the result comes back through callSub as JOBDONE
        // with this job name.
        _job._initialize(ba, "GetLanguageJSON", this);
        // Old Android versions fetch the list over plain HTTP.
        _job._download(main._vsdk <= 19 ? "http://books.example/languages.json"
                : "https://books.example/languages.json");
        return "";
    }

    public String _getversion() throws Exception {
        return B4AApplication.getVersionName();
    }

    public String _imgcontact_click() throws Exception {
        // Each menu image hides the menu panel before acting.
        _pnlmenu.setVisible(Common.False);
        b4xpages._showpage(ba, "Web");
        return "";
    }

    public String _imgmenu_click() throws Exception {
        // Toggles the menu, hiding it when visible and showing it when hidden.
        _pnlmenu.setVisible(Common.Not(_pnlmenu.getVisible()));
        return "";
    }

    public String _imgprivacy_click() throws Exception {
        _pnlmenu.setVisible(Common.False);
        b4xpages._showpage(ba, "Privacy");
        return "";
    }

    public String _imgqrcode_click() throws Exception {
        _pnlmenu.setVisible(Common.False);
        b4xpages._showpage(ba, "QR");
        return "";
    }

    public String _imgshare_click() throws Exception {
        _pnlmenu.setVisible(Common.False);
        // Hides the menu first, then shares a fixed app link through mtt._sharetext.
        mtt._sharetext(ba, "https://books.example/app/", _root, this);
        return "";
    }

    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        return "";
    }

    public String _jobdone(httpjob _job) throws Exception {
        // Ignores results of any other job name.
        if (_job._jobname.equals("GetLanguageJSON")) {
            if (_job._success) {
                // Saves the list before displaying it, so the next start takes the branch that
                // reads the file.
                File.WriteString(mtt._filefolder, "Languages.json", _job._getstring());
                Common.LogImpl("4524292", _job._getstring(), 0);
                _buildlanguagelist(_job._getstring());
                _job._release();
            }
            else {
                // When offline, fall back to the saved copy of the language list.
                if (_job._errormessage.contains("UnknownHostException") || _job._errormessage.contains("offline")) {
                    // Copies LanguagesSave.json over Languages.json, which lets later starts read
                    // the local file. Errors other than a missing host or being offline are only
                    // logged.
                    if (File.Exists(mtt._filefolder, "LanguagesSave.json")) {
                        File.Copy(mtt._filefolder, "LanguagesSave.json", mtt._filefolder, "Languages.json");
                        _buildlanguagelist(File.ReadString(mtt._filefolder, "Languages.json"));
                    }
                    else {
                        mtt._msgboxasyncmtt(ba, "Not connected to the internet", "");
                    }
                }
                Common.LogImpl("4524305", "******" + _job._errormessage, 0);
                // The job is released on both the success and the failure path.
                _job._release();
            }
        }
        return "";
    }

    public String _lang_click() throws Exception {
        PanelWrapper _pnlroot = new PanelWrapper();
        _pnlroot = _scrtemplate.getPanel();
        // Sender is the label that raised the "Lang" event registered in _addrow.
        _cell_click1(Common.Sender(ba), _pnlroot);
        return "";
    }

    public String _showbook(String _lang) throws Exception {
        // Saving the key here makes the next launch find CurrentLanguage.txt and go straight to
        // the book.
        File.WriteString(mtt._filefolder, "CurrentLanguage.txt", _lang);
        b4xpages._showpage(ba, "Book");
        b4xpages._mainpage(ba)._bookpage._viewbook1(_lang);
        return "";
    }
}
