/*
 * Shows one web page as a B4XPages page. _initialize builds the instance's BA, reuses or fills the
 * shared sub table, then runs _class_globals, which makes empty wrappers. The page event
 * B4XPAGE_CREATED arrives through callSub, loads the layout into the root and then loads the URL.
 * The back image closes this instance through b4xpages._closepage. _initialize has to run before
 * the page is created, because the later subs use the BA it sets.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The "Web" page: the contact page in a WebView loaded from the "WebView" layout.
 */
public class webviewpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Shared by all instances; the first instance to initialize fills it and later ones reuse it.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public WebViewWrapper _wvwpage = null;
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
		// A second _initialize keeps the existing BA, but the class globals below still run again
		// and replace the wrappers.
		if (this.ba == null) {
			this.ba = new BA(_ba, this, htSubs, "org.telvelin.storybook.webviewpage");
			// The BA above received htSubs while it was still null, so only the first instance
			// loads the table from this class and stores it for the others.
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode the globals are set up through reflection instead of the event.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", webviewpage.class).invoke(this, new Object[]{null});
			return;
		}
		// Runs _class_globals, which has to come before _b4xpage_created so that _wvwpage exists
		// when the layout binds it.
		this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	public String _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
// The layout must load first: it binds _wvwpage to the WebView it contains; before that it is only
// the empty wrapper made in class_globals.
_root1.LoadLayout("WebView",ba);
_wvwpage.LoadUrl("https://books.example/contact.html");
return "";
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_wvwpage = new WebViewWrapper();
return "";
}
public String  _imgback_click() throws Exception{
// Passes this instance, so b4xpages closes this page and no other.
b4xpages._closepage(ba,this);
return "";
}
public Object _initialize(BA _ba) throws Exception {
innerInitialize(_ba);
return this;
}
/**
 * Only B4XPAGE_CREATED is dispatched by name here; any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		// The sender is stored before dispatch so the called sub can read it.
		BA.senderHolder.set(sender);
		// args[0] is the page root, into which _b4xpage_created loads the layout.
		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}
}
