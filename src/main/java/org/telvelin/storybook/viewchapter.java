/*
 * Shows a book one page image at a time for a chosen language, turned by taps, swipes and arrow
 * images, and plays that chapter's audio alongside. viewchapter1 takes the language, reading
 * direction, per-chapter page counts and audio flag, and restores the saved chapter, page and
 * audio position from text files under mtt._filefolder. It then calls currentpage, which either
 * loads the page bitmap from the image directory or downloads it; jobdone caches a download, and
 * both paths end in displayimage, which fits, rotates and fades the image in and saves the
 * position. Audio runs through either the local player _mp or the stream player _mps, and two seek
 * bars mirror each other while a 6 second timer hides the horizontal one. Image names, folders,
 * chapter titles and caching all come from the bookpage of the main page.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * B4X page class whose lifecycle and event subs are reached by name; callSub routes only
 * B4XPAGE_CREATED and JOBDONE directly.
 */
public class viewchapter
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator
{
    /**
     * Static, so the sub table is loaded by the first instance's innerInitialize and reused by
     * every later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    /**
     * Current position; chapters and pages both start at 1, since previouspagecommon stops at
     * chapter 1 page 1 and viewchapter1 defaults to 1 and 1.
     */
    public int _chapter = 0;
    public int _chapterpage = 0;
    /**
     * Chapter and page of the pending download, kept apart from _chapter and _chapterpage so
     * jobdone caches the image under the numbers it was requested for even if the user has turned
     * pages meanwhile.
     */
    public int _cachepage = 0;
    public int _cachechapter = 0;
    /**
     * Layout geometry of imgPage, captured by displayimage the first time an image is shown; every
     * later page is fitted and centred inside this box.
     */
    public float _imgorigwidth = 0f;
    public float _imgorigheight = 0f;
    public float _imgorigtop = 0f;
    public float _imgorigleft = 0f;
    /**
     * Zero means the geometry has not been captured yet; b4xpage_created sets it to 0 so a freshly
     * loaded layout is measured again.
     */
    public float _imgorigratio = 0f;
    /**
     * When true, nextpage and previouspage swap their directions and positionarrows swaps which
     * arrow is hidden at each end.
     */
    public boolean _righttoleft = false;
    /**
     * Entry i holds the last page number of chapter i; navigation runs from chapter 1 up to
     * getSize()-1.
     */
    public anywheresoftware.b4a.objects.collections.List _chapterpagecount = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imgpage = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imgback = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
    public b4xgifview _b4xgifview1 = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnltitle = null;
    /**
     * Resized bitmap waiting to be shown; it is set in displayimage and applied either at once or
     * in img_animationend after the fade-out.
     */
    public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _newbmp = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imgright = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imgleft = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imgaudio = null;
    public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlmenu = null;
    public String _language = "";
    public boolean _audioplaying = false;
    public anywheresoftware.b4a.audio.MediaPlayerStreamWrapper _mps = null;
    public anywheresoftware.b4a.objects.MediaPlayerWrapper _mp = null;
    /**
     * True when the chapter audio file is already in the audio directory, selecting _mp instead of
     * the stream player _mps.
     */
    public boolean _isaudiolocal = false;
    public boolean _audiopresent = false;
    /**
     * Playback starts on load when this is true or when a saved position above zero was restored.
     */
    public boolean _autostart = false;
    public b4xseekbar _skbaudioh = null;
    public b4xseekbar _skbaudiov = null;
    public anywheresoftware.b4a.objects.Timer _tmraudio = null;
    public b4a.example.dateutils _dateutils = null;
    public main _main = null;
    public mtt _mtt = null;
    public starter _starter = null;
    public scrollviews _scrollviews = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Creates the BA only once per instance; the first instance also fills the static htSubs.
     * Field defaults are then set by running class_globals, by reflection in shell mode and by
     * raising the class_globals event otherwise.
     */
    private void innerInitialize(BA _ba)
        throws Exception
    {
        if (ba == null)
        {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "org.telvelin.storybook.viewchapter");
            if (htSubs == null)
            {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
        {
            this.getClass().getMethod("_class_globals", viewchapter.class).invoke(this, new Object[] {null});
        }
        else
        {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Fades imgPage from transparent to opaque over 1000 ms; the empty event prefix means no end
     * event is handled.
     */
    public String _animateimagein()
        throws Exception
    {
        anywheresoftware.b4a.objects.AnimationWrapper _a = new anywheresoftware.b4a.objects.AnimationWrapper();
        _a.InitializeAlpha(ba, "", 0.0F, 1.0F);
        _a.setDuration(1000L);
        _a.Start(_imgpage.getObject());

        return "";
    }

    /**
     * First half of a page change: fades the current image out over 700 ms, then img_animationend
     * swaps in _newbmp and fades it in, so a full swap takes about 1.7 s.
     */
    public String _animateimageout()
        throws Exception
    {
        anywheresoftware.b4a.objects.AnimationWrapper _a = new anywheresoftware.b4a.objects.AnimationWrapper();
        // the "img" event prefix raises img_AnimationEnd when the fade-out finishes
        _a.InitializeAlpha(ba, "img", 1.0F, 0.0F);
        _a.setDuration(((long) (700)));
        _a.Start(_imgpage.getObject());

        return "";
    }

    /**
     * Undoes the hiding done in b4xpage_disappear.
     */
    public String _b4xpage_appear() throws Exception{
        _imgpage.setVisible(anywheresoftware.b4a.keywords.Common.True);
        return "";
    }

    /**
     * Loads the layout before anything else touches the views, and resets the geometry ratio so
     * displayimage measures this layout.
     */
    public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
        _root = _root1;
        _root.LoadLayout("ImagePage",ba);
        _imgorigratio = (float) (0);
        _autostart = anywheresoftware.b4a.keywords.Common.False;
        _setaudiosliderinit();
        return "";
    }

    /**
     * Hands the screen back to the book page by showing its scrtemplate view, and clears the image
     * and title so a stale page is not seen on return.
     */
    public String _b4xpage_disappear() throws Exception{
        b4xpages._mainpage(ba)._bookpage._scrtemplate.setVisible(anywheresoftware.b4a.keywords.Common.True);
        _imgpage.setVisible(anywheresoftware.b4a.keywords.Common.False);
        _lbltitle.setText(BA.ObjectToCharSequence(""));
        return "";
    }

    /**
     * Resets every field to a new, not yet initialized wrapper, so IsInitialized checks on the
     * players stay false until viewchapter1 sets one up.
     */
    public String _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_chapter = 0;
_chapterpage = 0;
_cachepage = 0;
_cachechapter = 0;
_imgorigwidth = 0f;
_imgorigheight = 0f;
_imgorigtop = 0f;
_imgorigleft = 0f;
_imgorigratio = 0f;
_righttoleft = false;
_chapterpagecount = new anywheresoftware.b4a.objects.collections.List();
_imgpage = new anywheresoftware.b4a.objects.ImageViewWrapper();
_imgback = new anywheresoftware.b4a.objects.ImageViewWrapper();
_lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
_b4xgifview1 = new b4xgifview();
_pnltitle = new anywheresoftware.b4a.objects.PanelWrapper();
_newbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgright = new anywheresoftware.b4a.objects.ImageViewWrapper();
_imgleft = new anywheresoftware.b4a.objects.ImageViewWrapper();
_imgaudio = new anywheresoftware.b4a.objects.ImageViewWrapper();
_panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlmenu = new anywheresoftware.b4a.objects.PanelWrapper();
_language = "";
_audioplaying = false;
_mps = new anywheresoftware.b4a.audio.MediaPlayerStreamWrapper();
_mp = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
_isaudiolocal = false;
_audiopresent = false;
_autostart = false;
_skbaudioh = new b4xseekbar();
_skbaudiov = new b4xseekbar();
_tmraudio = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Shows the downloading gif while the bookpage reports a download in progress and a blank gif
 * otherwise. A cached image is displayed synchronously; otherwise a GetPage job is started and
 * displayimage runs later from jobdone. The slider is refreshed in both cases.
 */
public String  _currentpage() throws Exception{
httpjob _job = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _tmpbmp = null;
String _imgurl = "";
_job = new httpjob();
_tmpbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("413238277","Chapter "+BA.NumberToString(_chapter)+" Page "+BA.NumberToString(_chapterpage),0);
if (b4xpages._mainpage(ba)._bookpage._downloadinprogress==anywheresoftware.b4a.keywords.Common.True) { 
_b4xgifview1._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"downloading.gif");
 }else {
_b4xgifview1._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"blankicon.gif");
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(_getimagedirectory(),_getimagename(_chapter,_chapterpage))) { 
_tmpbmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(_getimagedirectory(),_getimagename(_chapter,_chapterpage));
anywheresoftware.b4a.keywords.Common.LogImpl("413238285","Call DisplayImage from CurrentPage",0);
_displayimage(_tmpbmp);
 }else {
// page not cached yet: download it, JobDone caches and shows it
_imgurl = "";
// Devices reporting SDK level 19 or lower are given the http form of the address, all others the
// https form; folder and file name are the same.
if (main._vsdk<=19) { 
_imgurl = "http://storybook.example/"+_getimagefolder()+_getimagename(_chapter,_chapterpage);
 }else {
_imgurl = "https://storybook.example/"+_getimagefolder()+_getimagename(_chapter,_chapterpage);
 };
_cachepage = _chapterpage;
_cachechapter = _chapter;
// The job reports back to this object, and callSub routes JOBDONE to jobdone, which matches on the
// name GetPage.
_job._initialize(ba,"GetPage",viewchapter.this);
_job._download(_imgurl);
 };
_setaudioprogressall();
return "";
}
/**
 * Fits the bitmap into the captured box keeping its aspect ratio. Example: box 500 wide by 1000
 * high (ratio 2), bitmap 1200x800 is landscape, so it is rotated to 800x1200 (ratio 1.5). Since
 * 1.5 is not above 2, width becomes 500 and height 500*1.5=750, the left edge stays put and the
 * top moves down (1000-750)/2=125.
 */
public String  _displayimage(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp) throws Exception{
// remember the layout size of imgPage the first time an image is shown
if (_imgorigratio==0) { 
_imgorigheight = _imgpage.getHeight();
_imgorigwidth = _imgpage.getWidth();
_imgorigtop = _imgpage.getTop();
_imgorigleft = _imgpage.getLeft();
_imgorigratio = (float) ((double)(_imgpage.getHeight())/(double)_imgpage.getWidth());
 };
// landscape images are rotated; the tag marks a rotated page
if (_bmp.getWidth()>_bmp.getHeight()) { 
_bmp = _bmp.Rotate((float) (90));
_imgpage.setTag((Object)(anywheresoftware.b4a.keywords.Common.True));
 }else {
_imgpage.setTag((Object)(anywheresoftware.b4a.keywords.Common.False));
 };
// Called after the tag is set so the arrows are laid out for this page's orientation.
_positionarrows();
anywheresoftware.b4a.keywords.Common.LogImpl("412451857","DisplayImage: "+BA.NumberToString(_imgorigheight)+" "+BA.NumberToString(_imgorigwidth)+" "+BA.NumberToString(_imgpage.getHeight())+" "+BA.NumberToString(_imgpage.getWidth())+" "+BA.NumberToString(_bmp.getHeight())+" "+BA.NumberToString(_bmp.getWidth()),0);
// Only a portrait box is resized: a taller image fills the height, a wider one fills the width.
// With a landscape box the view keeps its current size and is only re-centred.
if (_imgorigheight>_imgorigwidth) { 
if ((double)(_bmp.getHeight())/(double)_bmp.getWidth()>_imgorigratio) { 
_imgpage.setHeight((int) (_imgorigheight));
_imgpage.setWidth((int) (_imgorigheight/((double)(_bmp.getHeight())/(double)_bmp.getWidth())));
 }else {
_imgpage.setWidth((int) (_imgorigwidth));
_imgpage.setHeight((int) (_imgorigwidth*((double)(_bmp.getHeight())/(double)_bmp.getWidth())));
 };
 };
_imgpage.setLeft((int) (_imgorigleft+((_imgorigwidth-_imgpage.getWidth())/(double)2)));
_imgpage.setTop((int) (_imgorigtop+((_imgorigheight-_imgpage.getHeight())/(double)2)));
// The third argument keeps the aspect ratio while scaling to the new view size.
_newbmp = _bmp.Resize(_imgpage.getWidth(),_imgpage.getHeight(),anywheresoftware.b4a.keywords.Common.True);
// If an image is already shown, the new one is applied only after the fade-out ends; on the first
// display there is nothing to fade, so it is set and faded in at once.
if (_imgpage.getBitmap()!= null) {
_animateimageout();
 }else {
_imgpage.setBitmap(_newbmp.getObject());
_animateimagein();
 };
anywheresoftware.b4a.keywords.Common.LogImpl("412451881","DisplayImage #2: "+BA.NumberToString(_imgorigheight)+" "+BA.NumberToString(_imgorigwidth)+" "+BA.NumberToString(_imgpage.getHeight())+" "+BA.NumberToString(_imgpage.getWidth())+" "+BA.NumberToString(_bmp.getHeight())+" "+BA.NumberToString(_bmp.getWidth()),0);
_lbltitle.setText(BA.ObjectToCharSequence(b4xpages._mainpage(ba)._bookpage._getchaptertitle(_chapter)));
// Saving on every display lets viewchapter1 resume at this chapter and page next time.
_savepage(_language,BA.NumberToString(_chapterpage));
_savechapter(_language,BA.NumberToString(_chapter));
anywheresoftware.b4a.keywords.Common.LogImpl("412451886","Setting chapter and page: "+BA.NumberToString(_chapter)+" - "+BA.NumberToString(_chapterpage),0);
return "";
}
/**
 * Position files are kept per language as <language>/AudioPosition.txt, CurrentChapter.txt and
 * CurrentPage.txt under mtt._filefolder, holding numbers as text that callers parse with
 * Double.parseDouble.
 */
public String  _getaudioposition(String _filelanguage) throws Exception{
return anywheresoftware.b4a.keywords.Common.File.ReadString(mtt._filefolder,_filelanguage+"/AudioPosition.txt");
}
public String  _getchapter(String _filelanguage) throws Exception{
return (anywheresoftware.b4a.keywords.Common.File.ReadString(mtt._filefolder,_filelanguage+"/CurrentChapter.txt"));
}
public String  _getimagedirectory() throws Exception{
return b4xpages._mainpage(ba)._bookpage._getimagedirectory();
}
public String  _getimagefolder() throws Exception{
return b4xpages._mainpage(ba)._bookpage._getimagefolder();
}
public String  _getimagename(int _chap,int _pg) throws Exception{
return b4xpages._mainpage(ba)._bookpage._getimagename(_chap,_pg);
}
public String  _getpage(String _filelanguage) throws Exception{
return (anywheresoftware.b4a.keywords.Common.File.ReadString(mtt._filefolder,_filelanguage+"/CurrentPage.txt"));
}
/**
 * Second half of the page swap started by animateimageout.
 */
public String  _img_animationend() throws Exception{
_imgpage.setBitmap(_newbmp.getObject());
_animateimagein();
return "";
}
public String  _imgaudio_click() throws Exception{
_pauseplay();
return "";
}
/**
 * The audio button shows only when audio is flagged and a player is initialized; it shows the play
 * icon while that player is not playing.
 */
public String  _imgaudiosetup() throws Exception{
if (_audiopresent) { 
if (_mp.IsInitialized()) { 
_imgaudio.setVisible(anywheresoftware.b4a.keywords.Common.True);
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.Not(_mp.IsPlaying()));
 }else if(_mps.IsInitialized()) { 
_imgaudio.setVisible(anywheresoftware.b4a.keywords.Common.True);
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.Not(_mps.IsPlaying()));
 }else {
_imgaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
_imgaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Saves the audio position before closing so the next visit can resume from it.
 */
public String  _imgback_click() throws Exception{
_stopaudio();
b4xpages._closepage(ba,this);
return "";
}
public String  _imgcontact_click() throws Exception{
_pnlmenu.setVisible(anywheresoftware.b4a.keywords.Common.False);
b4xpages._showpage(ba,"Web");
return "";
}
public String  _imgmenu_click() throws Exception{
// Toggles the menu panel; each menu item below hides it again before acting.
_pnlmenu.setVisible(anywheresoftware.b4a.keywords.Common.Not(_pnlmenu.getVisible()));
return "";
}
public String  _imgpage_click() throws Exception{
_nextpage();
return "";
}
public String  _imgprivacy_click() throws Exception{
_pnlmenu.setVisible(anywheresoftware.b4a.keywords.Common.False);
b4xpages._showpage(ba,"Privacy");
return "";
}
public String  _imgqrcode_click() throws Exception{
_pnlmenu.setVisible(anywheresoftware.b4a.keywords.Common.False);
b4xpages._showpage(ba,"QR");
return "";
}
public String  _imgshare_click() throws Exception{
_pnlmenu.setVisible(anywheresoftware.b4a.keywords.Common.False);
mtt._sharetext(ba,"https://storybook.example/app/",_root,viewchapter.this);
return "";
}
public Object _initialize(BA ba) throws Exception {
	innerInitialize(ba);
    
            return this;
        }
/**
 * Only GetPage jobs are handled. On success the bitmap is cached under the requested chapter and
 * page, then displayed. On failure a message is shown only for unknown-host or offline errors; any
 * other error is just logged. The job is released in both branches.
 */
public String  _jobdone(httpjob _j) throws Exception{
if (_j._jobname.equals("GetPage")) { 
if (_j._success) { 
b4xpages._mainpage(ba)._bookpage._cacheimage(_j._getbitmap(),_cachechapter,_cachepage);
anywheresoftware.b4a.keywords.Common.LogImpl("413303812","Call DisplayImage from JobDone",0);
_displayimage(_j._getbitmap());
_j._release();
 }else {
if (_j._errormessage.contains("UnknownHostException") || _j._errormessage.contains("offline")) { 
mtt._msgboxasyncmtt(ba,"Not connected to the internet","");
 };
anywheresoftware.b4a.keywords.Common.LogImpl("413303820","******"+_j._errormessage,0);
_j._release();
 };
 };
return "";
}
public boolean  _languagefileexists(String _filelan,String _filename) throws Exception{
return(b4xpages._mainpage(ba)._bookpage._languagefileexists(_filelan,_filename));
}
public String  _mp_complete() throws Exception{
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("414680066","MP Audio complete",0);
return "";
}
public String  _mps_complete() throws Exception{
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("414745602","mps Audio complete",0);
return "";
}
public String  _mps_streambuffer(int _percent) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("414221313","mps_StreamBuffer % "+BA.NumberToString(_percent),0);
return "";
}
public String  _mps_streamerror(String _message,int _what) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("414155777","Error: "+_message+", "+BA.NumberToString(_what),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_message+", "+BA.NumberToString(_what)),anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Runs once the stream can play. A saved position is applied through reflection, because the
 * wrapper does not expose setPosition. Example: a saved "12000.0" parses to 12000, and since that
 * is above 0, playback starts. With no file the position stays 0, and play starts only if
 * _autostart is set.
 */
public String  _mps_streamready() throws Exception{
int _position = 0;
anywheresoftware.b4j.object.JavaObject _jo = null;
if (_languagefileexists(_language,"AudioPosition.txt")) { 
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_mps)));
_position = (int) (Double.parseDouble(_getaudioposition(_language)));
_jo.RunMethod("setPosition",new Object[]{(Object)(_position)});
 };
if (_autostart || _position>0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("414090248","starts playing",0);
_mps.Play();
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.False);
 };
_setaudioprogress(_position,_mps.getDuration());
return "";
}
/**
 * With right-to-left reading, a forward gesture moves backwards through the pages.
 */
public String  _nextpage() throws Exception{
if (_righttoleft) { 
_previouspagecommon();
 }else {
_nextpagecommon();
 };
return "";
}
/**
 * Example: with page counts [?, 5, 3] (size 3), chapter 1 page 5 has no next page, and 1 < 2, so
 * it moves to chapter 2 page 1. At chapter 2 page 3 neither test passes and nothing happens. On a
 * chapter change, a chapter_complete event with chapter_id language/chapter is sent through
 * main._ga when it reports Google Play services available.
 */
public String  _nextpagecommon() throws Exception{
anywheresoftware.b4a.objects.collections.Map _params = null;
if (_chapterpage<BA.ObjectToNumber(_chapterpagecount.Get(_chapter))) { 
_chapterpage = (int) (_chapterpage+1);
_currentpage();
 }else if(_chapter<_chapterpagecount.getSize()-1) { 
if (main._ga.getIsGooglePlayServicesAvailable()) { 
_params = new anywheresoftware.b4a.objects.collections.Map();
_params.Initialize();
_params.Put((Object)("chapter_id"),(Object)(_language+"/"+BA.NumberToString(_chapter)));
main._ga.SendEvent("chapter_complete",_params);
 };
_chapter = (int) (_chapter+1);
_chapterpage = (int) (1);
_currentpage();
 };
return "";
}
/**
 * mtt._processpaneltouch turns raw touches into a gesture name. Swipes down or right go back, up
 * or left go forward. A plain tap uses a 200 pixel dead band around the centre: with a captured
 * width of 1000, x below 400 goes back, above 600 goes forward, and between does nothing.
 */
public String  _panel1_touch(int _action,float _x,float _y) throws Exception{
String _swipe = "";
_swipe = "";
_swipe = mtt._processpaneltouch(ba,_action,_x,_y);
if ((_swipe.equals("SwipeDown")) || (_swipe.equals("SwipeRight"))) { 
_previouspage();
 }else if((_swipe.equals("SwipeUp")) || (_swipe.equals("SwipeLeft"))) { 
_nextpage();
 }else if(_swipe.equals("Touch")) { 
// a rotated page is turned by tapping its top or bottom part
if (BA.ObjectToBoolean(_imgpage.getTag())) { 
if (_y<(_imgorigheight/(double)2)-100) { 
_previouspage();
 }else if(_y>(_imgorigheight/(double)2)+100) { 
_nextpage();
 };
 }else {
if (_x<(_imgorigwidth/(double)2)-100) { 
_previouspage();
 }else if(_x>(_imgorigwidth/(double)2)+100) { 
_nextpage();
 };
 };
 };
return "";
}
/**
 * After toggling, shows the horizontal slider and restarts the countdown that hides it.
 */
public String  _pauseplay() throws Exception{
_setplaypauseimage(_pauseplaycommon());
_skbaudioh._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
_resettimer();
return "";
}
/**
 * Local audio toggles _mp and streamed audio toggles _mps; _audioplaying tracks the toggle for the
 * branch taken.
 */
public boolean  _pauseplaycommon() throws Exception{
boolean _paused = false;
_paused = anywheresoftware.b4a.keywords.Common.True;
if (_isaudiolocal && _audiopresent) { 
if (_mp.IsInitialized()) { 
if (_mp.IsPlaying()) { 
_mp.Pause();
_audioplaying = anywheresoftware.b4a.keywords.Common.False;
 }else {
_mp.Play();
_audioplaying = anywheresoftware.b4a.keywords.Common.True;
_paused = anywheresoftware.b4a.keywords.Common.False;
 };
 }else {
_paused = anywheresoftware.b4a.keywords.Common.False;
 };
 }else {
if (_audiopresent && _mps.IsInitialized()) { 
if (_mps.IsPlaying()) { 
_mps.Pause();
_audioplaying = anywheresoftware.b4a.keywords.Common.False;
 }else {
_mps.Play();
_audioplaying = anywheresoftware.b4a.keywords.Common.True;
_paused = anywheresoftware.b4a.keywords.Common.False;
 };
 }else {
_paused = anywheresoftware.b4a.keywords.Common.False;
 };
 };
anywheresoftware.b4a.keywords.Common.LogImpl("412582955","PausePlay",0);
// True only when playback has just been paused
return _paused;
}
/**
 * For a rotated page the arrows sit in a column at the left, pointing up (270 degrees) at the top
 * and down (90) at the bottom. Otherwise they sit along the bottom edge, pointing left (180) and
 * right. The same asset is used, rotated, and positions come from device layout values.
 */
public String  _positionarrows() throws Exception{
if ((_imgpage.getTag()).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
_imgleft.setTop((int) (_panel1.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
_imgleft.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_imgright.setTop((int) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(ba).Height-_imgright.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30))));
_imgright.setLeft(_imgleft.getLeft());
_imgleft.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"rt-arrow.png").Rotate((float) (270)).getObject());
_imgright.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"rt-arrow.png").Rotate((float) (90)).getObject());
_imgaudiosetup();
 }else {
_imgleft.setTop((int) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(ba).Height-_imgleft.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))));
_imgleft.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_imgright.setTop(_imgleft.getTop());
_imgright.setLeft((int) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(ba).Width-_imgright.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30))));
_imgleft.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"rt-arrow.png").Rotate((float) (180)).getObject());
_imgright.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"rt-arrow.png").getObject());
_imgaudiosetup();
 };
// hide the arrow pointing before the first page or past the last page
if (_righttoleft) { 
if (_chapterpage<=1 && _chapter<=1) { 
_imgright.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
_imgright.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
if (_chapterpage<BA.ObjectToNumber(_chapterpagecount.Get(_chapter)) || _chapter<_chapterpagecount.getSize()-1) { 
_imgleft.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
_imgleft.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
if (_chapterpage<=1 && _chapter<=1) { 
_imgleft.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
_imgleft.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
if (_chapterpage<BA.ObjectToNumber(_chapterpagecount.Get(_chapter)) || _chapter<_chapterpagecount.getSize()-1) { 
_imgright.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
_imgright.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Mirror of nextpage for the backward direction.
 */
public String  _previouspage() throws Exception{
if (_righttoleft) { 
_nextpagecommon();
 }else {
_previouspagecommon();
 };
return "";
}
/**
 * Example: at chapter 2 page 1 it moves to chapter 1 and to that chapter's last page from
 * _chapterpagecount. At chapter 1 page 1 nothing happens.
 */
public String  _previouspagecommon() throws Exception{
if (_chapterpage>1) { 
_chapterpage = (int) (_chapterpage-1);
_currentpage();
 }else if(_chapter>1) { 
_chapter = (int) (_chapter-1);
// continue on the last page of the previous chapter
_chapterpage = (int) (BA.ObjectToNumber(_chapterpagecount.Get(_chapter)));
_currentpage();
 };
return "";
}
public String  _resettimer() throws Exception{
// restarts the countdown that hides the audio slider
if (_tmraudio.IsInitialized()) { 
_tmraudio.setEnabled(anywheresoftware.b4a.keywords.Common.False);};
// Re-initializing with 6000 ms makes tmraudio_tick fire 6 s after the most recent call, not after
// the first one.
_tmraudio.Initialize(ba,"tmrAudio",(long) (6000));
_tmraudio.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public String  _saveaudioposition(String _filelanguage,String _pos) throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteString(mtt._filefolder,_filelanguage+"/AudioPosition.txt",_pos);
return "";
}
public String  _savechapter(String _filelanguage,String _chap) throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteString(mtt._filefolder,_filelanguage+"/CurrentChapter.txt",_chap);
return "";
}
public String  _savepage(String _filelanguage,String _page) throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteString(mtt._filefolder,_filelanguage+"/CurrentPage.txt",_page);
return "";
}
/**
 * The vertical slider shows the remaining part: with a maximum of 60000 and a value of 15000 it
 * gets 45000. It reads skbaudioh's maximum after the horizontal update, so both use the same
 * range.
 */
public String  _setaudioprogress(int _value,int _duration) throws Exception{
_setsliderdurationpositioncommon(_skbaudioh,_value,_duration);
_setsliderdurationpositioncommon(_skbaudiov,(int) (_skbaudioh._maxvalue-_value),_duration);
anywheresoftware.b4a.keywords.Common.LogImpl("412845059","SetAudioProgress: "+BA.NumberToString(_value)+" - "+BA.NumberToString(_duration),0);
return "";
}
/**
 * Passes a duration of 0 so only the slider values move and their ranges stay as set on load. The
 * stream position is read through reflection, as in mps_streamready.
 */
public String  _setaudioprogressall() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
if (_mp.IsInitialized()) { 
_setaudioprogress(_mp.getPosition(),(int) (0));};
if (_mps.IsInitialized()) { 
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_mps)));
_setaudioprogress((int) (BA.ObjectToNumber(_jo.RunMethod("getPosition",(Object[]) anywheresoftware.b4a.keywords.Common.Null))),(int) (0));
 };
return "";
}
public String  _setaudiosliderinit() throws Exception{
_setaudiosliderinitcommon(_skbaudioh);
_setaudiosliderinitcommon(_skbaudiov);
return "";
}
/**
 * Styles one seek bar; _update applies the new sizes.
 */
public String  _setaudiosliderinitcommon(b4xseekbar _bkb) throws Exception{
_bkb._size1 = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8));
_bkb._size2 = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (9));
_bkb._radius1 = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
_bkb._update();
return "";
}
/**
 * Refreshes the sliders first, so the icon and the progress change together.
 */
public String  _setplaypauseimage(boolean _showplay) throws Exception{
String _img = "";
_setaudioprogressall();
anywheresoftware.b4a.keywords.Common.LogImpl("412779522","SetPlayPauseImage: "+BA.ObjectToString(_showplay),0);
if (_showplay) { 
_img = "play.png";}
else {
_img = "pause.png";};
_imgaudio.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_img).getObject());
return "";
}
/**
 * Local player only: sets both slider ranges from _mp's duration, with the vertical one showing
 * the time left.
 */
public String  _setsliderdurationposition() throws Exception{
_setsliderdurationpositioncommon(_skbaudioh,_mp.getPosition(),_mp.getDuration());
_setsliderdurationpositioncommon(_skbaudiov,_mp.getDuration()-_mp.getPosition(),_mp.getDuration());
return "";
}
/**
 * A duration of 0 or less leaves the range unchanged and only moves the thumb, which is how the
 * progress-only calls work.
 */
public String  _setsliderdurationpositioncommon(b4xseekbar _sk,int _position1,int _duration1) throws Exception{
if (_duration1>0) { 
_sk._maxvalue = _duration1;
_sk._minvalue = (int) (0);
_sk._interval = (int) (1);
 };
_sk._setvalue(_position1);
return "";
}
/**
 * A user drag seeks the active player, keeps the slider visible for another 6 s, and mirrors the
 * value onto the vertical bar.
 */
public String  _skbaudioh_valuechanged(int _value) throws Exception{
_valuechangedcommon(_value);
_resettimer();
_skbaudiov._setvalue((int) (_skbaudiov._maxvalue-_value));
return "";
}
/**
 * Converts the mirrored vertical value back to a position: with a maximum of 60000, a vertical
 * value of 45000 seeks to 15000.
 */
public String  _skbaudiov_valuechanged(int _value) throws Exception{
_valuechangedcommon((int) (_skbaudiov._maxvalue-_value));
_skbaudioh._setvalue((int) (_skbaudiov._maxvalue-_value));
return "";
}
/**
 * Pauses whichever players are initialized and writes the position for the current language;
 * viewchapter1 and mps_streamready read it back to resume.
 */
public String  _stopaudio() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
String _position1 = "";
if (_audiopresent) { 
if (_mps.IsInitialized()) { 
_mps.Pause();
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_mps)));
_position1 = BA.ObjectToString(_jo.RunMethod("getPosition",(Object[]) anywheresoftware.b4a.keywords.Common.Null));
_saveaudioposition(_language,_position1);
 };
if (_mp.IsInitialized()) { 
_mp.Pause();
_position1 = BA.NumberToString(_mp.getPosition());
_saveaudioposition(_language,_position1);
 };
 };
return "";
}
/**
 * Disabling makes the timer one-shot; pauseplay and the slider re-enable it through resettimer.
 */
public String  _tmraudio_tick() throws Exception{
_tmraudio.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_skbaudioh._mbase.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Seeks every initialized player to the slider value in milliseconds, using reflection for the
 * stream player.
 */
public String  _valuechangedcommon(int _value) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
if (_mp.IsInitialized()) { 
_mp.setPosition(_value);};
if (_mps.IsInitialized()) { 
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_mps)));
_jo.RunMethod("setPosition",new Object[]{(Object)(_value)});
 };
anywheresoftware.b4a.keywords.Common.LogImpl("414614547","ValueChanged event: "+BA.NumberToString(_value),0);
return "";
}
/**
 * Entry point once the layout is loaded, since the local-image path reaches displayimage
 * synchronously and measures imgPage. Audio is prepared only when a saved chapter exists. The
 * chapter's local file selects _mp; otherwise the chapter's episode stream is loaded into _mps.
 */
public String  _viewchapter1(String _lang,boolean _righttoleftin,anywheresoftware.b4a.objects.collections.List _chapterpagecountin,boolean _audiopresentin) throws Exception{
int _position = 0;
_righttoleft = _righttoleftin;
_chapterpagecount = _chapterpagecountin;
_language = _lang;
_audiopresent = _audiopresentin;
if (_languagefileexists(_lang,"CurrentChapter.txt")) {
_chapter = (int) (Double.parseDouble(_getchapter(_lang)));
if (_audiopresentin) {
// play a downloaded audio file if present, otherwise stream it
if (anywheresoftware.b4a.keywords.Common.File.Exists(b4xpages._mainpage(ba)._bookpage._getaudiodirectory(),b4xpages._mainpage(ba)._bookpage._getaudioname(_chapter))) {
_isaudiolocal = anywheresoftware.b4a.keywords.Common.True;
// Only this chapter's player counts as initialized: the stream player starts anew.
_mps = new anywheresoftware.b4a.audio.MediaPlayerStreamWrapper();
_mp.Initialize2(ba,"MP");
 }else {
_isaudiolocal = anywheresoftware.b4a.keywords.Common.False;
_mp = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
_mps.Initialize(ba,"mps");
 };
if (_isaudiolocal) {
_mp.Load(b4xpages._mainpage(ba)._bookpage._getaudiodirectory(),b4xpages._mainpage(ba)._bookpage._getaudioname(_chapter));
_position = (int) (0);
if (_languagefileexists(_language,"AudioPosition.txt")) {
_position = (int) (Double.parseDouble(_getaudioposition(_lang)));
_mp.setPosition(_position);
 };
_setsliderdurationposition();
if (_autostart || _position>0) {
_mp.Play();
_setplaypauseimage(anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
// Stream position and autoplay are handled later in mps_streamready, when the stream reports it is
// ready.
_mps.Load(ba,"https://storybook.example/"+_language+"/audio/episode-"+BA.NumberToString(_chapter)+".mp3");
 };
 };
if (_languagefileexists(_lang,"CurrentPage.txt")) {
// A saved chapter without a saved page resumes at page 1 of that chapter.
_chapterpage = (int) (Double.parseDouble(_getpage(_lang)));
 }else {
_chapterpage = (int) (1);
 };
 }else {
// First visit for this language: start at the beginning with no audio player set up.
_chapter = (int) (1);
_chapterpage = (int) (1);
 };
_currentpage();
return "";
}
/**
 * Only these two event names are routed here; any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "JOBDONE"))
	return _jobdone((httpjob) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
