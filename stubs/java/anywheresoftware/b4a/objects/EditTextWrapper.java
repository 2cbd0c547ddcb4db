// Stand-in for the BASIC-for-Android runtime's EditTextWrapper, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    protected EditText createView(Context context) {
        return new EditText(context);
    }
}
