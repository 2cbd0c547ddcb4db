/*
 * Shows a book's chapters as a scrolling list and manages the cached copy of the book for one
 * language folder. _viewbook1 loads saved metadata or fetches it as JSON, then _buildchapterlist
 * adds one row per chapter via _addrow; each row view carries an mtt._rowcolstr tag that click
 * handlers read to find the chapter. Downloads are httpjob chains: _jobdone caches each result and
 * starts the next request, steered by the shared fields _downloadchapter, _downloadpage and
 * _downloadinprogress. class_globals must set the column indices and B4XPage_Created must fill
 * _colwidth before any row is built.
 */
package org.telvelin.storybook;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A page class whose sub table is shared by every instance; callSub handles B4XPage_Created and
 * JobDone directly by name.
 */
public class viewbook extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Shared by all instances and filled on the first innerInitialize through loadHtSubs, so later
	 * instances reuse it.
	 */
	private static HashMap<String, Method> htSubs;

	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
	public String _language = "";
	public anywheresoftware.b4a.objects.PanelWrapper _pnlmenu = null;
	/**
	 * Column indices into the values array, _colwidth and the row tags; class_globals sets them to
	 * 0 through 5, with _totalcolumns 6. _getview relies on columns 1 to 5 being added to a row
	 * panel in this order.
	 */
	public int _mcol_panel = 0;
	public int _mcol_image = 0;
	public int _mcol_title = 0;
	public int _mcol_trash = 0;
	public int _mcol_download = 0;
	public int _mcol_view = 0;
	public int _totalcolumns = 0;
	/**
	 * Read from RightToLeft.txt or from the JSON "is_rtl" value, then passed on to the chapter
	 * page.
	 */
	public boolean _righttoleft = false;
	/**
	 * Holds either a single title template containing {i} or one title per chapter, read at index
	 * chapter minus 1 by _getchaptertitle.
	 */
	public anywheresoftware.b4a.objects.collections.List _chapterlist = null;
	/**
	 * Page counts indexed by chapter number; the chapter loops in _buildchapterlist and
	 * _deletebook run from 1 to size minus 1, so the last chapter is size minus 1.
	 */
	public anywheresoftware.b4a.objects.collections.List _chapterpagecount = null;
	public boolean _audiopresent = false;
	/**
	 * Loaded by the "ScrollView" layout; its inner panel holds one row panel per chapter, row r
	 * showing chapter r + 1.
	 */
	public anywheresoftware.b4a.objects.ScrollViewWrapper _scrtemplate = null;
	/**
	 * Filled in _b4xpage_created; _addrow reads only the trash, download and view widths, and
	 * sizes the image and title from the row height.
	 */
	public int[] _colwidth = null;
	public float _x1 = 0f;
	public float _x2 = 0f;
	public float _y1 = 0f;
	public float _y2 = 0f;
	public int _touchdistance = 0;
	/**
	 * Download cursor: the chapter and 1-based page being fetched. _advancepage moves it and
	 * _jobdone uses it to name the cached files.
	 */
	public int _downloadchapter = 0;
	public int _downloadpage = 0;
	/**
	 * Set while a page chain runs; the start handlers return at once when it is set, so only one
	 * chain runs at a time.
	 */
	public boolean _downloadinprogress = false;
	/**
	 * When set, _advancepage stops after the current chapter instead of moving to the next one.
	 */
	public boolean _chapteronly = false;
	/**
	 * Picks between the "done" and "start" gifs in _setdownloadgif when no download runs.
	 */
	public boolean _isbookdownloaded = false;
	/**
	 * The chapter whose page-1 cover is being fetched by the GetChapterIcon chain; _jobdone reads
	 * it back when that job completes.
	 */
	public int _iconchapter = 0;
	public anywheresoftware.b4a.objects.ImageViewWrapper _imgicon = null;
	public anywheresoftware.b4a.objects.ImageViewWrapper _imgtrash = null;
	public org.telvelin.storybook.b4xgifview _b4xgifview1 = null;
	public anywheresoftware.b4a.objects.PanelWrapper _pnldelete = null;
	public anywheresoftware.b4a.objects.LabelWrapper _lbldeletetitle = null;
	public anywheresoftware.b4a.objects.ImageViewWrapper _imgdeletetitle = null;
	/**
	 * Height of one chapter row; row n starts at n times this value in the scroll panel.
	 */
	public int _rowheight = 0;
	public b4a.example.dateutils _dateutils = null;
	public org.telvelin.storybook.main _main = null;
	public org.telvelin.storybook.mtt _mtt = null;
	public org.telvelin.storybook.starter _starter = null;
	public org.telvelin.storybook.scrollviews _scrollviews = null;
	public org.telvelin.storybook.b4xpages _b4xpages = null;
	public org.telvelin.storybook.b4xcollections _b4xcollections = null;
	public org.telvelin.storybook.httputils2service _httputils2service = null;
	public org.telvelin.storybook.xuiviewsutils _xuiviewsutils = null;

	/**
	 * Creates the BA once per instance, loads the shared sub table on first use, then runs
	 * class_globals so every field gets its start value.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.viewbook");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			// In shell mode class_globals is called by reflection instead of being raised as an
			// event; the method returns right after.
			this.getClass().getMethod("_class_globals", viewbook.class).invoke(this, new Object[] { null });
			return;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Adds one chapter row to _contents: a grey panel placed at the row's top, holding the cover
	 * image and title label stacked above a centred strip of trash, download and read icons.
	 * Returns "" and adds nothing when the value count differs from _numofcolumns.
	 */
	public String _addrow(Object[] _values, int _numofcolumns, int[] _columnwidths, int _rowheight,
			anywheresoftware.b4a.objects.PanelWrapper _contents, String _eventprefix, int _chapter, int _fontsize,
			String _texttodisplay) throws Exception {
		anywheresoftware.b4a.objects.PanelWrapper _pnl = null;
		anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
		anywheresoftware.b4a.objects.ImageViewWrapper _img = null;
		mtt._rowcolstr _rc = null;
		int _iconheight = 0;
		int _labelheight = 0;
		int _topmargin = 0;
		int _spacer = 0;
		int _panelheight = 0;
		int _imagesize = 0;
		anywheresoftware.b4a.objects.collections.List _li = null;
		int _panelwidth = 0;
		int _panelleft = 0;
		int _iconbuttonleft = 0;
		boolean _isdownloaded = false;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _tempbmp = null;
		int _numofrows = 0;
		_iconheight = Common.DipToCurrent(40);
		_labelheight = Common.DipToCurrent(40);
		_pnl = new anywheresoftware.b4a.objects.PanelWrapper();
		_tempbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_li = new anywheresoftware.b4a.objects.collections.List();
		_topmargin = Common.DipToCurrent(10);
		_spacer = Common.DipToCurrent(3);
		// the panel fills the row minus a spacer above and below; the image takes what the label and icons leave
		_panelheight = _rowheight - _spacer * 2;
		_imagesize = _panelheight - _topmargin - _iconheight - _labelheight;
		if (_values.length != _numofcolumns) {
			return "";
		}
		// Centres a panel as wide as the image. Example: screen width 360 gives left 180 - 127 =
		// 53 and width 360 - 106 = 254.
		_panelleft = (int) ((Common.GetDeviceLayoutValues(ba).Width) / (double) 2 - _imagesize / (double) 2);
		_panelwidth = Common.GetDeviceLayoutValues(ba).Width - _panelleft * 2;
		// The count taken before this row is added is used as the new zero-based row index, so
		// chapter numbers are row plus one.
		_numofrows = scrollviews._numberofrows(ba, _contents, (int) (1));
		_isdownloaded = _chapterdownloaded(_numofrows + 1);
		if (_isdownloaded == false) {
			// Any chapter found incomplete clears the whole-book flag that _buildchapterlist set
			// to true before its loop.
			_isbookdownloaded = false;
			// _iconbuttonleft centres the icon strip in the panel. Example: width 254 with two
			// 40-wide icons gives 127 - 40 = 87. With the trash icon shown as well, it gives 127 - 60 = 67.
			_iconbuttonleft = (int) (_panelwidth / (double) 2 - (_columnwidths[_mcol_download] + _columnwidths[_mcol_view])
					/ (double) 2);
		} else {
			_iconbuttonleft = (int) (_panelwidth / (double) 2
					- (_columnwidths[_mcol_download] + _columnwidths[_mcol_trash] + _columnwidths[_mcol_view])
							/ (double) 2);
		}
		// Column 0, the panel, is handled first, so _pnl is initialized and placed before the
		// later columns add their views to it.
		for (int _col = 0; _col <= _numofcolumns - 1; _col++) {
			_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
			_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
			_rc = new mtt._rowcolstr();
			_rc.Initialize();
			_rc.Col = _col;
			_rc.Row = _numofrows;
			_rc.ID = _chapter;
			_rc.Name = _texttodisplay;
			if (_col == _mcol_panel) {
				_buildpanel(_pnl);
				_contents.AddView(_pnl.getObject(), _panelleft, (int) ((_rowheight) * (_numofrows)), _panelwidth,
						_panelheight);
			} else if (_col == _mcol_image) {
				// The cover uses the same "Read" event as the read icon, so tapping either raises
				// ChapterRead_Click and opens the chapter.
				_buildimage(_img, _eventprefix + "Read",
						(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
								new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),
								(Bitmap) (_values[_col])),
						_imagesize);
				// The tag gives each click handler the row, column and chapter number (ID) of the
				// row without searching the list.
				_img.setTag(_rc);
				_pnl.AddView(_img.getObject(), (int) (0), _topmargin, (int) (_imagesize), (int) (_imagesize));
			} else if (_col == _mcol_title) {
				_buildlabel(_lbl, _eventprefix,
						BA.ObjectToString(_values[_col]),
						_fontsize);
				_lbl.setTag(_rc);
				// The title sits under the cover, as wide as the cover and one label height tall.
				_pnl.AddView(_lbl.getObject(), (int) (0), (int) (_imagesize + _topmargin), (int) (_imagesize),
						(int) (_labelheight));
			} else if (_col == _mcol_trash) {
				_buildimage(_img, _eventprefix + "Trash",
						(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
								new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),
								(Bitmap) (_values[_col])),
						(int) (_columnwidths[_col] - _spacer * 2));
				// The trash icon is created for every row but shown only when all pages of the
				// chapter are cached.
				_img.setVisible(_isdownloaded);
				_img.setTag(_rc);
				_pnl.AddView(_img.getObject(), (int) (_iconbuttonleft + _spacer), (int) (_imagesize + _topmargin + _labelheight), (int) (_columnwidths[_col] - _spacer * 2), (int) (_iconheight - _spacer * 2));
				// A hidden trash icon takes no room in the strip; _seticons moves the icons apart
				// later when it appears.
				if (_isdownloaded == true) {
					_iconbuttonleft = _iconbuttonleft + _columnwidths[_col];
				}
			} else if (_col == _mcol_download) {
				// The download column's value is a two-bitmap list: index 0 is shown while pages
				// are missing, index 1 once the chapter is complete.
				_li = (anywheresoftware.b4a.objects.collections.List) (AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) (_values[_col])));
				if (_isdownloaded == true) {
					_tempbmp = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (Bitmap) (_li.Get((int) (1))));
				} else {
					_tempbmp = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (Bitmap) (_li.Get((int) (0))));
				}
				_buildimage(_img, _eventprefix + "Download",
						_tempbmp,
						(_columnwidths[_col] - _spacer * 2));
				// A completed chapter's download icon is kept visible but disabled, so it raises
				// no click.
				if (_isdownloaded == true) {
					_img.setEnabled(false);
				} else
					_img.setEnabled(true);
				_img.setTag(_rc);
				_pnl.AddView(_img.getObject(), (_iconbuttonleft + _spacer), _imagesize + _topmargin + _labelheight,
						_columnwidths[_col] - (_spacer * 2), _iconheight - (_spacer * 2));
				// show the download to the right of the trash
				_iconbuttonleft = _iconbuttonleft + _columnwidths[_col];
			} else if (_col == _mcol_view) {
				// The read icon is drawn at the full column width, while trash and download are
				// inset by a spacer on each side.
				_buildimage(_img, _eventprefix + "Read",
						(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
								new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),
								(Bitmap) (_values[_col])),
						_columnwidths[_col]);
				_img.setTag(_rc);
				_pnl.AddView(_img.getObject(), (int) (_iconbuttonleft), (int) (_imagesize + _topmargin + _labelheight),
						(int) (_columnwidths[_col]), (int) (_iconheight));
				_iconbuttonleft = _columnwidths[_col] + _iconbuttonleft;
			}
		}
		// Counts the rows again after adding so the scroll panel is tall enough for all of them,
		// e.g. 3 rows of 350 give 1050.
		_numofrows = scrollviews._numberofrows(ba, _contents, (int) (1));
		// Uses the field _rowheight rather than the parameter; _buildchapterlist passes the field,
		// so both are the same there.
		_contents.setHeight((int) (_numofrows * this._rowheight));

		return "";
	}

	/**
	 * Moves the download cursor and returns true when there is another page to fetch. Example with
	 * page counts for chapters 1 and 2 of 3 and 2: chapter 1 page 3 is the last page, so the row
	 * icons for chapter 1 are updated and the cursor moves to chapter 2 page 1. Returns false
	 * without change when no download runs.
	 */
	public boolean _advancepage() throws Exception {
		boolean _isadvancedto = false;
		int _i = 0;
		_isadvancedto = false;
		if (_downloadinprogress == false) {
			return _isadvancedto;
		}
		if (_downloadpage < BA.ObjectToNumber(_chapterpagecount.Get(_downloadchapter))) {
			_downloadpage = _downloadpage + 1;
			_isadvancedto = true;
		} else {
			// Row index is chapter minus 1; this shows the trash icon and switches the download
			// bitmap once the chapter is complete.
			_seticons((int) (_downloadchapter - 1));
			// The chain ends after the last chapter (index size minus 1) or after a single chapter
			// download.
			if (_downloadchapter >= _chapterpagecount.getSize() - 1 || _chapteronly == true) {
				if (_chapteronly == true) {
					_isbookdownloaded = true;
					{
						final int step77 = 1;
						final int limit77 = _chapterpagecount.getSize() - 1;
						// After a single chapter the whole-book flag is worked out again: every
						// index from 0 to size minus 1 is checked and the first incomplete one
						// leaves it false.
						_i = (int) (0);
						for (; (step77 > 0 && _i <= limit77) || (step77 < 0 && _i >= limit77); _i = ((int) (0 + _i
								+ step77))) {
							if (_chapterdownloaded(_i) == false) {
								_isbookdownloaded = false;
								break;
							}
						}
					}
				} else {
					_isbookdownloaded = true;
				}
				// The flag is cleared before the gif is updated, so it shows the done or start gif
				// instead of the downloading one.
				_downloadinprogress = false;
				_setdownloadgif();
			} else {
				// The next chapter starts at page 1; _downloadcurrentpage then skips any pages of
				// it that are already cached.
				_downloadchapter = _downloadchapter + 1;
				Common.LogImpl("47143433",
						"AdvancePage - incrementing chapter to " + BA.NumberToString(_downloadchapter), 0);
				_downloadpage = 1;
				_isadvancedto = true;

			}
		}
		return _isadvancedto;
	}

	/**
	 * Fades the chapter list in from fully transparent to opaque over 1000 ms.
	 */
	public String _animatescrollview() throws Exception {
		anywheresoftware.b4a.objects.AnimationWrapper _anm = null;
		final int _b4xanimationduration = 1000;
		_anm = new anywheresoftware.b4a.objects.AnimationWrapper();
		_anm.InitializeAlpha(ba, "", (float) (0), (float) (1));
		_anm.setDuration((long) (_b4xanimationduration));
		_anm.Start(_scrtemplate.getObject());
		return "";
	}

	/**
	 * Replays the fade each time the page appears, but only when the list is already visible.
	 */
	public String _b4xpage_appear() throws Exception {
		if (_scrtemplate.getVisible() == true) {
			_animatescrollview();
		}
		return "";
	}

	/**
	 * Loads the layout that binds the scroll view and other views, then sets the column widths
	 * that _addrow reads; e.g. a 360-wide screen gives the image and title columns 180 each and
	 * the icon columns 40 dip.
	 */
	public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception {
		_root = _root1;
		_root1.LoadLayout("ScrollView", ba);
		_colwidth[_mcol_panel] = __c.DipToCurrent((int) (200));
		_colwidth[_mcol_image] = (int) ((__c.GetDeviceLayoutValues(ba).Width) / (double) 2);
		_colwidth[_mcol_title] = (int) ((__c.GetDeviceLayoutValues(ba).Width) / (double) 2);
		_colwidth[_mcol_trash] = __c.DipToCurrent((int) (40));
		_colwidth[_mcol_download] = __c.DipToCurrent((int) (40));
		_colwidth[_mcol_view] = __c.DipToCurrent((int) (40));
		return "";
	}

	/**
	 * Opens the delete panel for the whole book: tag 0 tells _imgdelete_click to remove every
	 * chapter, not a single one.
	 */
	public String _bookdelete() throws Exception {

		_lbldeletetitle.setText(BA.ObjectToCharSequence(""));
		_lbldeletetitle.setTag((int) (0));
		_imgdeletetitle.setVisible(true);
		_pnldelete.setVisible(true);
		return "";
	}

	/**
	 * Rebuilds the chapter list from _chapterpagecount: loads the shared bitmaps once, clears the
	 * scroll panel, adds a row for each chapter 1 to size minus 1, shows cached covers and starts
	 * fetching the first missing cover.
	 */
	public String _buildchapterlist() throws Exception {
		int _i = 0;
		anywheresoftware.b4a.objects.collections.List _li = null;
		Object[] _tovalues = null;
		int _firstmissingicon = 0;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _idontcareimg = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _trashimg = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _downloadimg = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _downloadedimg = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _readimg = null;
		// One slot per column; the panel column keeps its placeholder because _addrow does not
		// read a value for it, and the title slot is replaced per chapter.
		_tovalues = new Object[_totalcolumns];
		for (int _n = 0; _n < _totalcolumns; _n++) {
			_tovalues[_n] = new Object();
		}

		_li = new anywheresoftware.b4a.objects.collections.List();

		// Each asset is scaled down to fit the screen while keeping its aspect ratio; _buildimage
		// later resizes it to the cell width.
		_idontcareimg = Common.LoadBitmapResize(
				File.getDirAssets(), "dont.jpg", Common.PerXToCurrent((float) (100), ba),
				Common.PerYToCurrent((float) (100), ba), true);

		_trashimg = Common.LoadBitmapResize(
				File.getDirAssets(), "trash.png", Common.PerXToCurrent((float) (100), ba),
				Common.PerYToCurrent((float) (100), ba), true);

		_downloadimg = Common.LoadBitmapResize(
				File.getDirAssets(), "download.png", Common.PerXToCurrent((float) (100), ba),
				Common.PerYToCurrent((float) (100), ba), true);

		_downloadedimg = Common.LoadBitmapResize(
				File.getDirAssets(), "downloaded.png", Common.PerXToCurrent((float) (100), ba),
				Common.PerYToCurrent((float) (100), ba), true);

		_readimg = Common.LoadBitmapResize(
				File.getDirAssets(), "readview.png", Common.PerXToCurrent((float) (100), ba),
				Common.PerYToCurrent((float) (100), ba), true);

		// Index 0 is the not-yet-downloaded icon and index 1 the downloaded one, matching how
		// _addrow and _seticons choose between them.
		_li.Initialize2(Common.ArrayToList(new Object[] { _downloadimg.getObject(), _downloadedimg.getObject() }));

		_tovalues[_mcol_image] = (_idontcareimg.getObject());
		_tovalues[_mcol_trash] = (_trashimg.getObject());
		_tovalues[_mcol_download] = (_li.getObject());
		_tovalues[_mcol_view] = (_readimg.getObject());

		// Clearing the panel resets the row count, so chapter i lands in row i - 1 as _getview,
		// _seticons and _showchaptericon expect.
		_scrtemplate.getPanel().RemoveAllViews();
		_firstmissingicon = (int) (0);

		// Starts true; _addrow clears it for any chapter with a missing page.
		_isbookdownloaded = true;

		{
			final int step140 = 1;
			final int limit140 = _chapterpagecount.getSize() - 1;
			_i = (int) (1);
			for (; (step140 > 0 && _i <= limit140) || (step140 < 0 && _i >= limit140); _i = ((int) (0 + _i
					+ step140))) {
				_tovalues[_mcol_title] = (_getchaptertitle(_i));
				// _colwidth.length is 6, the same as _tovalues, so the value-count check in
				// _addrow passes.
				_addrow(_tovalues, _colwidth.length, _colwidth, _rowheight, _scrtemplate.getPanel(),
						"Chapter", _i, (int) (25),
						BA.NumberToString(_i));
				// A chapter's cover is its page-1 image; cached covers are shown now and the first
				// missing one is remembered for the fetch chain.
				if (File.Exists(_getimagedirectory(), _getimagename(_i, 1))) {
					_showchaptericon(_i);
				} else {
					if (_firstmissingicon == 0) {
						_firstmissingicon = _i;
					}
				}
			}
		}
		if (_firstmissingicon > 0) {
			// Starts the one-at-a-time cover download chain at the first chapter without a cached
			// cover.
			_getnextchaptericon(_firstmissingicon);
		}
		_setdownloadgif();
		_scrtemplate.setScrollPosition((int) (0));
		// Makes the list visible through the main page's _bookpage reference before fading it in.
		b4xpages._mainpage(ba)._bookpage._scrtemplate.setVisible(true);
		_animatescrollview();
		return "";
	}

	/**
	 * Initializes the image view with its event name and gives it the bitmap scaled to the given
	 * width at the same aspect ratio. Example: a 200x100 bitmap at size 34 becomes 34x17. Returns
	 * the same wrapper that was passed in.
	 */
	public anywheresoftware.b4a.objects.ImageViewWrapper _buildimage(
			anywheresoftware.b4a.objects.ImageViewWrapper _v, String _eventname, anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b, int _sizetouse)
			throws Exception {
		double _h = 0;
		double _w = 0;
		_h = _b.getHeight();
		_w = _b.getWidth();
		_v.Initialize(ba, _eventname);
		_v.setBitmap(_b.Resize((int) (_sizetouse), (int) (_h / _w * _sizetouse), true).getObject());
		return _v;
	}

	/**
	 * Centred text in a fixed blue-grey colour; the event name makes a tap raise <name>_Click.
	 */
	public String _buildlabel(anywheresoftware.b4a.objects.LabelWrapper _v, String _eventname, String _settext,
			int _settextsize) throws Exception {
		_v.Initialize(ba, _eventname);
		_v.setText(BA.ObjectToCharSequence(_settext));
		_v.setGravity(Gravity.CENTER);
		_v.setTextSize((float) (_settextsize));
		_v.setTextColor(Colors.ARGB(255, (int) (101), (int) (161), (int) (185)));
		return "";
	}

	/**
	 * Panels get an empty event name, so the row panel itself raises no click events.
	 */
	public String _buildpanel(anywheresoftware.b4a.objects.PanelWrapper _v) throws Exception {
		_v.Initialize(ba, "");
		_v.setColor(Colors.RGB((int) (200), (int) (200), (int) (200)));
		return "";
	}

	/**
	 * Writes the downloaded audio to episode-<chapter>.mp3 in the language's audio folder,
	 * replacing any existing file.
	 */
	public String _cacheaudio(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _inputstream, int _audiofile)
			throws Exception {
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
		Common.LogImpl("49043971", "Caching audio: " + _getaudioname(_audiofile), 0);
		Common.LogImpl("49043972", "Caching audio full path: " + _getaudiodirectory() + _getaudioname(_audiofile), 0);
		_out = File.OpenOutput(_getaudiodirectory(), _getaudioname(_audiofile), false);
		File.Copy2(_inputstream.getObject(), _out.getObject());
		_out.Close();

		return "";
	}

	/**
	 * Saves the bitmap as a JPEG at quality 100 under the chapter and page file name, replacing
	 * any existing file.
	 */
	public String _cacheimage(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp, int _chapter,
			int _page) throws Exception {
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
		_out = File.OpenOutput(_getimagedirectory(), _getimagename(_chapter, _page), false);
		_bmp.WriteToStream(_out.getObject(), (int) (100),
				BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
		_out.Close();
		Common.LogImpl("48978439", "Caching image: " + _getimagename(_chapter, _page), 0);

		return "";
	}

	/**
	 * The sender is the title label; its tag holds the row's chapter, which _readcommon opens.
	 */
	public String _cell_click1(Object _panellabel) throws Exception {
		mtt._rowcolstr _rc = null;
		anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
		_rc = new mtt._rowcolstr();
		_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
		_lbl = (anywheresoftware.b4a.objects.LabelWrapper) (AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView) (_panellabel)));
		_rc = (mtt._rowcolstr) (_lbl.getTag());
		_readcommon(_rc);
		return "";
	}

	/**
	 * Raised by a title label, whose event name is "Chapter".
	 */
	public String _chapter_click() throws Exception {
		return _chapter1_click(Common.Sender(ba));
	}

	public String _chapter1_click(Object _panellabel) throws Exception {
		_cell_click1(_panellabel);
		return "";
	}

	/**
	 * The sender is the download icon. Its tag holds the chapter. The icon is hidden while the
	 * download runs. The audio download also uses _downloadchapter when its job completes, so
	 * nothing starts while a download runs.
	 */
	public String _chapterdownload_click() throws Exception {
		if (_downloadinprogress == true) {
			return "";
		}
		mtt._rowcolstr _rc = null;
		anywheresoftware.b4a.objects.ImageViewWrapper _img = null;
		_rc = new mtt._rowcolstr();
		_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_img = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView) (Common.Sender(ba))));
		_rc = _getrcfromimageview(Common.Sender(ba));
		_img.setVisible(false);
		_downloadchapter = _rc.ID;
		_downloadpage = 1;
		_downloadinprogress = true;
		// Set so _advancepage stops after this chapter and then rechecks whether the whole book is
		// cached.
		_chapteronly = true;
		_setdownloadgif();
		if (_audiopresent == true) {
			_downloadaudiofile();
		}
		// Starts the page chain; it returns after one request, and _jobdone carries on with the
		// rest.
		_downloadcurrentpage();

		return "";
	}

	/**
	 * True when every page from 1 to the chapter's page count exists as a file; stops at the first
	 * missing page. A page count of 0 gives true.
	 */
	public boolean _chapterdownloaded(int _chapter) throws Exception {
		boolean _alldone = false;
		int _pagecount = 0;
		int _page = 0;
		_alldone = true;
		_pagecount = (int) (BA.ObjectToNumber(_chapterpagecount.Get(_chapter)));
		_page = 1;
		while (_page <= _pagecount) {
			// Looks in the image directory reported by the main page's chapter page rather than by
			// this class.
			if (File.Exists(b4xpages._mainpage(ba)._chapterpage._getimagedirectory(),
					_getimagename(_chapter, _page)) == false) {
				_alldone = false;
				break;
			}
			_page = (int) (_page + 1);
		}
		return _alldone;
	}

	/**
	 * Raised by both the cover image and the read icon, which share the "ChapterRead" event name.
	 */
	public String _chapterread_click() throws Exception {
		_icon_click1(Common.Sender(ba));
		return "";
	}

	/**
	 * Opens the delete panel for one chapter: the label's tag holds the chapter number, read back
	 * by _imgdelete_click, and the title image is hidden.
	 */
	public String _chaptertrash_click() throws Exception {
		int _chapter = 0;
		_chapter = _getrcfromimageview(Common.Sender(ba)).ID;
		_lbldeletetitle.setText(BA.ObjectToCharSequence(_getchaptertitle(_chapter)));
		_lbldeletetitle.setTag((int) (_chapter));
		_imgdeletetitle.setVisible(false);
		_pnldelete.setVisible(true);
		return "";
	}

	/**
	 * Run by innerInitialize. Sets the column indices 0 to 5, sizes _colwidth to six entries and
	 * sets the row height to 350 dip.
	 */
	public String _class_globals() throws Exception {
		_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
		_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
		_language = "";
		_pnlmenu = new anywheresoftware.b4a.objects.PanelWrapper();
		_mcol_panel = (int) (0);
		_mcol_image = (int) (1);
		_mcol_title = (int) (2);
		_mcol_trash = (int) (3);
		_mcol_download = (int) (4);
		_mcol_view = (int) (5);
		_totalcolumns = (int) (6);
		_righttoleft = false;
		_chapterlist = new anywheresoftware.b4a.objects.collections.List();
		_chapterpagecount = new anywheresoftware.b4a.objects.collections.List();
		_audiopresent = false;
		_scrtemplate = new anywheresoftware.b4a.objects.ScrollViewWrapper();
		_colwidth = new int[_totalcolumns];
		_x1 = 0f;
		_x2 = 0f;
		_y1 = 0f;
		_y2 = 0f;
		_touchdistance = __c.DipToCurrent((int) (5));
		_downloadchapter = (int) (0);
		_downloadpage = (int) (0);
		_downloadinprogress = false;
		_chapteronly = false;
		_isbookdownloaded = false;
		_iconchapter = (int) (0);
		_imgicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_imgtrash = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_b4xgifview1 = new org.telvelin.storybook.b4xgifview();
		_pnldelete = new anywheresoftware.b4a.objects.PanelWrapper();
		_lbldeletetitle = new anywheresoftware.b4a.objects.LabelWrapper();
		_imgdeletetitle = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_rowheight = __c.DipToCurrent((int) (350));
		return "";
	}

	/**
	 * Deletes the cached page images of chapters 1 to size minus 1, then the saved metadata files.
	 */
	public String _deletebook() throws Exception {
		int _lastchapter = 0;
		int _i = 0;

		_lastchapter = _chapterpagecount.getSize() - 1;
		{
			final int step195 = 1;
			final int limit195 = _lastchapter;
			_i = (int) (1);
			for (; (step195 > 0 && _i <= limit195) || (step195 < 0 && _i >= limit195); _i = ((int) (0 + _i + step195))) {
				_deletechapterfiles(_i);
			}
		}
		// Without ChapterPageCount.list, the next _viewbook1 fetches the book JSON again.
		_deletelanguageinfo();
		return "";
	}

	public String _deletechapterfiles(int _chapter) throws Exception {
		int _page = 0;
		int _pagecount = 0;
		// pages are numbered from 1 to the chapter's page count
		_pagecount = (int) (BA.ObjectToNumber(_chapterpagecount.Get((int) (_chapter))));
		{
			final int step199 = 1;
			final int limit199 = _pagecount;
			_page = (int) (1);
			for (; (step199 > 0 && _page <= limit199) || (step199 < 0
					&& _page >= limit199); _page = ((int) (0 + _page + step199))) {
				File.Delete(_getimagedirectory(), _getimagename(_chapter, _page));
			}
		}
		// Any chapter with deleted pages means the whole book is no longer cached.
		_isbookdownloaded = false;
		return "";
	}

	/**
	 * Removes the saved metadata and reading position for the current language; audio files and
	 * AppVersion.txt are not deleted here.
	 */
	public String _deletelanguageinfo() throws Exception {
		File.Delete(mtt._filefolder, _language + "/" + "RightToLeft.txt");
		File.Delete(mtt._filefolder, _language + "/" + "ChapterPageCount.list");
		File.Delete(mtt._filefolder, _language + "/" + "ChapterList.list");
		File.Delete(mtt._filefolder, _language + "/" + "CurrentChapter.txt");
		File.Delete(mtt._filefolder, _language + "/" + "CurrentPage.txt");
		File.Delete(mtt._filefolder, _language + "/" + "AudioPresent.txt");
		File.Delete(mtt._filefolder, _language + "/" + "AudioPosition.txt");
		return "";
	}

	/**
	 * Fetches the current download chapter's audio only when no cached copy exists; plain http is
	 * used on SDK 19 and lower, https above. _jobdone caches the result under the chapter set in
	 * _downloadchapter at that time.
	 */
	public String _downloadaudiofile() throws Exception {
		String _audiourl = "";
		httpjob _job = null;
		_job = new httpjob();
		_audiourl = "";
		if (File.Exists(_getaudiodirectory(), _getaudioname(_downloadchapter)) == false) {
			if (main._vsdk <= 19) {
				_audiourl = "http://books.example/" + _getaudiofolder() + _getaudioname(_downloadchapter);
			} else {
				_audiourl = "https://books.example/" + _getaudiofolder() + _getaudioname(_downloadchapter);
			}
			_job._initialize(ba, "GetDownloadAudio", this);
			_job._download(_audiourl);
		}
		return "";
	}

	/**
	 * Finds the first uncached page from the cursor on and starts one request for it. Example:
	 * chapter 2 with pages 1 and 2 cached and page 3 missing moves the cursor to page 3 and
	 * fetches it; if every page is cached, the loop ends when _advancepage returns false.
	 */
	public String _downloadcurrentpage() throws Exception {
		String _imgurl = "";
		httpjob _job = null;
		_job = new httpjob();
		// skip pages already cached; download the first missing one
		do {
			if (File.Exists(_getimagedirectory(), _getimagename(_downloadchapter, _downloadpage)) == false) {
				if (main._vsdk <= 19) {
					_imgurl = "http://books.example/" + _getimagefolder()
							+ _getimagename(_downloadchapter, _downloadpage);
				} else {
					_imgurl = "https://books.example/" + _getimagefolder()
							+ _getimagename(_downloadchapter, _downloadpage);
				}
				_job._initialize(ba, "GetDownloadPage", this);
				_job._download(_imgurl);
				return "";
			}
		} while (_advancepage());
		return "";
	}

	/**
	 * Creates the language's audio folder on first use; the result ends with "/" because the
	 * folder name does.
	 */
	public String _getaudiodirectory() throws Exception {
		String _audiofolder = "";
		_audiofolder = _getaudiofolder();
		if (File.Exists(mtt._filefolder, _audiofolder) == false) {
			File.MakeDir(mtt._filefolder, _audiofolder);
		}
		return mtt._filefolder + "/" + _audiofolder;
	}

	public String _getaudiofolder() throws Exception {
		String _audiofolder = "";
		_audiofolder = _language + "/" + "audio" + "/";
		return _audiofolder;
	}

	/**
	 * Example: chapter 3 gives "episode-3.mp3".
	 */
	public String _getaudioname(int _audiofile) throws Exception {
		String _filename = "";
		_filename = "episode-" + BA.NumberToString(_audiofile) + ".mp3";
		return _filename;
	}

	/**
	 * False when AudioPresent.txt is missing; otherwise the stored "true" or "false" text is
	 * converted to a boolean.
	 */
	public boolean _getaudiopresent(String _language) throws Exception {
		boolean _ispresent = false;
		_ispresent = false;
		if (_languagefileexists(_language, "AudioPresent.txt") == true) {
			_ispresent = BA.ObjectToBoolean(File.ReadString(mtt._filefolder, _language + "/" + "AudioPresent.txt"));
		}
		return _ispresent;
	}

	/**
	 * Requests the book's info.json for the language folder; _jobdone saves it and builds the list
	 * when the "GetBookJSON" job completes.
	 */
	public String _getbookjson(String _languagefolder) throws Exception {
		httpjob _job = null;
		_job = new httpjob();
		_job._initialize(ba, "GetBookJSON", this);
		if (main._vsdk <= 19) {
			_job._download("http://books.example/" + _languagefolder + "/info.json");
		} else {
			_job._download("https://books.example/" + _languagefolder + "/info.json");
		}
		return "";
	}

	/**
	 * Reads the titles saved by _savechapterlist.
	 */
	public anywheresoftware.b4a.objects.collections.List _getchapterlist(String _language) throws Exception {
		anywheresoftware.b4a.objects.collections.List _chaptertitles = null;
		_chaptertitles = new anywheresoftware.b4a.objects.collections.List();
		_chaptertitles = File.ReadList(mtt._filefolder, _language + "/"
				+ "ChapterList.list");
		return _chaptertitles;
	}

	/**
	 * Reads the counts saved by _savechapterpagecount.
	 */
	public anywheresoftware.b4a.objects.collections.List _getchapterpagecount(String _language) throws Exception {
		anywheresoftware.b4a.objects.collections.List _pagecount = null;
		_pagecount = new anywheresoftware.b4a.objects.collections.List();
		_pagecount = File.ReadList(mtt._filefolder, _language + "/"
				+ "ChapterPageCount.list");
		return _pagecount;
	}

	/**
	 * With a single template, {i} is replaced by the number, e.g. "Chapter {i}" and 4 give
	 * "Chapter 4"; otherwise the title is at index chapter minus 1.
	 */
	public String _getchaptertitle(int _chapter) throws Exception {
		String _title = "";
		_title = "";
		if (_chapterlist.getSize() == 1) {
			_title = BA.ObjectToString(_chapterlist.Get((int) (0))).replace("{i}", BA.NumberToString(_chapter));
		} else {
			_title = BA.ObjectToString(_chapterlist.Get((int) (_chapter - 1)));
		}
		return _title;
	}

	/**
	 * Creates the language's image folder on first use and returns its full path.
	 */
	public String _getimagedirectory() throws Exception {
		String _imagefolder = "";
		_imagefolder = _getimagefolder();
		if (File.Exists(mtt._filefolder, _imagefolder) == false) {
			File.MakeDir(mtt._filefolder, _imagefolder);
		}
		return mtt._filefolder + "/" + _imagefolder;
	}

	public String _getimagefolder() throws Exception {
		String _imagefolder = "";
		_imagefolder = _language + "/" + "images" + "/";
		return _imagefolder;
	}

	/**
	 * Example: chapter 2, page 5 gives "good-and-evil-chapter-2-5.jpg".
	 */
	public String _getimagename(int _chapter, int _page) throws Exception {
		String _imagename = "";
		_imagename = "good-and-evil-chapter-" + BA.NumberToString(_chapter) + "-" + BA.NumberToString(_page) + ".jpg";
		return _imagename;
	}

	/**
	 * Shows cached covers from the given chapter on and requests the first missing one. When that
	 * job completes, _jobdone caches and shows it and calls this again with the same chapter,
	 * which now exists, so the chain moves on one cover at a time. Returns with no request once
	 * past the last chapter.
	 */
	public String _getnextchaptericon(int _startwithchapter) throws Exception {
		String _imgurl = "";
		httpjob _job = null;
		_job = new httpjob();
		_iconchapter = _startwithchapter;
		while (File.Exists(_getimagedirectory(), _getimagename(_iconchapter, 1)) == true) {
			_showchaptericon(_iconchapter);
			_iconchapter = (int) (_iconchapter + 1);
			if (_iconchapter >= _chapterpagecount.getSize()) {
				return "";
			}
		}
		if (main._vsdk <= 19) {
			_imgurl = "http://books.example/" + _getimagefolder() + _getimagename(_iconchapter, 1);
		} else {
			_imgurl = "https://books.example/" + _getimagefolder() + _getimagename(_iconchapter, 1);
		}
		_job._initialize(ba, "GetChapterIcon", this);
		_job._download(_imgurl);
		return "";
	}

	/**
	 * Treats the sender as an image view and returns the row tag set by _addrow.
	 */
	public mtt._rowcolstr _getrcfromimageview(Object _panel) throws Exception {
		mtt._rowcolstr _rc = null;
		anywheresoftware.b4a.objects.ImageViewWrapper _img = null;
		_rc = new mtt._rowcolstr();
		_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_img = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView) (_panel)));
		_rc = (mtt._rowcolstr) (_img.getTag());
		return _rc;
	}

	/**
	 * Reads the stored "true" or "false" direction text for the language.
	 */
	public boolean _getrighttoleft(String _language) throws Exception {
		boolean _rtl = false;
		_rtl = BA.ObjectToBoolean(File.ReadString(mtt._filefolder, _language + "/" + "RightToLeft.txt"));
		return _rtl;
	}

	/**
	 * Returns the row panel for column 0 and otherwise the row panel's child at col minus 1, since
	 * _addrow adds children for columns 1 to 5 in order. Example: the view column 5 is child 4.
	 */
	public anywheresoftware.b4a.objects.ConcreteViewWrapper _getview(anywheresoftware.b4a.objects.PanelWrapper _pnl,
			int _row, int _col) throws Exception {
		anywheresoftware.b4a.objects.ConcreteViewWrapper _view = null;
		anywheresoftware.b4a.objects.PanelWrapper _pnlrow = null;
		_pnlrow = new anywheresoftware.b4a.objects.PanelWrapper();
		_pnlrow = (anywheresoftware.b4a.objects.PanelWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup) (_pnl.GetView((int) (_row))
						.getObject())));
		if (_col == _mcol_panel) {
			_view = (anywheresoftware.b4a.objects.ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
					new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View) (_pnlrow.getObject()));
		} else {
			_view = _pnlrow.GetView((int) (_col - 1));
		}
		return _view;
	}

	/**
	 * Opens the chapter named by the tapped image's tag.
	 */
	public String _icon_click1(Object _panelimg) throws Exception {
		mtt._rowcolstr _rc = null;
		_rc = new mtt._rowcolstr();
		_rc = _getrcfromimageview(_panelimg);
		_readcommon(_rc);
		return "";
	}

	/**
	 * Stops the download flag, moves Languages.json to LanguagesSave.json by delete, copy and
	 * delete, hides the list and closes this page.
	 */
	public String _imgback_click() throws Exception {
		_downloadinprogress = false;
		if (File.Exists(mtt._filefolder, "Languages.json") == true) {
			File.Delete(mtt._filefolder, "LanguagesSave.json");
			File.Copy(mtt._filefolder, "Languages.json", mtt._filefolder, "LanguagesSave.json");
			File.Delete(mtt._filefolder, "Languages.json");
		}
		b4xpages._mainpage(ba)._bookpage._scrtemplate.setVisible(false);
		b4xpages._closepage(ba, this);
		return "";
	}

	/**
	 * Closes the delete panel without deleting anything.
	 */
	public String _imgcancel_click() throws Exception {
		_pnldelete.setVisible(false);
		return "";
	}

	public String _imgcontact_click() throws Exception {
		_pnlmenu.setVisible(false);
		b4xpages._showpage(ba, "Web");

		return "";
	}

	/**
	 * Tag 0 deletes the whole book and leaves the page; any other value deletes that chapter's
	 * pages and rebuilds the list so its icons update.
	 */
	public String _imgdelete_click() throws Exception {
		int _chapter = 0;

		// The tag is 0 when set by _bookdelete and the chapter number when set by
		// _chaptertrash_click.
		_chapter = (int) (BA.ObjectToNumber(_lbldeletetitle.getTag()));
		if (_chapter == 0) {
			_downloadinprogress = false;
			_deletebook();
			_pnldelete.setVisible(false);
			_imgback_click();
		} else {
			_deletechapterfiles(_chapter);
			_pnldelete.setVisible(false);
			_buildchapterlist();
		}
		return "";
	}

	/**
	 * Toggles the menu panel.
	 */
	public String _imgmenu_click() throws Exception {
		_pnlmenu.setVisible(__c.Not(_pnlmenu.getVisible()));
		return "";
	}

	public String _imgprivacy_click() throws Exception {
		_pnlmenu.setVisible(false);
		b4xpages._showpage(ba, "Privacy");
		return "";
	}

	public String _imgqrcode_click() throws Exception {
		_pnlmenu.setVisible(false);
		b4xpages._showpage(ba, "QR");
		return "";
	}

	public String _imgshare_click() throws Exception {
		_pnlmenu.setVisible(false);
		// Shares the app link text through mtt._sharetext.
		mtt._sharetext(ba, "https://books.example/app/", _root, this);
		return "";
	}

	public String _imgtrash_click() throws Exception {
		_bookdelete();
		return "";
	}

	/**
	 * Runs innerInitialize and returns this instance so the call can be chained.
	 */
	public Object _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		return this;
	}

	/**
	 * True only when AppVersion.txt exists and equals the main page's version text exactly;
	 * otherwise _viewbook1 fetches the book JSON again.
	 */
	public boolean _iscurrentappversion(String _languagefolder) throws Exception {
		boolean _same = false;
		_same = false;
		if (_languagefileexists(_languagefolder, "AppVersion.txt") == true) {
			if (b4xpages._mainpage(ba)._getversion()
					.equals(File.ReadString(mtt._filefolder, _languagefolder + "/" + "AppVersion.txt"))) {
				_same = true;
			}
		}
		return _same;
	}

	/**
	 * Handles every completed httpjob by job name. On failure it may show a not-connected message,
	 * logs the error, clears the download flag for a failed page and releases the job. On success
	 * it caches the result and, for page and cover jobs, starts the next request.
	 */
	public String _jobdone(httpjob _job) throws Exception {
		if (_job._success == false) {
			if (_job._errormessage.contains("UnknownHostException") || _job._errormessage.contains("offline")) {
				mtt._msgboxasyncmtt(ba, "Not connected to the internet", "");
			}
			Common.LogImpl("47208966", "******" + _job._errormessage, 0);
			// A failed page ends the download, so a new one may start.
			if (_job._jobname.equals("GetDownloadPage")) {
				_downloadinprogress = false;
			}
			_job._release();
			return "";
		} else {
			if (_job._jobname.equals("GetBookJSON")) {
				if (_job._success == true) {

					Common.LogImpl("47208970", _job._getstring(), 0);
					// Saving first sets _chapterpagecount and _chapterlist, which
					// _buildchapterlist reads.
					_savebookinfo(_job._getstring());
					_buildchapterlist();
					_job._release();

				}
			} else {
				if (_job._jobname.equals("GetDownloadPage")) {
					if (_job._success == true) {
						// Caches under the cursor before _advancepage moves it, so the file gets
						// the page that was requested.
						_cacheimage(_job._getbitmap(), _downloadchapter, _downloadpage);
						_job._release();
						// True means there is another page; _downloadcurrentpage may skip more
						// cached pages before it sends a request.
						if (_advancepage() == true) {
							_downloadcurrentpage();
						}

					}
				} else {
					if (_job._jobname.equals("GetDownloadAudio")) {
						if (_job._success == true) {
							// The file is named from _downloadchapter at completion time, not when
							// the request was sent.
							_cacheaudio(_job._getinputstream(), _downloadchapter);
							_job._release();
						}
					} else {
						if (_job._jobname.equals("GetChapterIcon")) {
							if (_job._success == true) {
								// Caches, shows, then asks for the next missing cover starting at
								// the same chapter.
								_cacheimage(_job._getbitmap(), _iconchapter, 1);
								_showchaptericon(_iconchapter);
								_job._release();
								_getnextchaptericon(_iconchapter);
							}
						}
					}
				}
			}
		}

		return "";
	}

	/**
	 * True when the named file exists in the language's folder.
	 */
	public boolean _languagefileexists(String _languagefolder, String _filename) throws Exception {
		return File.Exists(mtt._filefolder, _languagefolder + "/" + _filename);
	}

	/**
	 * A tap whose x lies within the gif view's horizontal span starts a whole-book download
	 * (chapter 0).
	 */
	public String _pnltitle_touch(int _action, float _x, float _y) throws Exception {
		String _dir = "";
		_dir = mtt._processpaneltouch(ba, _action, _x, _y);
		if (_dir.equals("Touch") && _x >= _b4xgifview1._mbase.getLeft() && _x <= _b4xgifview1._mbase.getLeft()
				+ _b4xgifview1._mbase.getWidth()) {
			_startdownloadingchapters((int) (0));
		}
		return "";
	}

	/**
	 * Saves page 1, the tapped chapter and audio position 0 for the language before loading and
	 * showing the chapter page.
	 */
	public String _readcommon(mtt._rowcolstr _rc) throws Exception {
		b4xpages._mainpage(ba)._chapterpage._savepage(_language, BA.NumberToString((int) (1)));
		b4xpages._mainpage(ba)._chapterpage._savechapter(_language, BA.NumberToString(_rc.ID));
		b4xpages._mainpage(ba)._chapterpage._saveaudioposition(_language, BA.NumberToString((int) (0)));
		Common.LogImpl("48388613",
				"Setting chapter and page: " + BA.NumberToString(_rc.ID) + " - " + BA.NumberToString(1), 0);
		b4xpages._mainpage(ba)._chapterpage._viewchapter1(_language, _righttoleft, _chapterpagecount,
				_audiopresent);
		b4xpages._showpage(ba, "Chapter");
		return "";
	}

	public String _saveappversion(String _languagefolder, String _savethisversion) throws Exception {
		File.WriteString(mtt._filefolder, _languagefolder + "/" + "AppVersion.txt", _savethisversion);
		return "";
	}

	public String _saveaudiopresent(String _languagefolder, boolean _present) throws Exception {
		File.WriteString(mtt._filefolder, _languagefolder + "/" + "AudioPresent.txt", BA.ObjectToString(_present));
		return "";
	}

	/**
	 * Parses the book JSON, sets direction, audio, titles and page counts, then saves them with
	 * the current app version so _viewbook1 can load them from files next time.
	 */
	public String _savebookinfo(String _string) throws Exception {
		anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
		anywheresoftware.b4a.objects.collections.Map _json = null;
		String _value = "";
		_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
		_json = new anywheresoftware.b4a.objects.collections.Map();
		_parser.Initialize(_string);
		_json = _parser.NextObject();
		_value = BA.ObjectToString(_json.Get("is_rtl"));
		// compareTo returns 0 only for an exact match, so "true" and "1" set the flag while e.g.
		// "True" leaves it false.
		if (_value.compareTo("true") == 0 || _value.compareTo("1") == 0) {
			_righttoleft = true;
		} else
			_righttoleft = false;
		_value = BA.ObjectToString(_json.Get("audio"));
		if (_value.compareTo("true") == 0 || _value.compareTo("1") == 0) {
			_audiopresent = true;
		} else
			_audiopresent = false;
		_value = BA.ObjectToString(_json.Get("chapter_titles"));
		// a single title template with {i} stands for every chapter
		if (_value.indexOf("{i}") != -1) {
			_chapterlist.Initialize();
			_chapterlist.Add(_value);
		} else {
			// Without the {i} template, chapter_titles must be a JSON array, converted to a list.
			_chapterlist = (anywheresoftware.b4a.objects.collections.List) (AbsObjectWrapper
					.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) (_json.Get("chapter_titles"))));
		}
		// image_counts becomes the per-chapter page count list that every download and delete loop
		// reads.
		_chapterpagecount = (anywheresoftware.b4a.objects.collections.List) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) (_json.Get("image_counts"))));
		_savechapterpagecount(_language, _chapterpagecount);
		_savechapterlist(_language, _chapterlist);
		_saverighttoleft(_language, _righttoleft);
		_saveaudiopresent(_language, _audiopresent);
		// Saving the version makes _iscurrentappversion accept these files until the app version
		// changes.
		_saveappversion(_language, b4xpages._mainpage(ba)._getversion());
		return "";
	}

	public String _savechapterlist(String _languagefolder, anywheresoftware.b4a.objects.collections.List _chapterlist)
			throws Exception {
		File.WriteList(mtt._filefolder, _languagefolder + "/" + "ChapterList.list", _chapterlist);
		return "";
	}

	public String _savechapterpagecount(String _languagefolder,
			anywheresoftware.b4a.objects.collections.List _chapterpagecount) throws Exception {
		File.WriteList(mtt._filefolder, _languagefolder + "/" + "ChapterPageCount.list", _chapterpagecount);
		return "";
	}

	public String _saverighttoleft(String _languagefolder, boolean _rtl) throws Exception {
		File.WriteString(mtt._filefolder, _languagefolder + "/" + "RightToLeft.txt", BA.ObjectToString(_rtl));
		return "";
	}

	/**
	 * Shows the whole-book trash icon only when the language's image folder has at least one file.
	 */
	public String _setbooktrashicon() throws Exception {
		anywheresoftware.b4a.objects.collections.List _files = null;
		_files = new anywheresoftware.b4a.objects.collections.List();
		_files = File.ListFiles(_getimagedirectory());
		if (_files.getSize() == 0) {
			_imgtrash.setVisible(false);
		} else
			_imgtrash.setVisible(true);
		return "";
	}

	/**
	 * Downloading takes priority; otherwise the gif shows whether the whole book is cached.
	 */
	public String _setdownloadgif() throws Exception {
		if (_downloadinprogress == true) {
			_b4xgifview1._setgif(File.getDirAssets(), "downloading.gif");
		} else {
			if (_isbookdownloaded == true) {
				_b4xgifview1._setgif(File.getDirAssets(), "downloaddone.gif");
			} else {
				_b4xgifview1._setgif(File.getDirAssets(), "startdownload.gif");
			}
		}
		return "";
	}

	/**
	 * Updates the icon strip of one row after its chapter download ends. Example at a density of
	 * 1: icons 34, 34 and 40 wide in a 254 panel give left 127 - 54 = 73, so trash goes to 73,
	 * download to 113 and read to 153.
	 */
	public String _seticons(int _row) throws Exception {
		anywheresoftware.b4a.objects.ImageViewWrapper _trashicon = null;
		anywheresoftware.b4a.objects.ImageViewWrapper _downloadicon = null;
		anywheresoftware.b4a.objects.ImageViewWrapper _viewicon = null;
		anywheresoftware.b4a.objects.PanelWrapper _pnl = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpdownload = null;
		int _left = 0;
		double _w = 0;
		_trashicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_downloadicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_viewicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_pnl = new anywheresoftware.b4a.objects.PanelWrapper();
		_bmpdownload = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_pnl = (anywheresoftware.b4a.objects.PanelWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup) (_getview(_scrtemplate.getPanel(), _row, _mcol_panel)
						.getObject())));
		_trashicon = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView) (_getview(_scrtemplate.getPanel(), _row, _mcol_trash)
						.getObject())));
		_downloadicon = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView) (_getview(_scrtemplate.getPanel(), _row, _mcol_download)
						.getObject())));
		_viewicon = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView) (_getview(_scrtemplate.getPanel(), _row, _mcol_view)
						.getObject())));
		_left = (int) (_pnl.getWidth() / (double) 2 - (_trashicon.getWidth() + _downloadicon.getWidth() + _viewicon.getWidth())
				/ (double) 2);
		// the trash icon was hidden, so the icons are re-centred to make room for it
		if (_trashicon.getVisible() == false) {
			_trashicon.setLeft(_left);
			_downloadicon.setLeft((_trashicon.getLeft()) + (_colwidth[_mcol_trash]));
			_viewicon.setLeft((_downloadicon.getLeft()) + (_colwidth[_mcol_download]));
		}
		_trashicon.setVisible(true);
		// Row index plus one is the chapter; a complete chapter gets the downloaded bitmap at the
		// download column width.
		if (_chapterdownloaded(_row + 1) == true) {
			_bmpdownload = Common.LoadBitmapResize(
					File.getDirAssets(),
					"downloaded.png", Common.PerXToCurrent((float) (100), ba),
					Common.PerYToCurrent((float) (100), ba), true);
			// Height-to-width ratio, so the resized bitmap keeps its shape.
			_w = _bmpdownload.getHeight() / (double) _bmpdownload.getWidth();
			_downloadicon.setBitmap(_bmpdownload.Resize(_colwidth[_mcol_download], (int) ((_w) * (_colwidth[_mcol_download])),
					true).getObject());
		}
		_downloadicon.setVisible(true);
		return "";
	}

	/**
	 * Replaces a row's placeholder cover with the chapter's cached page-1 image, fitted to the
	 * image height. Example: a 254x254 view and a 600x800 bitmap give width 190 and shift left by
	 * 32 to stay centred.
	 */
	public String _showchaptericon(int _chapter) throws Exception {
		anywheresoftware.b4a.objects.ImageViewWrapper _img = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
		int _originalwidth = 0;
		_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_img = (anywheresoftware.b4a.objects.ImageViewWrapper) (AbsObjectWrapper.ConvertToWrapper(
				new anywheresoftware.b4a.objects.ImageViewWrapper(),
				(android.widget.ImageView) (_getview(_scrtemplate.getPanel(), _chapter - 1, _mcol_image).getObject())));
		_originalwidth = _img.getWidth();
		_bmp = Common.LoadBitmap(_getimagedirectory(), _getimagename(_chapter, 1));
		// keep the bitmap's aspect ratio and centre the image in its original width
		_img.setWidth((int) ((_bmp.getWidth()) / (double) (_bmp.getHeight()) * (_img.getHeight())));
		_img.setLeft((int) (((int) (_img.getLeft()))
				+ ((_originalwidth - _img.getWidth()) / (double) 2)));
		_img.setBitmap(_bmp.Resize(_img.getWidth(), _img.getHeight(), true).getObject());

		return "";
	}

	/**
	 * Chapter 0 means the whole book, starting at chapter 1. Any other value downloads only that
	 * chapter. Nothing starts while a download runs.
	 */
	public String _startdownloadingchapters(int _chapter) throws Exception {
		if (_downloadinprogress == true) {
			return "";
		}
		if (_chapter == 0) {
			_downloadchapter = 1;
			_chapteronly = false;
		} else {
			_downloadchapter = _chapter;
			_chapteronly = true;
		}
		_downloadpage = 1;
		_downloadinprogress = true;
		_setdownloadgif();
		// Audio is not fetched on this path; _downloadcurrentpage skips cached pages, so only
		// missing pages are requested.
		_downloadcurrentpage();
		return "";
	}

	/**
	 * Sets the language first, since every path helper reads it. With saved metadata for this app
	 * version it loads the files, opens the chapter page when a current chapter is saved, and
	 * builds the list; otherwise it fetches the JSON and the list is built when that job
	 * completes.
	 */
	public String _viewbook1(String _languagefolder) throws Exception {
		_language = _languagefolder;
		_setdownloadgif();
		if (_languagefileexists(_languagefolder, "ChapterPageCount.list") == true
				&& _iscurrentappversion(_languagefolder) == true) {

			_chapterpagecount = _getchapterpagecount(_languagefolder);
			_righttoleft = _getrighttoleft(_languagefolder);
			_chapterlist = _getchapterlist(_languagefolder);
			_audiopresent = _getaudiopresent(_languagefolder);
			if (_languagefileexists(_languagefolder, "CurrentChapter.txt") == true) {
				b4xpages._mainpage(ba)._chapterpage._viewchapter1(_languagefolder, _righttoleft,
						_chapterpagecount, _audiopresent);
				b4xpages._showpage(ba, "Chapter");
			}
			_buildchapterlist();
		} else
			_getbookjson(_languagefolder);
		// Runs on both paths, so the trash icon reflects the image folder as it is now.
		_setbooktrashicon();
		return "";
	}

	/**
	 * Stores the sender so Common.Sender works in handlers, then calls B4XPage_Created or JobDone
	 * directly; any other name returns SubNotFound.
	 */
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		if (BA.fastSubCompare(sub, "JOBDONE")) {
			return _jobdone((httpjob) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}
}
