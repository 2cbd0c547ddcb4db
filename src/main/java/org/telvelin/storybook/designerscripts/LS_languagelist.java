/*
 * Places views under a title panel: one method centers an icon and sets a menu image near the
 * right edge, both centered on the title panel's height. The other sets a 0.3 scale rate and
 * rescales all views.
 */
package org.telvelin.storybook.designerscripts;

public class LS_languagelist{

public static void LS_320x480_1 (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
// Each looked-up key must be in the map, or get returns null and the call throws. Example at width
// 320: a 48-wide icon gets left 160 - 24 = 136, a 40-wide menu gets left 288 - 20 = 268, and with
// a 60-high title a 40-high icon gets top 30 - 20 = 10.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgicon").vw).setLeft((int)(0.5*width - (views.get("imgicon").vw.getWidth() / 2)));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgicon").vw).setTop((int)(0.5*views.get("pnltitle").vw.getHeight() - (views.get("imgicon").vw.getHeight() / 2)));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgmenu").vw).setLeft((int)(0.9*width - (views.get("imgmenu").vw.getWidth() / 2)));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgmenu").vw).setTop((int)(0.5*views.get("pnltitle").vw.getHeight() - (views.get("imgmenu").vw.getHeight() / 2)));
}

public static void LS_general (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// The rate set just above is the one scaleAll applies, so the two calls must stay in this order.
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
 
}
