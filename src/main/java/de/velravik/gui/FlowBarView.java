/*
 * Draws traffic flow along a route as one thick line of coloured segments, scaled so a chosen
 * length fills the view's width, or its height when vertical. setFlowData and setLimit store
 * values and request a redraw. onMeasure records the view size and calls init, which derives the
 * stroke thickness from the cross dimension and picks day or night colours. onDraw then lays the
 * segments end to end, and draws nothing until setFlowData has supplied a non-null list.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.route.FlowData;
import de.velravik.maptrip.apihelper.route.FlowDataType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FlowBarView extends View {

	/**
	 * With android:orientation, the vertical setting is stored as the value 1, which this string
	 * is compared against.
	 */
	private static final String VERTICAL = "1";
	private int strokeWidth = 0;
    private boolean verticalOrientation = false;
    private int width = 0;
    private int height = 0;
    
	/**
	 * Total route length and optional display cap; -1 marks them unset, and a cap above zero
	 * replaces the total as the length that fills the bar.
	 */
	private double flowLength = -1;
	private double flowLengthLimit = -1;
	
	private ArrayList<FlowData> flowData = null;
	private Paint paintGreen = new Paint();
	private Paint paintRed = new Paint();
	private Paint paintYellow = new Paint();
	private Paint paintBlack = new Paint();
	
	private boolean showLengthInfoOnBar = false;
	
	public FlowBarView(Context context) {		
		super(context);
	}

	public FlowBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The android:orientation attribute wins; the styleable value at index 0 is read only when
		// that attribute is absent.
		showLengthInfoOnBar = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showLength", false);
		String orientation = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation");
    	if (orientation != null)
    		if (orientation.equals(VERTICAL))
    			verticalOrientation = true;
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowBarView);
    	if (orientation == null) {
	    	String vertical = a.getString(0);
	    	if (vertical != null) 
	    		if (vertical.equals(VERTICAL))
	    			verticalOrientation = true;
    	}
    	a.recycle();		
	}

	public FlowBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if (flowData == null){
			Timber.d("FLOWDATA IS NULL");
			super.onDraw(canvas);
			return;
		}
		
		// Example: width 300 and a cap of 15000 give lengthFactor 0.02, so a 5000 segment spans
		// 100 pixels.
		float maxlength = (float)(flowLengthLimit > 0 ? flowLengthLimit : flowLength);
		
		Timber.d("maxlength: %s", maxlength);
		
		float lengthFactor = (float) width / maxlength;
		
		Timber.d("lengthFactor: %s", lengthFactor);
		if(verticalOrientation){
			lengthFactor = (float) height / maxlength;
        }	
		
		Timber.d("lengthFactor: %s", lengthFactor);
		
		// The stroke is as thick as the bar, so placing the line at half the thickness centres it
		// across the bar.
		int offset = strokeWidth / 2;
		
		Timber.d("offset: %s", offset);
		
		// An empty list becomes one green segment of the full length; this changes only the view's
		// own copy, which then stays non-empty for later draws.
		if(	flowData.size() == 0 ){
			flowData.add(new FlowData(flowLength, FlowDataType.GREEN, false));
		}
		float prevLength = 0;
		for(FlowData data : flowData){
			if(prevLength > maxlength){
				Timber.d("%s > %s", prevLength,maxlength);
				break;
			}
			Paint p;
			if(data.color == FlowDataType.GREEN){
				p = paintGreen;
			}else if(data.color == FlowDataType.RED){
				p = paintRed;
			}else if(data.color == FlowDataType.YELLOW){
				p = paintYellow;
			}else{
				p = paintGreen;
			}
			// posOnRoute is used as each segment's length, not an absolute position: segments
			// follow each other from prevLength and are clipped at maxlength. Lengths 4000, 3000
			// and 9000 with maxlength 15000 draw 0-4000, 4000-7000 and 7000-15000, and the loop
			// stops there.
			float endPos = (float)(prevLength+data.posOnRoute);
			if(endPos > maxlength){
				endPos = maxlength;
			}
			Timber.d("endpos %s", endPos);
			// Vertical bars grow upward: the route start sits at the bottom edge, where (maxlength
			// - 0) * lengthFactor equals the height.
			if(verticalOrientation) {
				canvas.drawLine(offset, (maxlength - prevLength) * lengthFactor, offset,
						(maxlength - endPos) * lengthFactor, p);
			} else {
				canvas.drawLine(prevLength * lengthFactor, offset, endPos * lengthFactor, offset, p);
			}
			if(endPos >= maxlength){
				break;
			}
			prevLength += data.posOnRoute;
		}
		// Optional scale marks at 5000, 10000 and 15000 units, labelled 5, 10 and 15; marks beyond
		// maxlength fall outside the view.
		if (showLengthInfoOnBar) {
			float step1 = 5000;
			float step2 = 10000;
			float step3 = 15000;

			if(verticalOrientation) {
				canvas.drawText("5", 0, (maxlength - step1) * lengthFactor, paintBlack);
				canvas.drawText("10", 0, (maxlength - step2) * lengthFactor, paintBlack);
				canvas.drawText("15", 0, (maxlength - step3) * lengthFactor, paintBlack);
			} else {
				canvas.drawText("5", step1 * lengthFactor, strokeWidth, paintBlack);
				canvas.drawText("10", step2 * lengthFactor, strokeWidth, paintBlack);
				canvas.drawText("15", step3 * lengthFactor, strokeWidth, paintBlack);
			}
		}
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		init();
	}	

	public void setFlowData(List<FlowData> flowData, double length, double lengthLimit) {
		Timber.d("setFlowData length %f limit %f",length,lengthLimit);
		this.flowLengthLimit = lengthLimit;
		if(flowData!=null) {
			// The list is copied, so the empty-list padding in onDraw never alters the caller's
			// list.
			this.flowData = new ArrayList<FlowData>(flowData);
		} else {
			this.flowData = null;
		}
		this.flowLength = length;
		invalidate();
	}
	public void setLimit(double lengthLimit) {
		this.flowLengthLimit = lengthLimit;
		invalidate();
	}
	private void init() {
        // Thickness is the dimension across the bar, the height when horizontal and the width when
        // vertical; a changed value triggers a redraw.
        int strokeWidth = height;
        if(verticalOrientation)
            strokeWidth = width;

        if (this.strokeWidth != strokeWidth)
            invalidate();
        this.strokeWidth = strokeWidth;
        
        // Night colours are used in night mode and also while the map API is not initialized;
        // colours are only refreshed here, so a day/night switch appears after the next measure
        // pass.
        if (!ApiHelper.Instance().isApiInitialized() || Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
        	paintRed.setColor(getResources().getColor(R.color.traffic_flow_slow_night));
        	paintGreen.setColor(getResources().getColor(R.color.traffic_flow_fast_night));
        	paintYellow.setColor(getResources().getColor(R.color.traffic_flow_medium_night));
        }else {
        	paintRed.setColor(getResources().getColor(R.color.traffic_flow_slow));
        	paintGreen.setColor(getResources().getColor(R.color.traffic_flow_fast));
        	paintYellow.setColor(getResources().getColor(R.color.traffic_flow_medium));
        }
        paintRed.setStrokeWidth(this.strokeWidth);
        paintGreen.setStrokeWidth(this.strokeWidth);
        paintYellow.setStrokeWidth(this.strokeWidth);
        paintBlack.setColor(Color.BLACK);
        paintBlack.setTextSize(this.strokeWidth);
        paintBlack.setStrokeWidth(1);
        paintBlack.setStyle(Paint.Style.FILL);
    }
}
