/*
 * Drives a timed vehicle warning: each accepted warning restarts two independent timeout chains,
 * one that flashes a visual warning to listeners and then cancels it, and one that asks listeners
 * to play the configured sound a fixed number of times. The shared state is the current warning
 * type and value plus two countdown counters, which the timeout callbacks decrement and use to
 * reschedule themselves. buildDialog separately turns a warning type and value into a tappable
 * dialog with the matching image and formatted value. uninit drops listeners, timers and the
 * sound, and a later setVehicleWarningValues recreates the timers.
 */
package de.velravik.maptrip.map;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.gui.AppDialog;
import de.velravik.maptrip.R;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Scoped as a singleton for injection, so all injected users share one warning state and one
 * listener list.
 */
@Singleton
public class VehicleWarner {
	/**
	 * Number of sound requests per warning; counted down by the acoustic timeout.
	 */
	private static final int VEHICLEWARNING_CNT = 5;
	/**
	 * Delay between visual steps, except the 2800 wait before the final "on" step.
	 */
	private static final int FLASHINGPERIOD = 700;
	/**
	 * Delay between acoustic requests.
	 */
	private static final int RINGRINGPERIOD = 1300;

	private TimeoutHandler acousticWarningTimeout = null;
	/**
	 * Sound requests left; reset to VEHICLEWARNING_CNT on each accepted warning, and the chain
	 * stops once it falls below zero.
	 */
	private int acousticwarningrepeatcount = 0;
	private TimeoutHandler visualWarningTimeout = null;
	/**
	 * Visual steps left; set to 3 per warning, where odd values mean show, even values mean hide
	 * and 0 means send the cancel.
	 */
	private int visualwarningrepeatcount = 0;
	/**
	 * Null until the first accepted warning; passed along with every visual callback.
	 */
	private VehicleWarningType warningType = null;
	private double warningValue = 0;
	/**
	 * Handed to listeners on each acoustic callback; null until setAcousticSignal is called and
	 * again after uninit.
	 */
	private AssetFileDescriptor afd;

	/**
	 * Listeners are notified in insertion order; addListener skips null and duplicates.
	 */
	private Vector<VehicleWarnerListener> listeners = new Vector<VehicleWarnerListener>();

	@Inject
	public VehicleWarner() {
		// Timers exist from construction, so setVehicleWarningValues can start them at once.
		initTimeoutHandler();
	}


	public void addListener(VehicleWarnerListener listener) {
		if (listener == null)
			return;
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	/**
	 * Returns null for NOTHING and HIGHWAY_WRONG_DIRECTION, so callers must check the result;
	 * otherwise it returns a dialog that is not yet shown and that closes when its content is
	 * tapped.
	 */
	public Dialog buildDialog(final Context context, VehicleWarningType vehWarningType, final double value) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		final Dialog dialog = new AppDialog(context, R.style.Theme_Transparent);

		// A null type throws NullPointerException at this switch.
		switch (vehWarningType) {
			case NOTHING:
				return null;
			case BUS:
			case TRUCK:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_truck);
				break;
			case TAXI:
			case CAR:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_car);
				break;
			// The value is divided by 1000 and truncated: 11500 shows "11".
			case TRUCK_AXLE_WEIGHT:
				view = inflater.inflate(R.layout.veh_warning_axle_weight,
						null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_axle_weight);
				((TextView) view.findViewById(R.id.value)).setText("" + (int) (value / 1000.0));
				break;
			case TRUCK_EXPLOSIVE_MATERIAL:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_explosive);
				break;
			case TRUCK_GENERAL_HAZARDOUS_MATERIAL:
			case TRUCK_HAZARDOUS_ALL_CLASSES:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_general);
				break;
			case TRUCK_HARMFUL_TO_WATER:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_water);
				break;
			// Width and length values are truncated: 2.55 shows "2".
			case TRUCK_WIDTH:
				view = inflater.inflate(R.layout.veh_warning_width, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_width);
				((TextView) view.findViewById(R.id.value)).setText(Integer
						.toString((int) value));
				break;
			case TRUCK_LENGTH:
				view = inflater.inflate(R.layout.veh_warning_length,
						null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_length);
				((TextView) view.findViewById(R.id.value)).setText(Integer
						.toString((int) value));
				break;
			case TRUCK_HEIGHT:
				int tenths, whole;
				// Rounds to one decimal and splits it: 3.96 gives tenths 40, shown as "4" and ",0";
				// 3.84 gives 38, shown as "3" and ",8".
				tenths = (int) (10.0 * value + 0.5);
				whole = tenths / 10;
				view = inflater
						.inflate(R.layout.veh_warning_height, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning_height);
				((TextView) view.findViewById(R.id.value_1)).setText(Integer
						.toString(whole));
				((TextView) view.findViewById(R.id.value_2)).setText(","
						+ Integer.toString(tenths - whole * 10));
				break;
			// Shows value/1000 with one decimal and a "t" suffix, formatted in the default locale:
			// 7500 gives "7.5t".
			case TRUCK_WEIGHT:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning);
				((TextView) view.findViewById(R.id.value)).setText(String
						.format("%.1ft", (value / 1000.0)));
				break;
			case HIGHWAY_WRONG_DIRECTION:
				return null;
			// Any other type gets the generic image and an empty value.
			default:
				view = inflater.inflate(R.layout.veh_warning, null);
				((ImageView) view.findViewById(R.id.image))
						.setImageResource(R.drawable.veh_warning);
				((TextView) view.findViewById(R.id.value)).setText("");
				break;
		}

		// Every case that reaches here has inflated a view.
		dialog.setContentView(view);

		// Handle Tap on View for closing the Dialog
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					// Dismiss failures are swallowed so that a tap never throws out of the click
					// handler.
					try {
						dialog.dismiss();
					} catch (Exception e) {
						; // ignore
					}

				}
			}
		});
		return dialog;
	}

	public void removeListener(VehicleWarnerListener listener) {
		if (listener == null)
			return;
		listeners.remove(listener);

	}

	public void setAcousticSignal(AssetFileDescriptor signal) {
		this.afd = signal;
	}

	/**
	 * Ignores NOTHING, CAR and TAXI; any other type restarts both the visual and the acoustic
	 * sequence from its first step, even when it repeats the current warning.
	 */
	public void setVehicleWarningValues(VehicleWarningType vehWarningType,
										double value) {
		Timber.d("showVehicleWarning " + vehWarningType + " value " + value);

		if (vehWarningType == VehicleWarningType.NOTHING)
			return;

		if (vehWarningType == VehicleWarningType.CAR || vehWarningType == VehicleWarningType.TAXI) {
			Timber.d("no warning for taxi or car ");
			return;
		}

		// only cancel the old warning if it differs from the new one
		if (vehWarningType == warningType && value == warningValue)
			;
		else {
			// cancel old warning
			for (VehicleWarnerListener l : listeners) {
				// Cancels the previous warning with its old type and value; on the first call
				// these are null and 0.
				l.onVehicleWarning(false, true, warningType, warningValue);
			}
		}

		// set new values
		acousticwarningrepeatcount = VEHICLEWARNING_CNT;
		// Three visual steps (on, off, on), then a cancel call when the count reaches 0.
		visualwarningrepeatcount = 3;
		warningType = vehWarningType;
		warningValue = value;

		// uninit nulls the timers, so they are rebuilt here before use.
		if(visualWarningTimeout==null || acousticWarningTimeout==null){
			initTimeoutHandler();
		}

		// Both chains fire almost at once and then reschedule themselves independently.
		visualWarningTimeout.start(1);
		acousticWarningTimeout.start(1);

	}

	/**
	 * The object stays usable afterwards, because setVehicleWarningValues rebuilds the timers;
	 * listeners must be added again.
	 */
	public void uninit() {
		listeners.clear();

		if (visualWarningTimeout != null) {
			visualWarningTimeout.reset();
			visualWarningTimeout = null;
		}

		if (acousticWarningTimeout != null) {
			acousticWarningTimeout.reset();
			acousticWarningTimeout = null;
		}
		afd = null;
	}

	//
	// private methods
	//

	private void broadcastAcousticWarningToListeners(boolean b) {
		// Every listener gets the same afd, which may be null.
		for (VehicleWarnerListener l : listeners) {
			l.onVehicleWarningAcoustic(b,afd);
		}
	}



	/**
	 * Trace with count 3: 3 shows and waits 700; 2 hides and waits 2800; 1 shows and waits 700; 0
	 * sends the cancel, the count reaches -1 and the timer stops.
	 */
	private void initTimeoutHandler(){
		visualWarningTimeout = new TimeoutHandler(
				new TimeoutHandlerListener() {
					public void timeout() {
						Timber.d("VisualWarnerTimeout count:" + visualwarningrepeatcount);
						// inform listeners
						if (visualwarningrepeatcount > 0) {
							for (VehicleWarnerListener l : listeners) {
								l.onVehicleWarning(visualwarningrepeatcount % 2 == 1, false,warningType, warningValue);
							}
						} else {
							for (VehicleWarnerListener l : listeners) {
								l.onVehicleWarning(false,true, warningType, warningValue);
							}
						}

						// restart the timeout
						visualwarningrepeatcount--;
						if (visualwarningrepeatcount < 0) {
							visualWarningTimeout.stop();
							// Clamped back to 0 so that the next warning starts from a known
							// value.
							visualwarningrepeatcount = 0;
						} else if (visualwarningrepeatcount == 1) {
							visualWarningTimeout.start(2800);
						} else {
							visualWarningTimeout.start(FLASHINGPERIOD);
						}
					}
				});

		// Trace with count 5: sound is requested at 5, 4, 3, 2 and 1, each followed by a
		// RINGRINGPERIOD wait; the timeout at 0 only stops the chain.
		acousticWarningTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
			public void timeout() {
				Timber.d("AcoustivWarnerTimeout count" + acousticwarningrepeatcount);
				if (acousticwarningrepeatcount > 0) {
					broadcastAcousticWarningToListeners(true);
				}
				// restart the timeout
				acousticwarningrepeatcount--;
				if (acousticwarningrepeatcount < 0) {
					acousticWarningTimeout.stop();
					acousticwarningrepeatcount = 0;
				} else {
					acousticWarningTimeout.start(RINGRINGPERIOD);
				}
			}
		});

	}

}
