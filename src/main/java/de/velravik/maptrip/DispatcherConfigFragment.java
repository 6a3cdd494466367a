/*
 * Shows a dialog for editing two daily time windows, begin-work and end-work, each with a start
 * and an end, plus a geofence checkbox and a shortcut to the favorites screen. onCreateView loads
 * the four Time values from app settings, and onViewCreated wires the click listeners and fills
 * the labels through updateButtons. Each time label opens a 24-hour TimePickerDialog that writes
 * into the shared Time field and refreshes the labels. The edited times leave the fragment only in
 * onStop, which passes all four to every registered listener. The checkbox either reschedules
 * daily alarms from the current times or removes the favorite geofences.
 */
package de.velravik.maptrip;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import de.velravik.alarm.AppAlarmManager;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.Vector;

public class DispatcherConfigFragment extends DialogFragment {
    /**
     * The four times are created by initSafely and filled by retrieveSettings. They stay null if
     * no settings manager exists, which updateButtons tolerates. Picker callbacks change these
     * objects in place rather than replacing them.
     */
    public Time BeginWorkEndTime = null;
    public Time BeginWorkStartTime = null;
    public Time EndWorkEndTime = null;
    public Time EndWorkStartTime = null;

    // set once the view exists, so updateButtons can look up its views
    private boolean DontUpdateButtonsBeforeOnCreate = false;
    /**
     * Listeners notified in onStop; registration keeps null and duplicate entries out of this
     * list.
     */
    private Vector<IChangeDispatcherConfig> listeners = new Vector<IChangeDispatcherConfig>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar and applies the dialog theme; this runs in onCreate, before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DispatcherConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Settings are re-read on every view creation, so a rebuilt view starts from the stored
        // values rather than from earlier picker edits.
        retrieveSettings();
        View v = inflater.inflate(R.layout.dispatcherconfig_view, container, false);
        return v;
    }

    @Override
    public void onStop() {
        // Runs on every stop, whether or not anything changed. It hands over the live Time objects
        // in the order begin-work start, begin-work end, end-work start, end-work end.
        for (IChangeDispatcherConfig listener : listeners) {
            listener.onChangeDispatcherConfig(this.BeginWorkStartTime, BeginWorkEndTime, EndWorkStartTime, EndWorkEndTime);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a settings manager the view stays unwired: no click listeners, no labels, and
        // updateButtons stays disabled.
        if (AppSettingsManager.Instance() != null) {
            int nRes = ResourceManager.Instance().getActivityBackgroundColorRes();
            // A result of -1 skips the colour and leaves the layout's own background.
            if (nRes != -1) getView().setBackgroundColor(getResources().getColor(nRes));
            Statistics.Instance().trackActivity("Dispatcher Config");
            // The flag must be set before updateButtons, which otherwise returns without touching
            // any view; from here on getView() is non-null.
            this.DontUpdateButtonsBeforeOnCreate = true;
            updateButtons();
            {
                Button btn = (Button) findViewById(R.id.button_favorite);
                // Asks for background drawable number 2; as with the colour, -1 leaves the layout
                // default.
                int nId = ResourceManager.Instance().getButtonBackgroundDrawableRes(2);
                if (nId != -1 && btn != null) btn.setBackgroundResource(nId);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(R.id.button_favorite);
                        }
                    });
            }
            {
                // Each of the four time labels forwards its click to onButtonClicked with its own
                // view id, and that id selects which Time field gets edited.
                TextView btn = (TextView) findViewById(R.id.time_work_from);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(R.id.time_work_from);
                        }
                    });
            }
            {
                TextView btn = (TextView) findViewById(R.id.time_work_to);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(R.id.time_work_to);
                        }
                    });
            }
            {
                TextView btn = (TextView) findViewById(R.id.time_home_from);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(R.id.time_home_from);
                        }
                    });
            }
            {
                TextView btn = (TextView) findViewById(R.id.time_home_to);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(R.id.time_home_to);
                        }
                    });
            }
            {
                CheckBox btn = (CheckBox) findViewById(R.id.geofence_checkbox);
                // Unlike the other views, the checkbox is used without a null check; its first
                // state comes from the stored geofence setting.
                btn.setChecked(AppSettingsManager.Instance().isFavoriteGeofencesEnabled());
                btn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Without the play services client the change is ignored, and neither the
                        // alarms nor the setting are touched.
                        if (PlayServicesClient.Instance() == null) return;
                        Context ctx = getActivity().getApplicationContext();
                        // Cancelling every alarm first means that checking the box again does not
                        // stack duplicates, and unchecking leaves none scheduled.
                        AppAlarmManager.cancelAllAlarms(ctx);
                        if (isChecked) {
                            // Four daily alarms at the current window edges. They use the
                            // in-memory times, so picker edits made in this dialog take effect
                            // here even before onStop has reported them.
                            AppAlarmManager.addDailyAlarm(ctx, BeginWorkStartTime.hour, BeginWorkStartTime.minute, 1003);
                            AppAlarmManager.addDailyAlarm(ctx, BeginWorkEndTime.hour, BeginWorkEndTime.minute, 1004);

                            AppAlarmManager.addDailyAlarm(ctx, EndWorkStartTime.hour, EndWorkStartTime.minute, 1003);
                            AppAlarmManager.addDailyAlarm(ctx, EndWorkEndTime.hour, EndWorkEndTime.minute, 1003);

                            AppSettingsManager.Instance().setFavoriteGeofencesEnabled(true);
                        } else {
                            // Unchecking removes the favorite geofences through the client and
                            // records the disabled state.
                            PlayServicesClient.Instance().removeFavoriteGeofences();
                            AppSettingsManager.Instance().setFavoriteGeofencesEnabled(false);
                        }
                        // Re-syncs the box with the stored setting, so the visible state shows
                        // what was saved rather than only what was tapped.
                        buttonView.setChecked(AppSettingsManager.Instance().isFavoriteGeofencesEnabled());
                    }
                });
            }
        }
    }

    /**
     * Ignores null and already-registered listeners, so each listener is notified at most once per
     * stop.
     */
    public void registerChangeDispatcherConfigListener(IChangeDispatcherConfig listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Null or unknown listeners are ignored.
     */
    public void removeChangeDispatcherConfigListener(IChangeDispatcherConfig listener) {
        if (listener != null && listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Writes each non-null time into its label in 24-hour HH:MM form; for example, hour 6 and
     * minute 0 become 06:00. It does nothing until onViewCreated sets the flag, because
     * findViewById needs the fragment's view.
     */
    public void updateButtons() {
        if (this.DontUpdateButtonsBeforeOnCreate) {
            {
                TextView btnCtrl = (TextView)findViewById(R.id.time_work_from);
                if(btnCtrl != null && this.BeginWorkStartTime != null) {
                    String sTime = this.BeginWorkStartTime.format("%H:%M");
                    btnCtrl.setText(sTime);
                }
            }
            {
                TextView btnCtrl = (TextView)findViewById(R.id.time_work_to);
                if(btnCtrl != null && this.BeginWorkEndTime != null) {
                    String sTime = this.BeginWorkEndTime.format("%H:%M");
                    btnCtrl.setText(sTime);
                }
            }
            {
                TextView btnCtrl = (TextView)findViewById(R.id.time_home_from);
                if(btnCtrl != null && this.EndWorkStartTime != null) {
                    String sTime = this.EndWorkStartTime.format("%H:%M");
                    btnCtrl.setText(sTime);
                }
            }
            {
                TextView btnCtrl = (TextView)findViewById(R.id.time_home_to);
                if(btnCtrl != null && this.EndWorkEndTime != null) {
                    String sTime = this.EndWorkEndTime.format("%H:%M");
                    btnCtrl.setText(sTime);
                }
            }
        }
    }
    
    /**
     * The favorites check is a separate if, not part of the chain below. A favorites click
     * therefore starts FavoritesActivity and then also reaches the final else, which dismisses the
     * dialog. Each time id opens a 24-hour picker seeded with that field's current hour and
     * minute. A chosen time is written into the field and the labels refresh; cancelling the
     * picker leaves the field unchanged.
     */
    protected void onButtonClicked(int nId) {
        if (nId == R.id.button_favorite) {
            Statistics.Instance().trackActivity("QM_Favorites");
            startActivity(new Intent(getActivity(), FavoritesActivity.class));
        }
        if (nId == R.id.time_home_from) {
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    EndWorkStartTime.hour = hourOfDay;
                    EndWorkStartTime.minute = minute;
                    updateButtons();
                }
            }, EndWorkStartTime.hour, EndWorkStartTime.minute, true);
            tpd.setTitle(R.string.suggest_from_hours);
            tpd.show();
        } else if (nId == R.id.time_home_to) {
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    EndWorkEndTime.hour = hourOfDay;
                    EndWorkEndTime.minute = minute;
                    updateButtons();
                }
            }, EndWorkEndTime.hour, EndWorkEndTime.minute, true);
            tpd.setTitle(R.string.suggest_to_hours);
            tpd.show();
        } else if (nId == R.id.time_work_from) {
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    BeginWorkStartTime.hour = hourOfDay;
                    BeginWorkStartTime.minute = minute;
                    updateButtons();
                }
            }, BeginWorkStartTime.hour, BeginWorkStartTime.minute, true);
            tpd.setTitle(R.string.suggest_from_hours);
            tpd.show();
        } else if (nId == R.id.time_work_to) {
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    BeginWorkEndTime.hour = hourOfDay;
                    BeginWorkEndTime.minute = minute;
                    updateButtons();
                }
            }, BeginWorkEndTime.hour, BeginWorkEndTime.minute, true);
            tpd.setTitle(R.string.suggest_to_hours);
            tpd.show();
        } else {
            dismiss();
        }
    }

    /**
     * Returns a fresh fragment on every call; no instance is shared between callers.
     */
    static DispatcherConfigFragment Instance() {
        return new DispatcherConfigFragment();
    }

    /**
     * Only usable once the view exists, since getView() is null before onCreateView returns.
     */
    private View findViewById(int nId) {
        return getView().findViewById(nId);
    }

    /**
     * Creates only the Time objects that are still missing, so existing objects, and any listener
     * holding them, survive repeated settings loads.
     */
    private void initSafely() {
        if (this.BeginWorkEndTime == null) {
            this.BeginWorkEndTime = new Time();
        }
        if (this.BeginWorkStartTime == null) {
            this.BeginWorkStartTime = new Time();
        }
        if (this.EndWorkEndTime == null) {
            this.EndWorkEndTime = new Time();
        }
        if (this.EndWorkStartTime == null) {
            this.EndWorkStartTime = new Time();
        }
    }

    /**
     * Loads the four times from integer settings, falling back to 06:00–10:00 for the begin-work
     * window and 15:00–19:00 for the end-work window. Only hour and minute are set; the other Time
     * fields keep what new Time() gave them.
     */
    private void retrieveSettings() {
        if (AppSettingsManager.Instance() != null) {
            initSafely();
            this.BeginWorkStartTime.hour = AppSettingsManager.Instance().getInt("StartWorkBeginHour", 6);
            this.BeginWorkStartTime.minute = AppSettingsManager.Instance().getInt("StartWorkBeginMinute", 0);
            this.BeginWorkEndTime.hour = AppSettingsManager.Instance().getInt("StartWorkEndHour", 10);
            this.BeginWorkEndTime.minute = AppSettingsManager.Instance().getInt("StartWorkEndMinute", 0);

            this.EndWorkStartTime.hour = AppSettingsManager.Instance().getInt("EndWorkBeginHour", 15);
            this.EndWorkStartTime.minute = AppSettingsManager.Instance().getInt("EndWorkBeginMinute", 0);
            this.EndWorkEndTime.hour = AppSettingsManager.Instance().getInt("EndWorkEndHour", 19);
            this.EndWorkEndTime.minute = AppSettingsManager.Instance().getInt("EndWorkEndMinute", 0);
        }
    }

}
