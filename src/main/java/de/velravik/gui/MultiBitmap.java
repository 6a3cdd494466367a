/*
 * Composes one bitmap by drawing other bitmaps at pixel offsets onto a canvas backed by it.
 * Bitmaps decoded from resources are kept so recycle can free them together with the result.
 */
package de.velravik.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** This class is used to build a bitmap consisting of several sub bitmaps
 * drawn onto one canvas.
 */
public class MultiBitmap {

	private Bitmap m_Bitmap;
	private Canvas m_Canvas;
	private Paint m_Paint;
	private List<Bitmap> bitmapsToRecycle = new ArrayList<Bitmap>();

	public MultiBitmap(int width, int height, Bitmap.Config config) {
		m_Bitmap = Bitmap.createBitmap(width, height, config);
		m_Canvas = new Canvas(m_Bitmap);
		m_Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	public void add(Bitmap bitmap, int x, int y) {
		m_Canvas.drawBitmap(bitmap, x, y, m_Paint);
	}

	/**
	 * The decoded bitmap is drawn at its own size and kept until recycle.
	 */
	public void addResource(final Resources r, final int res_id, int x, int y) {
		Bitmap bitmap = BitmapFactory.decodeResource(r, res_id);
		add(bitmap, x, y);
		bitmapsToRecycle.add(bitmap);
	}
	
	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	
	/**
	 * Also frees the bitmap returned by getBitmap, so callers must be done with it first.
	 */
	public void recycle()
	{
		if(m_Bitmap!=null) {
			m_Bitmap.recycle();
			m_Bitmap = null;
		}
		
		for (Bitmap bitmap : bitmapsToRecycle) {
			bitmap.recycle();
		}
	}
}
