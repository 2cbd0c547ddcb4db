// Stand-in for the BASIC-for-Android runtime's LabelWrapper, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends TextViewWrapper<TextView> {
    @Override
    protected TextView createView(Context context) {
        return new TextView(context);
    }
}
