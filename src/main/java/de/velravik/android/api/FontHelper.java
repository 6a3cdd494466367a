/*
 * Renders text into Android bitmaps and returns the pixels as RGBA byte arrays inside LabelTexture
 * objects. createFromString draws the text outline, with an optional stroke underneath, into a new
 * bitmap sized either to the next power of two or tightly around the text. createFromImageWithText
 * decodes an image file and draws bold text onto it at one of nine anchor positions plus an
 * offset. Both pass the finished bitmap to getRgbaPixels, which reorders Android's packed ARGB
 * ints into R, G, B, A bytes.
 */
package de.velravik.android.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.FileOutputStream;

class FontHelper {

    /**
     * Smears the highest set bit of size-1 into every lower bit and adds one, e.g. 100 -> 99
     * (0b1100011) -> 127 -> 128; an exact power such as 64 stays 64 because of the first
     * decrement, and 0 returns 0.
     */
    private static int getNextPowerOfTwo(int size) {
        size--;
        size |= size >> 1;
        size |= size >> 2;
        size |= size >> 4;
        size |= size >> 8;
        size |= size >> 16;
        size++;
        return size;
    }

    /**
     * Returns {width, height} of the text's pixel bounds with the same default typeface that
     * createFromString uses, without drawing anything.
     */
    public static int[] calcTextSize(String text, float fSize) {
        int[] textSize = { 0, 0 };
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(fSize);
        p.setTypeface(Typeface.DEFAULT);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        textSize[0] = bounds.width();
        textSize[1] = bounds.height();

        return textSize;
    }

    public static LabelTexture createFromString(String text, float fontSize, int textColor, int strokewidth, int strokeColor, boolean equalsides) {

        // Paint and Path for text
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(textColor);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(fontSize);
        p.setTypeface(Typeface.DEFAULT);
        int width = 0;
        int height = 0;
        Rect bounds = new Rect();
        // Get pixel bounds of text for ideal image and font size
        p.getTextBounds(text, 0, text.length(), bounds);
        // The stroke can reach strokewidth past the glyph edge on each side, so it is added twice;
        // these tight sizes are reported as textWidth and textHeight.
        width = bounds.width() + (strokewidth * 2);
        height = bounds.height() + (strokewidth * 2);
        Path path = new Path();
        // Placing the baseline at |bounds.top| (top is negative above the baseline) puts the
        // tallest glyph's top at y = 0 of the path.
        p.getTextPath(text, 0, text.length(), 0, Math.abs(bounds.top), path);

        // round size of image up to a power of two
        int bitmapWidth = getNextPowerOfTwo(bounds.width() + (strokewidth * 2));
        int bitmapHeight = getNextPowerOfTwo(bounds.height() + (strokewidth * 2));

        // Without equalsides, the power-of-two sizes are replaced by the tight size plus two
        // pixels of horizontal slack.
        if (!equalsides) {
            bitmapWidth = width + 2;
            bitmapHeight = height;
        }

        // Create image and move the drawing origin to the text position
        Bitmap image = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        Matrix m = new Matrix();
        // Bottom-aligns the text above a stroke-width margin, so any height added by rounding lies
        // above it; e.g. text height 20, stroke 2, bitmap height 32 gives a y offset of 10, so the
        // text fills rows 10 to 29.
        m.setTranslate(strokewidth, (bitmapHeight - bounds.height() - strokewidth));
        c.setMatrix(m);

        // draw stroke to image
        if (strokewidth > 0) {
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p2.setColor(strokeColor);
            p2.setTextAlign(Paint.Align.LEFT);
            p2.setTextSize(fontSize);
            p2.setTypeface(Typeface.DEFAULT);
            p2.setStyle(Paint.Style.STROKE);
            p2.setStrokeWidth(strokewidth);
            c.drawPath(path, p2);
        }

        // draw text to image
        c.drawPath(path, p);

        // return data via LabelTexture
        LabelTexture lTex = new LabelTexture();
        lTex.data = getRgbaPixels(image);
        lTex.width = bitmapWidth;
        lTex.height = bitmapHeight;
        lTex.textWidth = width;
        lTex.textHeight = height;
        return lTex;
    }

    public static LabelTexture createFromImageWithText(String imgFileName, String text, int dx, int dy, int textAlignment, int textColor, float textSize) {
        if (text == null) {
            return null;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        Bitmap sourceImage;
        try {
            sourceImage = BitmapFactory.decodeFile(imgFileName);
            // Canvas needs a mutable bitmap, hence the ARGB_8888 copy; if decodeFile yields null,
            // the exception from copy is caught and the method returns null.
            sourceImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        catch (Exception e) {
            return null;
        }

        int x;
        int y;
        int imageWidth = sourceImage.getWidth();
        int imageHeight = sourceImage.getHeight();

        // Calculate text position over concrete image (y is the bottom of the text)
        switch (textAlignment) {
            case 0: // center
                x = (imageWidth - bounds.width()) >> 1;
                y = ((imageHeight - bounds.height()) >> 1) + bounds.height();
                break;

            case 2: // bottom right
                x = imageWidth - bounds.width();
                y = imageHeight;
                break;

            case 3: // bottom left
                x = 0;
                y = imageHeight;
                break;

            case 4: // top center
                x = (imageWidth - bounds.width()) >> 1;
                y = bounds.height();
                break;

            case 5: // top right
                x = imageWidth - bounds.width();
                y = bounds.height();
                break;

            case 6: // top left
                x = 0;
                y = bounds.height();
                break;

            case 7: // center left
                x = 0;
                y = ((imageHeight - bounds.height()) >> 1) + bounds.height();
                break;

            case 8: // center right
                x = imageWidth - bounds.width();
                y = ((imageHeight - bounds.height()) >> 1) + bounds.height();
                break;

            case 1: // bottom center
            default:
                x = (imageWidth - bounds.width()) >> 1;
                y = imageHeight;
                break;
        }

        // apply offsets and convert to the text baseline
        x += dx;
        y -= dy;
        // bounds.height() + bounds.top equals bounds.bottom, so this moves y from the text's
        // bottom to its baseline and descenders end at the anchor; positive dy moves text up and
        // positive dx moves it right.
        y -= (bounds.height() + bounds.top);

        Canvas canvas = new Canvas(sourceImage);
        canvas.drawText(text, x, y, paint);

        LabelTexture lTex = new LabelTexture();
        lTex.data = getRgbaPixels(sourceImage);
        int bitmapWidth = sourceImage.getWidth();
        int bitmapHeight = sourceImage.getHeight();
        lTex.width = bitmapWidth;
        lTex.height = bitmapHeight;
        // Here the reported text size is the whole image.
        lTex.textWidth = bitmapWidth;
        lTex.textHeight = bitmapHeight;

        return lTex;
    }

    @SuppressWarnings("unused")
    private static void dumpImage(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            // PNG is lossless, so the quality argument 0 does not reduce quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getPixels fills row-major ARGB ints; each becomes four bytes, e.g. 0x80FF0000 -> R 0xFF, G
     * 0, B 0, A 0x80. The alpha shift is sign-extending, but the byte cast keeps only the low
     * eight bits.
     */
    public static byte[] getRgbaPixels(android.graphics.Bitmap bitmap) {
        final int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        final int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        byte[] rgbaPixels = null;
        rgbaPixels = new byte[pixelCount * 4];

        for (int i = 0; i < pixels.length; i++) {
            // ARGB -> RGBA
            rgbaPixels[i * 4] = (byte) ((pixels[i] & 0x00FF0000) >> 16);
            rgbaPixels[i * 4 + 1] = (byte) ((pixels[i] & 0x0000FF00) >> 8);
            rgbaPixels[i * 4 + 2] = (byte) (pixels[i] & 0x000000FF);
            rgbaPixels[i * 4 + 3] = (byte) ((pixels[i] & 0xFF000000) >> 24);
        }

        return rgbaPixels;
    }
}
