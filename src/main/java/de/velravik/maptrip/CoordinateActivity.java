/*
 * Lets the user enter a WGS84 longitude/latitude pair with E/W and N/S toggles and checks the
 * range. It converts the pair to internal coordinates and tries a reverse geocode for one nearest
 * address, then passes a waypoint to the favorites, itinerary or map screen, chosen by two global
 * flags. onCreate wires the toggle buttons, the set button and an optional "position" extra that
 * prefills the fields, and onPostResume focuses the latitude field. The toggle listeners and the
 * set handler share only the text of the two prefix views, because the sign is read back from that
 * text and not from the buttons' selected state.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.text.DecimalFormat;

public class CoordinateActivity extends AppActivity {
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When the API check fails, no layout is set, so later lifecycle calls find no views;
        // onPostResume guards against that with its null check.
        if (!Util.checkApiValid(this)) {
            return;
        }

        // set layout resid according to resource manager
        setContentView(ResourceManager.Instance().getCoordinateViewRes());
        setLogo(ActivityName.COORDINATES);

        // Style slot 9 themes the four direction buttons, and -1 means no themed drawable, leaving
        // the layout defaults. A text color list is only applied when a background was found, and
        // a failure while parsing it leaves the text color unchanged.
        int buttonColor = ResourceManager.Instance().getButtonBackgroundDrawableRes(9);
        if (buttonColor != -1) {
        	int [] buttonArray = {R.id.button_n, R.id.button_s, R.id.button_w, R.id.button_e};
        	for (int buttonRes : buttonArray) {
        		Button b = (Button) findViewById(buttonRes);
        		b.setBackgroundResource(buttonColor);
        		int colorState = ResourceManager.Instance().getButtonColorStateListRes(9);
        		if (colorState != -1) {
        			try {
        				ColorStateList colors = ColorStateList.createFromXml(getResources(), getResources().getXml(colorState));
        				b.setTextColor(colors);
        			}
        			catch (Exception e) {
        			}
        		}
        	}
        }

        String title = getString(R.string.menu_coordinate);
        setTitle(title);

        // The same two flags decide in startNavigation where the waypoint goes, so the label
        // matches the action: OK when adding a favorite or stopover.
        if (Globals.ADD_NEW_FAVORITE || Globals.ADD_NEW_STOPOVER) {
            Button button = (Button) findViewById(R.id.button_set);
            button.setText(R.string.ok);
        }

        final EditText coordinateX = (EditText) findViewById(R.id.coordinate_x);
        final EditText coordinateY = (EditText) findViewById(R.id.coordinate_y);
        // E/W prefix text view, for E/W direction selection
        final TextView prefX = (TextView) findViewById(R.id.coordinate_x_pref);
        // N/S prefix text view, for N/S direction selection
        final TextView prefY = (TextView) findViewById(R.id.coordinate_y_pref);

        // init button state
        findViewById(R.id.button_n).setSelected(true);
        // Only the selection highlight is set here; the prefix text comes from the layout. The set
        // handler treats any text other than the W or S string as positive.
        findViewById(R.id.button_e).setSelected(true);

        // if north is selected
        findViewById(R.id.button_n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle updates the prefix text and the highlight of its own pair only. The
                // sign applied later depends on the text, so both must change together.
                prefY.setText(getResources().getString(
                        R.string.dir_n));
                findViewById(R.id.button_n).setSelected(true);
                findViewById(R.id.button_s).setSelected(false);

            }
        });

        // if south is selected
        findViewById(R.id.button_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefY.setText(getResources().getString(
                        R.string.dir_s));
                findViewById(R.id.button_n).setSelected(false);
                findViewById(R.id.button_s).setSelected(true);

            }
        });

        // if west is selected
        findViewById(R.id.button_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefX.setText(getResources().getString(
                        R.string.dir_w));
                findViewById(R.id.button_e).setSelected(false);
                findViewById(R.id.button_w).setSelected(true);

            }
        });

        // if east is selected
        findViewById(R.id.button_e).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefX.setText(getResources().getString(
                        R.string.dir_e));
                findViewById(R.id.button_w).setSelected(false);
                findViewById(R.id.button_e).setSelected(true);

            }
        });

        // Turns the two text fields into a waypoint, but only when both contain non-blank text;
        // otherwise a tap does nothing and shows no message.
        Button button = (Button) findViewById(R.id.button_set);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText coordinateX = (EditText) findViewById(R.id.coordinate_x);
                EditText coordinateY = (EditText) findViewById(R.id.coordinate_y);

            	String x = coordinateX.getText().toString().trim();
                String y = coordinateY.getText().toString().trim();

                if (x.length() > 0 && y.length() > 0) {
                    // accept a comma as decimal separator
                    x = x.replace(",", ".");
                    y = y.replace(",", ".");

                    // Sign multipliers for longitude (pX) and latitude (pY); they stay 1 unless
                    // the prefix shows W or S.
                    int pX = 1;
                    int pY = 1;
                    TextView prefX = (TextView) findViewById(R.id.coordinate_x_pref);
                    TextView prefY = (TextView) findViewById(R.id.coordinate_y_pref);

                    // if user selected west, the direction multiplicator goes
                    // negative
                    // to encode correct direction (eastwards is normally
                    // positive)
                    if (prefX
                            .getText()
                            .equals(getResources().getString(
                                    R.string.dir_w))) {
                        pX = -1;
                    }
                    // if user selected south, the direction multiplicator goes
                    // negative
                    // to encode correct direction (northwards is normally
                    // positive)
                    if (prefY
                            .getText()
                            .equals(getResources().getString(
                                    R.string.dir_s))) {
                        pY = -1;
                    }

                    // X holds longitude and Y latitude. For example, x "13,4" with W and y "52.5"
                    // with N give Position(-13.4, 52.5).
                    Position pos;
                    try{
	                    // Double.valueOf throws on text such as "abc", and the catch turns that
	                    // into the invalid-coordinate dialog instead of a crash.
	                    pos = new Position(pX * Double.valueOf(x), pY * Double.valueOf(y));
                    } catch (Exception e){
						showNoValidCoordinateDialog();
						return;
                    }
                    // The sign from the direction buttons is already applied here, so longitude is
                    // compared against ±180 and latitude against ±90 after the multiplication. A typed minus sign
                    // combines with it: "-5" with W selected becomes +5.
                    if ((pos.getXCoord() > 180 || pos.getXCoord() < -180) || (pos.getYCoord() > 90 || pos.getYCoord() < -90)) {
                    	showNoValidCoordinateDialog();
                    	return;
                    }

                    // From here on, only internal coordinates are used, both for the waypoint and
                    // for the geocoding request.
                    Position internalPos = Projection.WGS84ToInternalCoordinates(pos);

                    Waypoint wpt = new Waypoint();
                    wpt.setPosition(internalPos);

                    String name = CoordinateActivity.this.getResources().getString(R.string.coordinate);
                    // The name puts latitude first and uses the comma-normalized strings without
                    // any direction letter, e.g. "<coordinate label> 52.5 / 13.4".
                    name += " " + y + " / " + x;
                    wpt.setName(name);

                    // check reverse geocoding
                   	Task<Iterable<Waypoint>> gecoTask = Geocoder.getNearestAddressByCount(internalPos, 1);
                    Waypoint geoWpt = null;
                    boolean noReverseGeocodingResult = true;
                    if (gecoTask != null) {
                    	gecoTask.join();
                    	Iterable<Waypoint> it = gecoTask.getResult();
                    	if (it != null) {
                    		if (it.iterator().hasNext()) {
                    			geoWpt = it.iterator().next();
        						noReverseGeocodingResult = false;
                    		}
                    	}
                    }

                    //hide the virtual keyboard
                    SystemManager.Instance().showKeyboard(false, coordinateX);

                    // A found address offers a choice between it and the raw coordinate. With no
                    // result and onboard geocoding, the user is asked whether to continue. Every
                    // other case navigates straight to the typed coordinate.
                    if (geoWpt != null) {
                    	showAfterReverseGeocodingDialog(geoWpt, wpt);
                    }
                    else if (noReverseGeocodingResult && ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD) {
                    	// A final copy is needed so the anonymous positive-button listener can
                    	// reach the waypoint.
                    	final Waypoint wptDialog = wpt;
                        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CoordinateActivity.this);
                        builder.setTitle(R.string.contacts_no_reverse_result_title);
                        builder.setMessage(R.string.contacts_no_reverse_result_message);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startNavigation(wptDialog);
                            }
                        });
                        // Declining only closes the dialog, so the user stays here with the input
                        // kept for correction.
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    else {
                    	// no reverse geocoding result, go on with coordinate
                        startNavigation(wpt);
                    }
                }
            }
        });

        // Prefill from a "position" extra holding internal coordinates. The fields get absolute
        // values and the prefixes carry the sign, e.g. -0.1278 shows "0.1278" with W. A prefix is
        // only switched to W or S, never back, so the layout default remains for positive values.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            Position pos = (Position) params.getSerializable("position");
            //Convert to WGS84
            pos = Projection.internalCoordinatesToWGS84(pos);
            // Up to seven fraction digits with no trailing zeros. The formatter follows the
            // default locale, so it may print a comma, which the set handler converts back to a
            // dot.
            DecimalFormat df = new DecimalFormat("#.#######");

            coordinateX.setText(df.format(Math.abs(pos.getXCoord())));
            coordinateY.setText(df.format(Math.abs(pos.getYCoord())));

            // update E/W TextView according to position
            if (pos.getXCoord() < 0) {
                prefX.setText(getResources().getString(
                        R.string.dir_w));
            }
            // update N/S TextView according to position
            if (pos.getYCoord() < 0) {
                prefY.setText(getResources().getString(
                        R.string.dir_s));
            }
        }
    }

    @Override
    public boolean  onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
        case android.R.id.home:
            // The home button returns to the map screen; CLEAR_TOP removes activities stacked
            // above an existing map instance. The item is still passed to the superclass
            // afterwards.
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
    	}
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        //retrieve the coordinate input textfield and show keyboard
        EditText coordinateY = (EditText) findViewById(R.id.coordinate_y);
        if (coordinateY != null) {
            coordinateY.requestFocus();
        }
        SystemManager.Instance().showKeyboard(true, coordinateY);
    }

    @Override
    public void onResume() {
        // The screen visit is recorded before the superclass resume runs.
        Statistics.Instance().trackActivity("Coordinate");

        super.onResume();
    }

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * wpt is the reverse-geocoded address and mapWpt the typed coordinate; both become buttons,
     * and the tapped one is navigated to. If either is null, it returns without showing anything.
     */
    private void showAfterReverseGeocodingDialog(Waypoint wpt, Waypoint mapWpt) {
    	if (wpt == null || mapWpt == null) return;

        AlertDialog.Builder dialog = AlertDialogBuilderFactory.createAlertDialog(this);
        String title = getString(R.string.contacts_no_reverse_result_title);
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mapclicked_view, null);

        Button addressButton = (Button)view.findViewById(R.id.address_button);
        Button positionButton = (Button)view.findViewById(R.id.position_button);

        int buttonColor = ResourceManager.Instance().getButtonBackgroundDrawableRes(11);
        if (buttonColor != -1) {
        	addressButton.setBackgroundResource(buttonColor);
        	positionButton.setBackgroundResource(buttonColor);
        }

        addressButton.setText(WaypointHelper.getAddressStringWithName(wpt));
        positionButton.setText(WaypointHelper.getAddressStringWithName(mapWpt));

        // the dialog to dismiss is stored as tag of the clicked button
        View.OnClickListener clickHandler = new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		Dialog dlg = (Dialog) view.getTag();
        		dlg.dismiss();
        		Waypoint waypoint_selected;
        		// Any view other than the address button counts as the position button.
        		if (view.getId() == R.id.address_button) {
        			waypoint_selected = wpt;
        		}
        		else {
        			waypoint_selected = mapWpt;
        		}
        		startNavigation(waypoint_selected);
        	}
        };
        addressButton.setOnClickListener(clickHandler);
        positionButton.setOnClickListener(clickHandler);

        // For a geocoded POI, the info text shows the POI name, and the category name replaces the
        // default title.
        if (wpt.getPoiCategory() != null) {
            TextView category = (TextView) view.findViewById(R.id.detail_view_info);
            category.setText(wpt.getName());
            title = wpt.getPoiCategory().getName();
        }

        // Cancel only closes the dialog without navigating, and any exception from dismiss is
        // ignored.
        dialog.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               	try {
            		dialog.dismiss();
            	}
            	catch (Exception e) {
            	}
            }
        });

        dialog.setTitle(title);
        dialog.setView(view);
        // The dialog is built from the factory and not from the builder's own show, so this
        // instance is the one stored in the tags that the click handler dismisses.
        final Dialog dlg =  AlertDialogBuilderFactory.createDialog(dialog);
        addressButton.setTag(dlg);
        positionButton.setTag(dlg);
        // If showing the dialog throws, it is swallowed, and the user stays on the input screen.
        try {
        	dlg.show();
        }
        catch (Exception e) {
        }
    }

    private void showNoValidCoordinateDialog() {
    	// The OK button has a null listener, so it only closes the dialog; any exception from show
    	// is ignored.
    	AlertDialog.Builder  builder = AlertDialogBuilderFactory.createAlertDialog(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.coordinate_not_valid);
		builder.setNeutralButton(R.string.ok, null);
        try {
        	builder.show();
        }
        catch (Exception e) {
        }
	}

    /**
     * The favorite flag is checked first, so when both flags are set the waypoint goes to the
     * favorites save screen. The target receives it in the "waypoint" extra.
     */
    private void startNavigation(Waypoint wpt) {
        Intent intent;
        if (Globals.ADD_NEW_FAVORITE) {
            intent = new Intent(this, FavoritesSaveActivity.class);
        }
        else if (Globals.ADD_NEW_STOPOVER) {
            intent = new Intent(this, ItineraryActivity.class);
        }
        else {
            intent = new Intent(this, MaptripApplication.getMapActivity());
        }
        // setFlags replaces all flags on the intent with CLEAR_TOP, so an existing target instance
        // lower in the back stack is brought to the front and the activities above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", wpt);
        startActivity(intent);
    }
}
