/*
 * Shows a camera preview on a surface and hands every preview frame to an SDK manager for
 * evaluation. The surface callbacks set the order of work: creation opens the default camera and
 * registers the frame callback, a change picks the preview size, frame rate, orientation, scene
 * and focus and starts the preview, and destruction stops and releases the camera.
 * configureCameraParameters sets two orientation flags. The frame callback reads them to choose
 * whether to pass a frame unchanged, reversed in place, or rotated into a new buffer.
 * setSDKManager has to be called before frames arrive.
 */
package de.velravik.bosch;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import de.velravik.android.api.enums.Orientation;
import de.velravik.settings.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for starting the camera
 * preview and returning the colored frame data to the Bosch SDK manager.
 */
public class BoschCameraView extends SurfaceView implements
        SurfaceHolder.Callback
{
    private Context context;
    private BoschSDKManager sdkManager;
    private Camera camera;
    /**
     * Written only by configureCameraParameters and read on every preview frame. PORTRAIT selects
     * the copying rotation and LANDSCAPE_RIGHT the in-place reversal. When both are false, frames
     * pass through unchanged.
     */
    private boolean LANDSCAPE_RIGHT = false;
    private boolean PORTRAIT = false;

    /**
     * Static, so once surfaceChanged lowers these to a smaller camera's maximum, the lower values
     * stay for every later instance.
     */
    private static int TARGET_IMG_WIDTH = 1280;
    private static int TARGET_IMG_HEIGHT = 720;
    private String TAG = "[LCP]";
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;

    public BoschCameraView(Context _context)
    {
        super(_context);
        this.context = _context;

        getHolder().addCallback(this);
    }

    public BoschCameraView(Context _context, AttributeSet attrs)
    {
        super(_context, attrs);
        this.context = _context;

        getHolder().addCallback(this);
    }

    /**
     * Sets the SDK manager that receives the preview frames.
     *
     * @param imageManager
     *            the current Bosch SDK manager instance
     */
    public void setSDKManager(BoschSDKManager imageManager)
    {
        this.sdkManager = imageManager;
    }

    public void uninit(){

    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder,
            int format, int width, int height)
    {
        // With no surface there is nothing to draw on, so nothing is configured and the preview is
        // not started.
        if (holder.getSurface() == null)
        {
            return;
        }

        try
        {
            // pick the preview size and configure the camera
            Camera.Parameters cameraParams = camera.getParameters();

            List<Camera.Size> listSizes = cameraParams.getSupportedPreviewSizes();

            // A size replaces the current best only if it is strictly larger in both width and
            // height. For example, from 640x480, 1280x720 and 1920x1080 in that order, the result
            // is 1920x1080. A later 1920x720 would not replace 1280x720, because its height is not
            // larger.
            int widthMax = 0, heightMax = 0;
            for(int i = 0; i < listSizes.size();i++)
            {
                Camera.Size size = listSizes.get(i);
                if((size.height > heightMax) && (size.width > widthMax))
                {
                    heightMax = size.height;
                    widthMax = size.width;
                }
            }

            // The target is lowered only when the camera's best size falls short in one of the two
            // dimensions. With a best size of 960x540 the target becomes 960x540. With 1920x1080
            // it stays 1280x720.
            if((widthMax < TARGET_IMG_WIDTH) || (heightMax < TARGET_IMG_HEIGHT))
            {
                TARGET_IMG_WIDTH = widthMax;
                TARGET_IMG_HEIGHT = heightMax;
            }

            // Parameters have to be applied before the surface is attached and the preview is
            // started, so the first frames already have the chosen size and rotation.
            configureCameraParameters(cameraParams, TARGET_IMG_WIDTH, TARGET_IMG_HEIGHT);

            //Sets the SurfaceHolder to be used for a picture preview
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Opens the camera only if none is held, so repeated creation callbacks reuse the open
     * instance.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The Surface has been created, acquire the camera and tell it where to draw.

        if (camera == null)
        {
            try
            {
                camera = Camera.open();
                camera.setPreviewDisplay(holder);

                camera.setPreviewCallback(new Camera.PreviewCallback()
                {
                    public void onPreviewFrame(byte[] coloredData, Camera camera)
                    {
                    	// Check orientation and call SDK function accordingly
                        if(PORTRAIT)
                        {
                            byte[] rotated = rotateRawImageToPortrait(coloredData, TARGET_IMG_WIDTH, TARGET_IMG_HEIGHT);
                            if(rotated != null)
                            {
                                sdkManager.evaluateFrame(rotated,TARGET_IMG_WIDTH,TARGET_IMG_HEIGHT);
                            }
                        }
                        else if(LANDSCAPE_RIGHT)
                        {
                            // Reverses the buffer in place, so the same array that the camera
                            // delivered is what the SDK receives.
                            rotateRawImageToLandscapeRight(coloredData, TARGET_IMG_WIDTH, TARGET_IMG_HEIGHT);
                            sdkManager.evaluateFrame(coloredData, TARGET_IMG_WIDTH, TARGET_IMG_HEIGHT);
                        }
                        else
                        {
                        	sdkManager.evaluateFrame(coloredData, TARGET_IMG_WIDTH, TARGET_IMG_HEIGHT);
                        }
                    }
                });
            }
            catch (Exception exception)
            {
                // Releasing on failure and clearing the field lets a later surfaceCreated try to
                // open the camera again.
                if (camera != null)
                {
                    camera.release();
                    camera = null;
                }
                Log.d(TAG, "Error creating camera preview: "+exception.getMessage());
            }
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Surface will be destroyed when we return, so stop the preview.
        if (camera != null)
        {
            // The preview is stopped and the callback removed before release, so no frame is
            // delivered to a released camera. Nulling the field makes the next surfaceCreated open
            // the camera again.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Chooses the frame-rate range, display rotation, orientation flags, preview size, scene mode
     * and focus, then applies all of it with one setParameters call at the end.
     */
    protected void configureCameraParameters(Camera.Parameters cameraParams, int targetWidth, int targetHeight)
    {
        List<int[]> listFR = cameraParams.getSupportedPreviewFpsRange();
        int frameMax = 0, frameMin = 0;

        // Keeps the range with the highest maximum, and because of >= a later tie wins. For
        // example, [15000,30000] followed by [30000,30000] gives 30000 to 30000.
        for(int i = 0; i < listFR.size();i++)
        {
            int tempFrameMax = listFR.get(i)[1];

            Log.i("LCV", "FrameRates: " + listFR.get(i)[0] + "->" + listFR.get(i)[1]);
            if(tempFrameMax >= frameMax)
            {
                frameMax = tempFrameMax;
                frameMin = listFR.get(i)[0];
            }
        }

        cameraParams.setPreviewFpsRange(frameMin, frameMax);

        Orientation orientation = SystemManager.Instance().getOrientation();

        int angle;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The display rotation only chooses which switch runs. Both switches map each orientation
        // to the same angle and flags: portrait 90, upside-down portrait 270, landscape left 0 and
        // landscape right 180.
        switch (display.getRotation()) {
            case Surface.ROTATION_0: // This is display orientation
                switch(orientation)
                {
                    case PORTRAIT:
                        angle = 90;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = true;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case PORTRAIT_UPSIDEDOWN:
                        angle = 270;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = true;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case LANDSCAPE_LEFT:
                        angle = 0;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = false;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case LANDSCAPE_RIGHT:
                        angle = 180;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = false;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = true;
                        break;
                    // An unrecognised orientation gets 90 degrees but leaves both flags as they
                    // were, so the frame callback keeps the previous rotation choice.
                    default:
                        angle = 90;
                        break;
                }
                break;
            default:
                switch(orientation)
                {
                    case PORTRAIT:
                        angle = 90;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = true;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case LANDSCAPE_LEFT:
                        angle = 0;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = false;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case PORTRAIT_UPSIDEDOWN:
                        angle = 270;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = true;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = false;
                        break;
                    case LANDSCAPE_RIGHT:
                        angle = 180;
                        cameraParams.setPreviewSize(targetWidth, targetHeight);
                        PORTRAIT = false;// Set a boolean accordingly to know which callback to use
                        LANDSCAPE_RIGHT = true;
                        break;
                    default:
                        angle = 90;
                        break;
                }
        }


        // Nexus 5X: rotate the preview by an extra 180 degrees
        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
            angle = angle + 180;
            angle = angle % 360;
        }

        camera.setDisplayOrientation(angle);
        // Set again here so the default orientation case, which skips it in the switch, still gets
        // the target preview size.
        cameraParams.setPreviewSize(targetWidth, targetHeight);

        // fast-fps-mode: undocumented, device specific setting for a higher preview frame rate
        cameraParams.set("fast-fps-mode",1);
        List<String> sceneModeList = cameraParams.getSupportedSceneModes();
        if (sceneModeList != null) {
            // ACTION is preferred over SPORTS. If neither is supported, or the camera returns no
            // list at all, the scene mode is left unchanged.
            if (sceneModeList.contains(Camera.Parameters.SCENE_MODE_ACTION))
            {
                cameraParams.setSceneMode(Camera.Parameters.SCENE_MODE_ACTION);
                Log.i(TAG, "Set camera mode to ACTION.");
            }
            else if (sceneModeList.contains(Camera.Parameters.SCENE_MODE_SPORTS))
            {
                cameraParams.setSceneMode(Camera.Parameters.SCENE_MODE_SPORTS);
                Log.i(TAG, "Set camera mode to SPORTS.");
            }
            else
            {
                Log.i(TAG, "No desired camera mode available. Use default mode.");
            }
        }


        // Switch on auto-focus of the camera
        List<String> focusModeList = cameraParams.getSupportedFocusModes();
        if (focusModeList != null && focusModeList.contains(focusMode)) {
            cameraParams.setFocusMode(focusMode);
        }

        // Focus-area coordinates run from -1000 to 1000 on each axis, so this rectangle covers the
        // left half of the frame at the highest weight. It is set only on cameras that support at
        // least one focus area.
        Rect focusRect = new Rect (-1000, -1000, 0 , 1000);
        if (cameraParams.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> mylist = new ArrayList<Camera.Area>();
            mylist.add(new Camera.Area(focusRect,1000));
            cameraParams.setFocusAreas(mylist);
        }



        camera.setParameters(cameraParams);
    }

    /**
     * Reverses the image in place. The first width*height bytes, the luminance plane, are mirrored
     * end to end, which turns the image by 180 degrees.
     */
    private void rotateRawImageToLandscapeRight(byte[] imageDataToRotate, int imageWidth, int imageHeight)
    {
        //Y data
        for(int i = 0;i< (imageWidth*imageHeight)/2;i++)
        {
            byte b = imageDataToRotate[i];
            imageDataToRotate[i]=imageDataToRotate[(imageWidth*imageHeight)-1-i];
            imageDataToRotate[(imageWidth*imageHeight)-1-i]=b;

        }

        int j = 0;

        //U/V data
        for(int i = imageWidth*imageHeight;i< imageWidth*imageHeight*10/8;i=i+2)
        {
            byte bu = imageDataToRotate[i];
            byte bv = imageDataToRotate[i+1];
            imageDataToRotate[i+1]=imageDataToRotate[imageDataToRotate.length-1-j];
            imageDataToRotate[i]=imageDataToRotate[imageDataToRotate.length-2-j];
            imageDataToRotate[imageDataToRotate.length-1-j]=bv;
            imageDataToRotate[imageDataToRotate.length-2-j]=bu;
            j=j+2;
        }
    }

    /**
     * Allocates a new buffer of width*height*3/2 bytes and fills its first width*height bytes by
     * reading each source column from the bottom row up. For example, luminance rows [a b] and [c
     * d] become c a d b, that is, rows [c a] and [d b].
     */
    private byte[] rotateRawImageToPortrait(byte[] imageDataToRotate, int imageWidth, int imageHeight)
    {
        byte[] rotatedImage = new byte[(imageWidth*imageHeight) *3/2];
        int n = 0;
        for   ( int x = 0; x < imageWidth; x++) {
            for ( int y = imageHeight - 1; y >= 0; y--) {
                rotatedImage[n] = imageDataToRotate[(y*imageWidth)+x];
                n++;
            }
        }
        return rotatedImage;
    }

}
