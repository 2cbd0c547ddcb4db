// Stand-in for the BASIC-for-Android runtime's WebViewWrapper, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.webkit.WebView;

/**
 * Plain WebView here, so JavaScript stays off, unlike the library's WebView, which turns it on.
 */
public class WebViewWrapper extends ViewWrapper<WebView> {
    @Override
    protected WebView createView(Context context) {
        return new WebView(context);
    }

    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }
}
