// Stand-in for mateuszklimek.framevideoview.FrameVideoView (FrameVideoView library, served by no registry):
// a frame showing one video, played by a platform VideoView filling it.
package mateuszklimek.framevideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class FrameVideoView extends FrameLayout {
    private final VideoView videoView;

    public FrameVideoView(Context context) {
        this(context, null);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setup(Uri video) {
        videoView.setVideoURI(video);
        videoView.start();
    }
}
