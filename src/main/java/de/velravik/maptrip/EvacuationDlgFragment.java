/*
 * Shows the evacuation start dialog. The layout stays invisible until onViewCreated finds an
 * AppSettingsManager instance. After that the root is shown, the background colour is applied and
 * the button listeners are wired. Each button goes through onButtonClicked(int): evacuate posts an
 * "evacuate" DialogMessageEvent on the event bus, menu opens the settings start activity, and exit
 * asks the activity to confirm exiting the app. The back key is always consumed, so this dialog
 * cannot be closed with it.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;

public class EvacuationDlgFragment extends AppDialogFragment {
    //region Members
    private boolean dontUpdateButtonsBeforeOnCreate = false;
    //endregion Members

    //region Super
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,
                 R.style.AppTheme_NoTitleBar_NoBackground);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.evacuation_view, container, false);
        // Hidden from the start; if onViewCreated returns early because no settings manager
        // exists, the layout stays invisible.
        view.findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getDialogId() {
        return Constants.DIALOG_FRAGMENT_EVACUATION;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppSettingsManager appSettingsManager = AppSettingsManager.Instance();
        if (appSettingsManager == null) {
            return;
        }

        findViewById(R.id.layout_root).setVisibility(View.VISIBLE);

        Statistics.Instance().trackActivity("Evacuation");

        // -1 means no background colour resource is configured, so the theme background is kept.
        int backgroundColor = ResourceManager.Instance().getActivityBackgroundColorRes();
        if (backgroundColor != -1) {
            getView().setBackgroundResource(backgroundColor);
        }

        // Has to be set before updateButtons is called, or updateButtons returns without wiring
        // anything.
        dontUpdateButtonsBeforeOnCreate = true;
        updateButtons();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back key was pressed: ask whether to exit the application
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((CompanionActivity) getActivity()).showExitApplicationDialog();
                    }
                }
                // Returns true for both press and release of back, so the dialog never closes with
                // it; the exit prompt is shown only on ACTION_DOWN, so one press asks once.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Public and repeatable: each call replaces the click listeners with new ones that all lead
     * into onButtonClicked.
     */
    public void updateButtons() {
        if (!dontUpdateButtonsBeforeOnCreate) {
            return;
        }

        // button_evacuate and button_exit_full are used without a null check, so the layout must
        // contain them; the other buttons are optional.
        findViewById(R.id.button_evacuate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v);
            }
        });
        View button2 = findViewById(R.id.button_evacuate2);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(v);
                }
            });
        }
        View button3 = findViewById(R.id.button_menu);
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(v);
                }
            });
        }
        View button4 = findViewById(R.id.button_menu_full);
        if (button4 != null) {
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(v);
                }
            });
        }
        findViewById(R.id.button_exit_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v);
            }
        });
    }

    /**
     * Dispatches by view id so all buttons share the one switch below.
     */
    protected void onButtonClicked(View view) {
        onButtonClicked(view.getId());
    }

    protected void onButtonClicked(int id) {
        switch (id) {
            case R.id.button_evacuate:
            case R.id.button_evacuate2:
                Statistics.Instance().trackActivity("Evacuation_Evacuate");
                getActivity();
                // The evacuation itself is left to whoever receives this event; the dialog is not
                // dismissed here.
                EventBusHelper.post(new DialogMessageEvent(2, "evacuate"));
                break;

            case R.id.button_menu:
            case R.id.button_menu_full:
                Intent intent = new Intent(getActivity(), SettingsStartActivity.class);
                intent.putExtra("return_to_dispatcher", true);
                startActivity(intent);
                break;

            // button_exit is handled here even though updateButtons only wires button_exit_full.
            case R.id.button_exit:
            case R.id.button_exit_full:
                ((CompanionActivity) getActivity()).showExitApplicationDialog();
                break;

            default:
                break;
        }
    }
    //endregion Super
}
