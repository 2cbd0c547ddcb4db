/*
 * Makes the QR code image a square 80% of the layout width and centers it horizontally. A second
 * method sets a 0.3 scale rate and rescales every view.
 */
package org.telvelin.storybook.designerscripts;

public class LS_qrcode{

public static void LS_320x480_1 (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
// Width is set before left is computed, so getWidth reads the new size. At width 320 the image
// becomes 256 by 256 and its left is 160 - 128 = 32. The key must exist in the map.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgqrcode").vw).setWidth((int)(0.8*width));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgqrcode").vw).setHeight((int)(0.8*width));
((anywheresoftware.b4a.objects.ViewWrapper)views.get("imgqrcode").vw).setLeft((int)(0.5*width - (views.get("imgqrcode").vw.getWidth() / 2)));
}

public static void LS_general (anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues LV, java.util.Map parent,
         java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
           final int width, final int height, final float scale) throws Exception {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
 
}
