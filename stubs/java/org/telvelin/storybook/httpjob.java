// Stand-in for the HttpJob class of the HTTP utilities library that the BASIC-for-Android toolchain
// compiles into the app, written for this project from its callers on java.net.HttpURLConnection.
// The response is kept in memory until _release.
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    /** Downloads whose JobDone has not run yet; the start and the tests wait for it to reach 0. */
    public static final AtomicInteger _pending = new AtomicInteger();
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public Object _target = null;
    public String _link = "";
    public byte[] _response = null;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _jobname = "";
        _success = false;
        _errormessage = "";
        _target = null;
        _link = "";
        _response = null;
        return "";
    }

    /** The job raises JobDone(job) on the target module once its request ends. */
    public String _initialize(BA _ba, String _name, Object _targetmodule) throws Exception {
        innerInitialize(_ba);
        _jobname = _name;
        _target = _targetmodule;
        return "";
    }

    /** Fetches the link on a background thread, then raises JobDone on the main thread. */
    public String _download(String _link) throws Exception {
        this._link = _link;
        _pending.incrementAndGet();
        // A plain thread per job takes the place of the library's step of handing the job to
        // httputils2service, so that service is never started here.
        new Thread(new Runnable() {
            public void run() {
                try {
                    _response = fetch(httpjob.this._link);
                    _success = true;
                } catch (Exception e) {
                    _success = false;
                    _errormessage = e.toString();
                }
                BA.post(new Runnable() {
                    public void run() {
                        try {
                            ((B4AClass) _target).getBA().raiseEvent(httpjob.this, "JobDone", httpjob.this);
                        } finally {
                            _pending.decrementAndGet();
                        }
                    }
                });
            }
        }, "httpjob " + _jobname).start();
        return "";
    }

    private static byte[] fetch(String link) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setConnectTimeout(30000);
        c.setReadTimeout(30000);
        try {
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new IOException(code + " " + c.getResponseMessage() + ": " + link);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    public String _getstring() throws Exception {
        return new String(_response, StandardCharsets.UTF_8);
    }

    public CanvasWrapper.BitmapWrapper _getbitmap() throws Exception {
        CanvasWrapper.BitmapWrapper _b = new CanvasWrapper.BitmapWrapper();
        _b.Initialize2(new ByteArrayInputStream(_response));
        return _b;
    }

    public File.InputStreamWrapper _getinputstream() throws Exception {
        File.InputStreamWrapper _in = new File.InputStreamWrapper();
        _in.InitializeFromBytesArray(_response, 0, _response.length);
        return _in;
    }

    /** Drops the kept response. */
    public String _release() throws Exception {
        _response = null;
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
