/*
 * Lists the supported image widths, each carrying its pixel count, with 0 standing for an unknown
 * width.
 */
package com.bosch.mip.data;

public enum  SupportedImageWidth {
    IMAGE_WIDTH_UNKNOWN(0),
    IMAGE_WIDTH_1920(1920),
    IMAGE_WIDTH_1280(1280),
    IMAGE_WIDTH_960(960),
    IMAGE_WIDTH_720(720),
    IMAGE_WIDTH_640(640);
    
    private final int width;

    SupportedImageWidth(int width)
    {
        this.width = width;
    }

    /**
     * Returns the pixel count, e.g. 640 for IMAGE_WIDTH_640.
     */
    public int getValue()
    {
        return this.width;
    }
}
