/*
 * Video view that lays itself out as a square and reads the clip's aspect ratio before playback.
 * onMeasure takes each side from an explicit layout size or else the measure spec, keeps the
 * smaller side and measures the superclass to exactly that square. setup reads the video's width
 * and height into factorVideo, then hands the Uri to FrameVideoView.
 */
package de.velravik.gui;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import lombok.SneakyThrows;
import mateuszklimek.framevideoview.FrameVideoView;

/**
 * Helper class which measures itself as a square (the smaller of width and height) and shows a video in this area.
 *
 */
public class SquareFrameVideoView extends FrameVideoView {

	/**
	 * Width over height of the video once setup has run, for example 1920 / 1080 ≈ 1.78; -1 before
	 * that.
	 */
	double factorVideo = -1;

	public SquareFrameVideoView(Context context) {
		super(context);
	}

	public SquareFrameVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		// Wrap content, match parent and 0 all fall back to the spec size; only an explicit pixel
		// size in the layout params replaces it.
		if (getLayoutParams().width == LayoutParams.WRAP_CONTENT)
			width = View.MeasureSpec.getSize(widthMeasureSpec);
		else if (getLayoutParams().width == LayoutParams.MATCH_PARENT
				|| getLayoutParams().width == LayoutParams.FILL_PARENT)
			width = View.MeasureSpec.getSize(widthMeasureSpec);
		else if (getLayoutParams().width == 0)
			width = View.MeasureSpec.getSize(widthMeasureSpec);
		else
			width = getLayoutParams().width;

		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
			height = View.MeasureSpec.getSize(heightMeasureSpec);
		else if (getLayoutParams().height == LayoutParams.MATCH_PARENT
				|| getLayoutParams().height == LayoutParams.FILL_PARENT)
			height = View.MeasureSpec.getSize(heightMeasureSpec);
		else if (getLayoutParams().height == 0)
			height = View.MeasureSpec.getSize(heightMeasureSpec);
		else
			height = getLayoutParams().height;

		// A spec of 800 by 480 yields a 480 by 480 square.
		int size = Math.min(height, width);
		setMeasuredDimension(size | MeasureSpec.EXACTLY, size | MeasureSpec.EXACTLY);
		super.onMeasure(size | MeasureSpec.EXACTLY, size | MeasureSpec.EXACTLY);
	}

	@Override
	@SneakyThrows
	public void setup(Uri video) {
		// Released in the finally block even when reading or parsing the metadata fails.
		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
		try {
			metaRetriver.setDataSource(getContext(), video);
			// Integer.valueOf throws NumberFormatException when the metadata entry is missing,
			// which also skips super.setup.
			int videoWidth = Integer.valueOf(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int videoHeight = Integer.valueOf(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			// The cast makes the division floating point; integer division would turn 1920 / 1080
			// into 1.
			factorVideo = (double) videoWidth / videoHeight;
		} finally {
			metaRetriver.release();
		}
		
		super.setup(video);
	}
}
