// Stand-in for the BASIC-for-Android runtime's CanvasWrapper (here only its BitmapWrapper), written
// for this project from its callers on the real Android API.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CanvasWrapper {

    /** A bitmap. Resize and Rotate return new bitmaps and leave this one as it is. */
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {

        /** Reads dir/file (dir may be File.DirAssets). */
        public void Initialize(String dir, String file) throws IOException {
            InputStream in = File.OpenInput(dir, file).getObject();
            try {
                Initialize2(in);
            } finally {
                in.close();
            }
        }

        /** Reads dir/file scaled to width x height, or to fit inside them when keepRatio. */
        public void InitializeResize(String dir, String file, int width, int height, boolean keepRatio)
                throws IOException {
            Initialize(dir, file);
            setObject(Resize(width, height, keepRatio).getObject());
        }

        public void Initialize2(InputStream in) throws IOException {
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b == null) {
                throw new IOException("Error loading bitmap.");
            }
            setObject(b);
        }

        public int getWidth() {
            return getObject().getWidth();
        }

        public int getHeight() {
            return getObject().getHeight();
        }

        /** A copy scaled to width x height, or to the largest size fitting inside them when keepRatio. */
        public BitmapWrapper Resize(int width, int height, boolean keepRatio) {
            Bitmap b = getObject();
            if (keepRatio) {
                double s = Math.min(width / (double) b.getWidth(), height / (double) b.getHeight());
                width = (int) Math.round(b.getWidth() * s);
                height = (int) Math.round(b.getHeight() * s);
            }
            BitmapWrapper w = new BitmapWrapper();
            w.setObject(Bitmap.createScaledBitmap(b, width, height, true));
            return w;
        }

        /** A copy turned clockwise by degrees. */
        public BitmapWrapper Rotate(float degrees) {
            Bitmap b = getObject();
            Matrix m = new Matrix();
            m.postRotate(degrees);
            BitmapWrapper w = new BitmapWrapper();
            w.setObject(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true));
            return w;
        }

        /** Writes the bitmap compressed; format is a Bitmap.CompressFormat. */
        public void WriteToStream(OutputStream out, int quality, Object format) {
            getObject().compress((Bitmap.CompressFormat) format, quality, out);
        }
    }
}
