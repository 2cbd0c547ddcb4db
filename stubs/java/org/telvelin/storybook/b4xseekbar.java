// Stand-in for the outside library class B4XSeekBar (a slider) that the original toolchain compiled
// into the app package; written for this project from its callers on the real Android API.
package org.telvelin.storybook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A slider from _minvalue to _maxvalue in steps of _interval. It runs left to right when its base
 * is wider than high, else bottom (minimum) to top (maximum). A drag by the user sets the value and
 * raises (event name)_ValueChanged(value) on the callback; _setvalue sets it without an event.
 * _size1 and _size2 are the thicknesses of the bar before and after the thumb, _radius1 the thumb's
 * radius; _update redraws after they change.
 */
public class b4xseekbar extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    public String _meventname = "";
    public Object _mcallback = null;
    public B4XViewWrapper _mbase = null;
    public int _minvalue = 0;
    public int _maxvalue = 0;
    public int _interval = 0;
    public int _value = 0;
    public int _size1 = 0;
    public int _size2 = 0;
    public int _radius1 = 0;
    public View _bar = null;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.b4xseekbar");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _meventname = "";
        _mcallback = new Object();
        _mbase = new B4XViewWrapper();
        _minvalue = 0;
        _maxvalue = 100;
        _interval = 1;
        _value = 0;
        _size1 = Common.DipToCurrent(4);
        _size2 = Common.DipToCurrent(2);
        _radius1 = Common.DipToCurrent(8);
        return "";
    }

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        innerInitialize(_ba);
        _meventname = _eventname;
        _mcallback = _callback;
        return "";
    }

    /** Built by LoadLayout on the view of its id: a drawn bar fills the base view. */
    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        // The designer properties in _props are ignored, so the range, interval, sizes and fixed
        // colors keep the values set in _class_globals. The library's B4XSeekBar reads them from
        // the layout.
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
        _bar = new View(ba.context()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas c) {
                boolean horizontal = getWidth() >= getHeight();
                float r = _radius1, len = (horizontal ? getWidth() : getHeight()) - 2 * r;
                float mid = (horizontal ? getHeight() : getWidth()) / 2f;
                float pos = r + len * _fraction();
                paint.setColor(0xFF65A1B9);
                paint.setStrokeWidth(_size1);
                line(c, horizontal, r, pos, mid);
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(_size2);
                line(c, horizontal, pos, r + len, mid);
                paint.setColor(Color.WHITE);
                c.drawCircle(horizontal ? pos : mid, horizontal ? mid : getHeight() - pos, r, paint);
            }

            private void line(Canvas c, boolean horizontal, float from, float to, float mid) {
                if (horizontal) {
                    c.drawLine(from, mid, to, mid, paint);
                } else {
                    c.drawLine(mid, getHeight() - from, mid, getHeight() - to, paint);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                try {
                    _touch(e.getAction(), e.getX(), e.getY());
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                return true;
            }
        };
        ((ViewGroup) _mbase.getObject()).addView(_bar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return "";
    }

    public float _fraction() {
        return _maxvalue == _minvalue ? 0 : (_value - _minvalue) / (float) (_maxvalue - _minvalue);
    }

    /** A press or drag at (x, y) sets the value there and raises ValueChanged when it changed. */
    public String _touch(int _action, float _x, float _y) throws Exception {
        // Releases are ignored. The library's seek bar also raises TouchStateChanged on press and
        // release, which this stub never raises.
        if (_action != MotionEvent.ACTION_DOWN && _action != MotionEvent.ACTION_MOVE) {
            return "";
        }
        int w = _mbase.getWidth(), h = _mbase.getHeight();
        double len = Math.max(w, h) - 2 * _radius1;
        double f = w >= h ? (_x - _radius1) / len : 1 - (_y - _radius1) / len;
        int v = (int) (_minvalue + Math.round(f * (_maxvalue - _minvalue) / _interval) * _interval);
        v = Math.max(_minvalue, Math.min(_maxvalue, v));
        if (v != _value) {
            _value = v;
            _update();
            ((B4AClass) _mcallback).getBA().raiseEvent(this, _meventname + "_valuechanged", _value);
        }
        return "";
    }

    public String _update() throws Exception {
        if (_bar != null) {
            _bar.invalidate();
        }
        return "";
    }

    public String _setvalue(int _v) throws Exception {
        _value = Math.max(_minvalue, Math.min(_maxvalue, _v));
        _update();
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
