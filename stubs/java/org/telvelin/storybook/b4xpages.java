// Stand-in for the B4XPages library module that the BASIC-for-Android toolchain compiles into the
// app, written for this project from its callers on the real Android view API: every page gets a
// root panel in the activity, and the shown pages form a stack.
package org.telvelin.storybook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class b4xpages {
    /** The activity's panel that holds the pages' roots. */
    public static ViewGroup _activityroot = null;
    public static b4xmainpage _mainpageobject = null;
    /** Pages by id, and their root panels. */
    public static LinkedHashMap<String, B4AClass> _pages = new LinkedHashMap<String, B4AClass>();
    public static LinkedHashMap<String, B4XViewWrapper> _roots = new LinkedHashMap<String, B4XViewWrapper>();
    /** Ids of the shown pages, the top one last. */
    public static ArrayList<String> _stack = new ArrayList<String>();

    /** Called by main: creates the main page in the root panel and shows it. */
    public static String _start(BA _ba, ViewGroup _root, b4xmainpage _mainpage) throws Exception {
        _activityroot = _root;
        _pages.clear();
        _roots.clear();
        _stack.clear();
        _mainpageobject = _mainpage;
        _mainpage._initialize(_ba);
        _addpageandcreate(_ba, "MainPage", _mainpage);
        _showpage(_ba, "MainPage");
        return "";
    }

    /** Gives the page a root panel as large as the activity's and raises B4XPage_Created(root). */
    public static String _addpageandcreate(BA _ba, String _id, B4AClass _page) throws Exception {
        FrameLayout _panel = new FrameLayout(BA.activity);
        LayoutValues _screen = LayoutValues.getDeviceLayoutValues(BA.activity);
        int _w = _activityroot.getWidth() > 0 ? _activityroot.getWidth() : _screen.Width;
        int _h = _activityroot.getHeight() > 0 ? _activityroot.getHeight() : _screen.Height;
        _panel.setVisibility(View.GONE);
        _activityroot.addView(_panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Laid out now so that the layout loaded in B4XPage_Created sees the page's size.
        _panel.layout(0, 0, _w, _h);
        B4XViewWrapper _rootwrapper = new B4XViewWrapper();
        _rootwrapper.setObject(_panel);
        _pages.put(_id, _page);
        _roots.put(_id, _rootwrapper);
        _page.getBA().raiseEvent(null, "B4XPage_Created", _rootwrapper);
        return "";
    }

    /** Brings the page to the top: B4XPage_Disappear on the page it covers, then B4XPage_Appear. */
    public static String _showpage(BA _ba, String _id) throws Exception {
        String _covered = _stack.isEmpty() ? null : _stack.get(_stack.size() - 1);
        if (_id.equals(_covered)) {
            return "";
        }
        _stack.remove(_id);
        _stack.add(_id);
        _bringup(_id, _covered);
        return "";
    }

    /** Closes the page if it is on top and brings up the page below it. */
    public static String _closepage(BA _ba, B4AClass _page) throws Exception {
        String _id = _getpageid(_page);
        if (_stack.size() < 2 || !_stack.get(_stack.size() - 1).equals(_id)) {
            return "";
        }
        _stack.remove(_stack.size() - 1);
        _bringup(_stack.get(_stack.size() - 1), _id);
        return "";
    }

    private static void _bringup(String _id, String _covered) {
        if (_covered != null) {
            ((View) _roots.get(_covered).getObject()).setVisibility(View.GONE);
            _pages.get(_covered).getBA().raiseEvent(null, "B4XPage_Disappear");
        }
        View _v = (View) _roots.get(_id).getObject();
        _v.setVisibility(View.VISIBLE);
        _v.bringToFront();
        _pages.get(_id).getBA().raiseEvent(null, "B4XPage_Appear");
    }

    public static String _getpageid(B4AClass _page) {
        for (java.util.Map.Entry<String, B4AClass> e : _pages.entrySet()) {
            if (e.getValue() == _page) {
                return e.getKey();
            }
        }
        return null;
    }

    public static b4xmainpage _mainpage(BA _ba) {
        return _mainpageobject;
    }

    /**
     * The Back key: the top page's own back image sub runs (it closes the page); false on the main
     * page, where the activity handles the key.
     */
    public static boolean _backkey(BA _ba) throws Exception {
        if (_stack.size() < 2) {
            return false;
        }
        B4AClass _top = _pages.get(_stack.get(_stack.size() - 1));
        // The library's B4XPages instead raises B4XPage_CloseRequest on the top page and closes it
        // only when that returns True. That event is never raised here.
        if (_top.getBA().subExists("imgback_click")) {
            _top.getBA().raiseEvent(null, "imgback_click");
        } else {
            _closepage(_ba, _top);
        }
        return true;
    }
}
