/*
 * Started service that puts a draggable overlay window on screen: a red vertical panel with a map
 * view on top and a Stop button below. Dragging the map view moves the window. Stop removes the
 * overlay and stops the service, and onDestroy removes the overlay only if it is still attached.
 * The touch listener moves the window by changing the same layout-params object the window was
 * added with, not a copy of it.
 */
package de.velravik.maptrip;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import de.velravik.android.api.IwMapView;

public class FloatingNavigationService extends Service {

	WindowManager wm;
	LinearLayout ll;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		ll = new LinearLayout(this);
		ll.setBackgroundColor(Color.RED);

		LinearLayout.LayoutParams llParameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 400);

		ll.setLayoutParams(llParameter);
		ll.setOrientation(LinearLayout.VERTICAL);

		final IwMapView mapView = new IwMapView(this);

		mapView.setTouchEnabled(false);

		mapView.setLayoutParams(new LinearLayout.LayoutParams(400, 400));

		ll.addView(mapView);

		// A 500 by 800 pixel phone-type window; FLAG_NOT_FOCUSABLE keeps key input away from it.
		final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(
				500, 800, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// With centre gravity, x and y are offsets from the screen centre, so 0, 0 starts the
		// window centred.
		parameters.gravity = Gravity.CENTER;
		parameters.x = 0;
		parameters.y = 0;

		final Button bt = new Button(this);
		bt.setText("Stop");

		bt.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ll.addView(bt);

		wm.addView(ll, parameters);

		mapView.setOnTouchListener(new View.OnTouchListener() {

			WindowManager.LayoutParams updatedParameters = parameters;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = updatedParameters.x;
					y = updatedParameters.y;

					pressedX = event.getRawX();
					pressedY = event.getRawY();

					break;
				case MotionEvent.ACTION_MOVE:
					// The new position is the start position plus the pointer's travel: a window
					// at x 0, pressed at raw x 300 and moved to 350, gets x 50.
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

					wm.updateViewLayout(ll, updatedParameters);
				default:
					break;
				}

				return false;
			}
		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The overlay is removed here, or in onDestroy if it is still shown.
				wm.removeView(ll);

				FloatingNavigationService.this.stopSelf();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// getParent is null once the Stop button has removed the view, which keeps removeView from
		// running twice.
		if (ll != null && ll.getParent() != null) {
			wm.removeView(ll);
		}

		this.stopSelf();
	}
}
