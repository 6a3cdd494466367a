package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.velravik.android.api.LaneInfoHelper.LaneObject;
import de.velravik.android.api.LaneInfoHelper.LaneObjectEnum;
import de.velravik.config.BuildConfig;
import de.velravik.maptrip.R;

import java.util.List;

/** This class is used for building a complete lane info image out of several light weight single images.
 */
public class LaneInfoBitmap {

	private Context mContext = null;
	private MultiBitmap multiBitmap = null;

	private int m_LaneInfoDividerWidth, m_LaneInfoArrowWidth, m_LaneInfoHeight;
	
	private boolean useAlternativeIcons = false;
	
	/** Constructor */
	public LaneInfoBitmap(Context context)  {
		mContext = context;
		// Without a context the lane metrics stay at 0.
		if (mContext == null)
			return;

		Resources r = mContext.getResources();
		
		// the sample bitmaps are only decoded to read the divider and arrow metrics
		Bitmap bmpDividerTmp = BitmapFactory.decodeResource(r,
				R.drawable.ic_laneinfo_line1);
		Bitmap bmpArrowTmp = BitmapFactory.decodeResource(r,
				R.drawable.ic_laneinfo_ar_0);
		
		m_LaneInfoDividerWidth = bmpDividerTmp.getWidth();
		m_LaneInfoArrowWidth = bmpArrowTmp.getWidth();
		// The divider sample sets the height, so every lane in the result shares one height.
		m_LaneInfoHeight = bmpDividerTmp.getHeight();
		
		bmpDividerTmp.recycle();
		bmpArrowTmp.recycle();
	}

	/** Creates a lane info image for the given parametrization
	 * @param  list	List of LaneObjects containing lane information
	 * @return  the lane info image or null if there was an error
	 */
	public Bitmap getLaneInfoBitmap(List<LaneObject> list ) {
		
		if (list == null)
			return null;
		
		if (list.size() == 0)
			return null;
		
		Resources r = mContext.getResources();
		int total_width = 0;
		int source_width = 0;

		// Here we calculate the total_width of the resulting image
		// and the width of every single lane object
		
		int[] actual_lane_bitmap_width = new int[list.size()];
		int i = 0;
		
		// Arrows take the arrow width and every other object the divider width; e.g. arrow,
		// divider, arrow with widths 40 and 10 gives total_width 90.
		for (LaneObject currentLaneObject : list) {
			if (currentLaneObject.getObject() == LaneObjectEnum.ARROW ) {
				source_width = m_LaneInfoArrowWidth;
				actual_lane_bitmap_width[i++] = source_width; 
			} else {
				source_width = m_LaneInfoDividerWidth;
				actual_lane_bitmap_width[i++] = source_width;
			}
			total_width += source_width;
		}
		
		try {
			// This is the background bitmap of a single lane
			Bitmap laneInfoBg = BitmapFactory.decodeResource(r, useAlternativeIcons ? R.drawable.ic_laneinfo_background_alt : R.drawable.ic_laneinfo_background);
			
			// Bitmap.getConfig() can return null for some pixel formats, so ARGB_8888 is used
			// then.
			Bitmap.Config config = laneInfoBg.getConfig();
			if(config == null) {
				config = Bitmap.Config.ARGB_8888;
			}

			multiBitmap = new MultiBitmap(total_width, m_LaneInfoHeight, config);

			// Dividers get only the left part of the background, as wide as a divider.
			Bitmap laneInfoBgPart = Bitmap.createBitmap(laneInfoBg, 0, 0, m_LaneInfoDividerWidth, laneInfoBg.getHeight());
			
			int actual_x=0, actual_lane=0;

			// ... and we examine all treatable lane objects for adding them to the base bitmap
			for (LaneObject currentLaneObject : list) {
				// Drawing order per lane is background, all glow images, then unhighlighted, then
				// highlighted images, so highlighted ones end up on top.
				int types = currentLaneObject.getType().length;

				// first draw the background
				if (currentLaneObject.getObject() == LaneObjectEnum.DIVIDER) 
				{
					multiBitmap.add(laneInfoBgPart, actual_x, 0);
				} 
				else 
				{
					multiBitmap.add(laneInfoBg, actual_x, 0);
				}
				
				// iterate over all available types
				for (int t = 0; t < types; t++)
				{
					// first add all glow resources
					int resId = getLaneInfoResource(currentLaneObject.getObject(),
							currentLaneObject.getType(t),
							currentLaneObject.isHighlighted(t),
							true);
					multiBitmap.addResource(r, resId, actual_x, 0);
				}

				// iterate over all available types
				for (int t = 0; t < types; t++)
				{
					// then add all non highlighted resources
					if(!currentLaneObject.isHighlighted(t))
					{
						int resId = getLaneInfoResource(currentLaneObject.getObject(),
								currentLaneObject.getType(t),
								currentLaneObject.isHighlighted(t),
								false);
						
						multiBitmap.addResource(r, resId, actual_x, 0);
					}
				}

				// iterate over all available types
				for (int t = 0; t < types; t++)
				{
					// then add all highlighted resources
					if(currentLaneObject.isHighlighted(t))
					{
						int resId = getLaneInfoResource(currentLaneObject.getObject(),
								currentLaneObject.getType(t),
								currentLaneObject.isHighlighted(t),
								false);
						
						multiBitmap.addResource(r, resId, actual_x, 0);
					}
				}
				
				// Advance by this lane's own width so lanes sit side by side without gaps.
				actual_x += actual_lane_bitmap_width[actual_lane++]; 
			}

			// The returned bitmap belongs to multiBitmap and is freed by recycle() together with
			// the decoded parts.
			return multiBitmap.getBitmap();
		} catch (Exception e) {
			// Any failure, such as a missing drawable, yields null; the trace is printed only in
			// debug builds.
			if(BuildConfig.isDebug())
				e.printStackTrace();
		}
		
		return null;
	}
	
	public void recycle()
	{
		if(multiBitmap != null)
			multiBitmap.recycle();
	}
	
	public void setAlternativeIcons(boolean value)
	{
		useAlternativeIcons = value;
	}

	// Looks up the drawable id of the lane info image by its name
	private int getLaneInfoResource(LaneObjectEnum laneObjectEnum, int type, boolean highlighted, boolean isGlow)
	{

		// Names are ic_laneinfo_ plus ba_, ma_ or ar_ and the type for arrows, line and the type
		// for dividers, then _alt if set; e.g. a highlighted arrow of type 3 gives
		// ic_laneinfo_ma_3.
		StringBuffer sb = new StringBuffer("ic_laneinfo_");
		if (laneObjectEnum == LaneObjectEnum.ARROW) {
			if(isGlow)
				sb.append("ba_");
			else
				sb.append(highlighted?"ma_":"ar_");
		} else
			sb.append("line");
			
			// Runs for arrows and dividers alike.
			sb.append(type);
		
		if(useAlternativeIcons)
				sb.append("_alt");
		
		// getIdentifier returns 0 when no drawable of that name exists.
		return mContext.getResources().getIdentifier(sb.toString(), "drawable", mContext.getPackageName());
	}
}
