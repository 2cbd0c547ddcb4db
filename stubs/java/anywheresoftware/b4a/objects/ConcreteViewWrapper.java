// Stand-in for the BASIC-for-Android runtime's ConcreteViewWrapper (any view), written for this
// project from its callers.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
    @Override
    protected View createView(Context context) {
        return new View(context);
    }
}
