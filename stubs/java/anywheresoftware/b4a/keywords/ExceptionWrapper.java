// Stand-in for the BASIC-for-Android runtime's exception wrapper (what LastException returns),
// written for this project from its callers.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ExceptionWrapper extends AbsObjectWrapper<Exception> {
    public String getMessage() {
        return getObject().getMessage();
    }
}
