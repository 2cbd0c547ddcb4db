/*
 * Centers an icon and a delete panel horizontally across the layout width. A second method sets a
 * 0.3 scale rate and rescales every view in the map.
 */
package org.telvelin.storybook.designerscripts;

public class LS_scrollview{

public static void LS_320x480_1 (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
// Left is half the width minus half the view's width, with integer division on the view size. At
// width 320, a 100-wide panel gets left 110, and a 49-wide icon gets 160 - 24 = 136. Both keys
// must be present in the map.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgicon").vw).setLeft((int)(0.5*width - (views.get("imgicon").vw.getWidth() / 2)));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("pnldelete").vw).setLeft((int)(0.5*width - (views.get("pnldelete").vw.getWidth() / 2)));
}

public static void LS_general (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
 
}
