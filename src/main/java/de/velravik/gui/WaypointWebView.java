/*
 * WebView that loads a waypoint's detail page from its htmlUrl user attribute, with width, vnrPnr
 * and display dpi query parameters appended.
 */
package de.velravik.gui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Waypoint;
import de.velravik.resource.ResourceManager;

public class WaypointWebView extends WebView {

	private String url = "";

	public WaypointWebView(Context context) {
		super(context);
	}

	public WaypointWebView(Context context, Waypoint waypoint) {
		super(context);
		setWaypoint(waypoint);
	}

	public WaypointWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WaypointWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaypoint(Waypoint waypoint) {
		setWaypoint(waypoint, "100%");
	}

	public void setWaypoint(Waypoint waypoint, String width) {
		if (waypoint == null)
			return;

		String poiUrl = createPoiDetailUrl(waypoint, width);
		// An empty URL means the waypoint has no htmlUrl, so nothing is loaded and the current
		// page stays.
		if (poiUrl.length() > 0) {
			// Overview mode with a wide viewport fits the page to the view width.
			getSettings().setLoadWithOverviewMode(true);
			getSettings().setUseWideViewPort(true);

			//Apply Autoscaling on KitKat and up for fonts in the HTML5 document
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

			loadUrl(poiUrl);
		}
	}

	private String createPoiDetailUrl(Waypoint poi, String width) {
		String result = "";
		result = poi.getUserAttribute("htmlUrl");
		if (result.length() > 0) {
			int dpi = ApiHelper.Instance().getDisplayInfo().getDisplayDPI();
			String param1 = Integer.valueOf(dpi).toString();
			// Parameters are joined only with &, never ?; for example base?id=5 with width 100%
			// and 320 dpi becomes base?id=5&width=100%&vnrPnr=...&dpi=320.
			result = result + "&width="+width+"&vnrPnr=" + ResourceManager.Instance().getVnrPnr()+"&dpi=" + param1;

		}
		return result;
	}
}
