package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;

/**
 * Only its type is used (dbmanager._updatepicture's parameter).
 */
public class picture extends B4AClass.ImplB4AClass {
}
