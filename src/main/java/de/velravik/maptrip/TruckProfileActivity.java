/*
 * Shows one truck profile in an edit form, checks each field against fixed ranges as the user
 * types, and writes the values back into the profile list held by TruckProfileMgr. The profile
 * object and its list position arrive as intent extras. A position equal to the list size means a
 * new profile, which save appends; any other position replaces the entry there. Text edits and
 * hazardous-load choices set profileChanged, which the back key reads to decide whether to offer
 * saving before opening the manager screen. Profiles that are not editable get non-focusable
 * fields and lose the save and delete menu entries.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import de.velravik.android.api.VehicleProfile;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.mapandroute.android.vnavi.R;

import java.util.List;

public class TruckProfileActivity extends AppActivity {
  /**
   * Inclusive bounds passed to areBoundariesValid and shown in its error message. They are
   * compared as doubles, so the axle count range alone accepts fractions such as 2.5 until
   * isWholeNumber rejects them.
   */
  final int MIN_AXILE_COUNT = 0;
  final int MAX_AXILE_COUNT_ = 10;
  final double MIN_AXILE_LOAD_TONS = 0;
  final double MAX_AXILE_LOAD_TONS = 20;
  final double MIN_HEIGHT_METERS = 0;
  final double MAX_HEIGHT_METERS = 5;
  final double MIN_LENGTH_METERS = 0;
  final double MAX_LENGTH_METERS = 24;
  final double MIN_WEIGHT_TONS = 0;
  final double MAX_WEIGHT_TONS = 100;
  final double MIN_WIDTH_METERS = 0;
  final double MAX_WIDTH_METERS = 3;

  /**
   * onCreate reads this from the extras and dereferences it right away for the title, so the
   * launching intent must carry the profile.
   */
  private TruckProfile currentTruckProfile = null;
  private List<TruckProfile> truckProfiles;
  /**
   * Set by any field edit or any change in the hazardous-load dialog, and cleared only by a
   * successful save.
   */
  private boolean profileChanged = false;

  /**
   * Position of the profile in the manager's list; a value equal to the list size marks a profile
   * that is not in the list yet. If the extra is absent, getInt yields 0.
   */
  private int profileIndex;
  private TruckProfileMgr truckProfileMgr;
  /**
   * Active vehicle profile. Its vehicle attributes are switched off when the selected truck
   * profile is deleted, and refreshed through the manager when the selected profile is saved.
   */
  private VehicleProfile currentVehicleProfile;

  private EditText nameEdit;
  private EditText widthEdit;
  private EditText heightEdit;
  private EditText weightEdit;
  private EditText lengthEdit;
  private EditText numberOfAxesEdit;
  private EditText axleLoadEdit;
  private CheckBox hazardousGoodEdit;

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final MenuInflater menuInflater = getMenuInflater();
    // The items are inflated into a separate MenuBuilder that goes to the toolbar, while the menu
    // argument is handed to super unchanged.
    final Menu newMenu = new MenuBuilder(getApplicationContext());
    menuInflater.inflate(ResourceManager.Instance().getMenu(ActivityName.TRUCKPROFILES), newMenu);

    if (!currentTruckProfile.isEditable()) {
      newMenu.removeItem(R.id.menu_delete);
      newMenu.removeItem(R.id.menu_save);
    }
    inflateToolbarMenu(newMenu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    boolean consumed = false;

    // The back key never reaches the superclass; saveConfirm either asks about saving or opens the
    // manager screen directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      saveConfirm();
      consumed = true; // don't pass through event to superclass when pressing back-key
    } else {
      consumed = super.onKeyDown(keyCode, event);
    }

    return consumed;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } else if (item.getItemId() == R.id.menu_save) {
      // The screen is left only when save succeeds. On a validation failure the field errors stay
      // visible and the user remains here.
      final boolean saved = save();
      if (saved) {
        final Intent intent1 = new Intent(this, TruckProfileMgrActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
      }
    } else if (item.getItemId() == R.id.menu_delete) {
      AlertDialogBuilderFactory.createAlertDialog(this).setMessage(R.string.truck_profile_delete_confirm)
          .setTitle(R.string.delete).setCancelable(true).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
              // An index equal to the count means the profile was never added, so nothing is
              // removed and the dialog only returns to the manager screen.
              if (profileIndex != TruckProfileMgr.Instance().getProfileCount()) {
                final TruckProfile tp = TruckProfileMgr.Instance().getProfiles().get(profileIndex);
                // Deleting the profile in use also turns off the truck attributes on the active
                // vehicle profile and hides them on the companion map viewer.
                if (tp.isSelected) {
                  currentVehicleProfile.setVehicleAttributesEnabled(false);
                  MaptripApplication.getMapviewer(R.integer.mapview_companion_map).showExtendedVehicleAttributes(false);
                }
                TruckProfileMgr.Instance().removeTruckProfile(tp);
              }

              final Intent intent1 = new Intent(TruckProfileActivity.this, TruckProfileMgrActivity.class);
              intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent1);
            }
          }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
          }).show();

    }

    // Every branch falls through, so the item is always passed on to the base class as well.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    currentVehicleProfile = VehicleProfile.getActiveProfile();
    truckProfileMgr = TruckProfileMgr.Instance();
    // validateNameEdit reads the entry at profileIndex from this list to tell the profile's own
    // name apart from a duplicate.
    truckProfiles = truckProfileMgr.getProfiles();

    final Intent intent = getIntent();
    if (intent.getExtras() != null) {
      currentTruckProfile = (TruckProfile) intent.getExtras().getSerializable("truck_profile_object");
      profileIndex = intent.getExtras().getInt("truck_profile_index");
    }

    setContentView(R.layout.truckprofile_view);

    setLogo(ActivityName.TRUCKPROFILES);
    final String title = currentTruckProfile.getVisibleName(this);
    this.setTitle(title);

    // Runs after setContentView because it looks the views up by id, and before the watchers below
    // are attached, so filling the fields does not set profileChanged.
    update();

    nameEdit = (EditText) findViewById(R.id.name_edit);
    nameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(final Editable s) {
      }

      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Any edit counts as a change, even one that restores the original text.
        profileChanged = true;
        validateNameEdit();
      }
    });

    widthEdit = (EditText) findViewById(R.id.width_edit);
    widthEdit.addTextChangedListener(new ValidValuesTextWatcher(widthEdit, MIN_WIDTH_METERS, MAX_WIDTH_METERS));

    heightEdit = (EditText) findViewById(R.id.height_edit);
    heightEdit.addTextChangedListener(new ValidValuesTextWatcher(heightEdit, MIN_HEIGHT_METERS, MAX_HEIGHT_METERS));

    weightEdit = (EditText) findViewById(R.id.weight_edit);
    weightEdit.addTextChangedListener(new ValidValuesTextWatcher(weightEdit, MIN_WEIGHT_TONS, MAX_WEIGHT_TONS));

    lengthEdit = (EditText) findViewById(R.id.length_edit);
    lengthEdit.addTextChangedListener(new ValidValuesTextWatcher(lengthEdit, MIN_LENGTH_METERS, MAX_LENGTH_METERS));

    numberOfAxesEdit = (EditText) findViewById(R.id.numberOfAxes_edit);
    numberOfAxesEdit.addTextChangedListener(new ValidValuesTextWatcher(numberOfAxesEdit, MIN_AXILE_COUNT, MAX_AXILE_COUNT_));

    axleLoadEdit = (EditText) findViewById(R.id.axleLoad_edit);
    axleLoadEdit.addTextChangedListener(new ValidValuesTextWatcher(axleLoadEdit, MIN_AXILE_LOAD_TONS, MAX_AXILE_LOAD_TONS));

    hazardousGoodEdit = (CheckBox) findViewById(R.id.hazardousGood_checkbox);
    hazardousGoodEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onCheckboxClicked(v);
      }
    });

    // Read-only fields cannot take focus or keyboard input. The checkbox stays clickable, but the
    // dialog ignores ticks for such profiles.
    if (!currentTruckProfile.isEditable()) {
      nameEdit.setFocusable(false);
      widthEdit.setFocusable(false);
      heightEdit.setFocusable(false);
      weightEdit.setFocusable(false);
      lengthEdit.setFocusable(false);
      numberOfAxesEdit.setFocusable(false);
      axleLoadEdit.setFocusable(false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-reads the same extras as onCreate. The fields are not refilled here, so only
    // currentTruckProfile and profileIndex are replaced.
    final Intent intent = getIntent();
    if (intent.getExtras() != null) {
      currentTruckProfile = (TruckProfile) intent.getExtras().getSerializable("truck_profile_object");
      profileIndex = intent.getExtras().getInt("truck_profile_index");
    }
  }

  /**
   * Empty text gets the empty-field error. Otherwise the text is parsed as a double, and an
   * out-of-range value is sent through the same catch as unparsable text, so both show the range
   * message. With width bounds 0 and 3, "3" passes, while "3.01" and "abc" both fail.
   */
  private boolean areBoundariesValid(final EditText editText, final double valueMin, final double valueMax) {
    boolean ret = false;
    if (validateForEmptiness(editText)) {
      try {
        final double currentValue = Double.valueOf(editText.getText().toString());
        if ((currentValue < valueMin) || (currentValue > valueMax)) {
          throw new NumberFormatException();
        }
        ret = true;
      } catch (final NumberFormatException ex) {
        editText.setError(getString(R.string.error_value_between_double, valueMin, valueMax));
      }
    }
    return ret;
  }

  /**
   * The axle count is saved as a whole number, so a fraction that passes the range check gets the
   * same message here.
   */
  private boolean isWholeNumber(final EditText editText, final double valueMin, final double valueMax) {
    boolean ret = false;
    try {
      // Called only after areBoundariesValid has accepted the text, so empty input never gets
      // here. For example "4" passes, while "4.0" fails.
      Integer.valueOf(editText.getText().toString());
      ret = true;
    } catch (final NumberFormatException ex) {
      editText.setError(getString(R.string.error_value_between_double, valueMin, valueMax));
    }
    return ret;
  }

  /**
   * Returns true only when all fields validate, the text parses and the manager has persisted the
   * list. The list entry is the currentTruckProfile object itself, so the field values copied into
   * it after insertion are what the manager saves.
   */
  private boolean save() {
    boolean saved = false;

    if (validateAll()) {
      final List<TruckProfile> profiles = TruckProfileMgr.Instance().getProfiles();
      // Appends a new profile, or swaps the object at profileIndex for the edited one.
      if (profileIndex == profiles.size()) {
        profiles.add(currentTruckProfile);
      } else {
        profiles.remove(profileIndex);
        profiles.add(profileIndex, currentTruckProfile);
      }
      try {
        currentTruckProfile.name = nameEdit.getText().toString();
        currentTruckProfile.width = Double.valueOf(widthEdit.getText().toString());
        currentTruckProfile.height = Double.valueOf(heightEdit.getText().toString());
        currentTruckProfile.weight = Double.valueOf(weightEdit.getText().toString());
        currentTruckProfile.length = Double.valueOf(lengthEdit.getText().toString());
        // The axle count is parsed as an integer, which isWholeNumber in validateAll has already
        // checked.
        currentTruckProfile.numberOfAxes = Integer.valueOf(numberOfAxesEdit.getText().toString());
        currentTruckProfile.axleLoad = Double.valueOf(axleLoadEdit.getText().toString());
        currentTruckProfile.hazardousGood = hazardousGoodEdit.isChecked();
      } catch (final Exception ex) {
        return saved;
      }
      truckProfileMgr.save();

      // For the profile in use, the saved values are pushed to the active vehicle profile and the
      // companion map viewer.
      if (currentTruckProfile.isSelected) {
        truckProfileMgr.setTruckAttributes(currentVehicleProfile, MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
      }
      Toast.makeText(getApplicationContext(), R.string.truck_profile_saved, Toast.LENGTH_SHORT).show();
      profileChanged = false;
      saved = true;
    }
    return saved;
  }

  private void saveConfirm() {
    // The dialog is offered only for a changed, editable profile whose fields all validate. A
    // changed profile with an invalid field shows neither dialog nor navigation, so the user stays
    // with the errors shown.
    if (profileChanged && currentTruckProfile.isEditable()) {
      if (validateAll()) {
        final AlertDialog.Builder alert = AlertDialogBuilderFactory.createAlertDialog(this).setMessage(R.string.truck_profile_wantto_save)
            .setTitle(R.string.save).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int id) {
                // Yes opens the manager screen and also saves, while No opens it without saving;
                // the dialog cannot be cancelled.
                startMgrActivity();
                save();
              }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int id) {
                startMgrActivity();
              }
            });
        alert.show();
      }
    } else {
      startMgrActivity();
    }
  }

  private void startMgrActivity() {
    final Intent intent = new Intent(this, TruckProfileMgrActivity.class);
    // setFlags replaces any existing flags. NO_HISTORY keeps the manager activity off the back
    // stack once the user leaves it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    startActivity(intent);
    // Hides the soft keyboard, passing nameEdit as the view.
    SystemManager.Instance().showKeyboard(false, nameEdit);
  }

  /**
   * The name field shows getVisibleName rather than the raw name field. The checkbox reflects only
   * hazardousGood, not the three separate load flags.
   */
  private void update() {
    if (currentTruckProfile != null) {
      ((EditText) findViewById(R.id.name_edit)).setText(currentTruckProfile.getVisibleName(this));
      ((EditText) findViewById(R.id.width_edit)).setText(String.valueOf(currentTruckProfile.width));
      ((EditText) findViewById(R.id.height_edit)).setText(String.valueOf(currentTruckProfile.height));
      ((EditText) findViewById(R.id.weight_edit)).setText(String.valueOf(currentTruckProfile.weight));
      ((EditText) findViewById(R.id.length_edit)).setText(String.valueOf(currentTruckProfile.length));
      ((EditText) findViewById(R.id.numberOfAxes_edit)).setText(String.valueOf(currentTruckProfile.numberOfAxes));
      ((EditText) findViewById(R.id.axleLoad_edit)).setText(String.valueOf(currentTruckProfile.axleLoad));
      ((CheckBox) findViewById(R.id.hazardousGood_checkbox)).setChecked(Boolean.valueOf(currentTruckProfile.hazardousGood));
    }
  }

  private boolean validateAll() {
    // The checks short-circuit, so validation stops at the first failing field and only that field
    // gets an error in this pass. The axle count is checked twice: first for range, then for being
    // a whole number.
    return validateNameEdit() && //
        areBoundariesValid(widthEdit, MIN_WIDTH_METERS, MAX_WIDTH_METERS) && //
        areBoundariesValid(heightEdit, MIN_HEIGHT_METERS, MAX_HEIGHT_METERS) && //
        areBoundariesValid(weightEdit, MIN_WEIGHT_TONS, MAX_WEIGHT_TONS) && //
        areBoundariesValid(lengthEdit, MIN_LENGTH_METERS, MAX_LENGTH_METERS) && //
        areBoundariesValid(numberOfAxesEdit, MIN_AXILE_COUNT, MAX_AXILE_COUNT_) && //
        isWholeNumber(numberOfAxesEdit, MIN_AXILE_COUNT, MAX_AXILE_COUNT_) && //
        areBoundariesValid(axleLoadEdit, MIN_AXILE_LOAD_TONS, MAX_AXILE_LOAD_TONS);
  }

  private boolean validateForEmptiness(final EditText te) {
    boolean filled = true;
    // Only zero length counts as empty here. Whitespace-only text passes this check and then fails
    // the number parse with the range message.
    if (te.getText().length() == 0) {
      te.setError(getString(R.string.truck_profile_field_empty));
      filled = false;
    }
    return filled;
  }

  private boolean validateNameEdit() {
    boolean valid = false;
    final String name = nameEdit.getText().toString();
    final boolean emptyName = name.length() == 0;
    // tpi is the list's own entry for this profile, or null for a new profile. The lookup hit is
    // compared by identity, so keeping the profile's current name is allowed, but a name held by
    // any other profile is not.
    final TruckProfile tpi = (profileIndex == truckProfiles.size()) ? null : truckProfiles.get(profileIndex);

    final TruckProfile tp = truckProfileMgr.getTruckProfile(name);
    final boolean nameExists = (tp != null && tp != tpi);

    if (emptyName) {
      nameEdit.setError(getString(R.string.truck_profile_name_empty));
    } else if (nameExists) {
      nameEdit.setError(getString(R.string.truck_profile_name_exists));
    } else {
      // Clears an earlier error so a corrected name no longer shows one.
      nameEdit.setError(null);
      valid = true;
    }
    return valid;
  }

  public void onCheckboxClicked(final View view) {
    ((CheckBox) view).setChecked(!((CheckBox) view).isChecked());

    final CharSequence[] items = new CharSequence[] { getString(R.string.truck_generalhazardous_load), getString(R.string.truck_explosive_load),
        getString(R.string.truck_waterharmful_load) };
    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
    builder.setTitle(R.string.truck_dangerous_goods);
    builder.setInverseBackgroundForced(true);

    // Starting ticks come from the profile, in the same order as items, so which indices 0, 1 and
    // 2 match the three flags below.
    final boolean[] checkedItems = new boolean[] { currentTruckProfile.hasGeneralHazardousLoad, currentTruckProfile.hasExplosiveLoad,
        currentTruckProfile.hasHarmfulToWaterLoad };

    builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // For a read-only profile, ticks still move in the list but change neither the profile nor
        // profileChanged.
        if (currentTruckProfile.isEditable()) {
          profileChanged = true;
          if (which == 0) {
            currentTruckProfile.hasGeneralHazardousLoad = isChecked;
          }
          if (which == 1) {
            currentTruckProfile.hasExplosiveLoad = isChecked;
          }
          if (which == 2) {
            currentTruckProfile.hasHarmfulToWaterLoad = isChecked;
          }
        }
      }
    });
    // The box is checked when at least one load flag is set. Leaving the dialog without OK leaves
    // the box as it was, although flag changes made in the dialog stay in the profile.
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        final CheckBox cb = (CheckBox) findViewById(R.id.hazardousGood_checkbox);
        if (currentTruckProfile.hasGeneralHazardousLoad || currentTruckProfile.hasExplosiveLoad || currentTruckProfile.hasHarmfulToWaterLoad) {
          cb.setChecked(true);
        } else {
          cb.setChecked(false);
        }
      }
    });

    try {
      builder.show();
    } catch (final Exception e) {
    }
  }

  /**
   * Binds one field to its range so an error appears while the user types rather than only on
   * save.
   */
  private class ValidValuesTextWatcher implements TextWatcher {
    private EditText editText;
    private double valueMin;
    private double valueMax;

    public ValidValuesTextWatcher(final EditText et, final double validValueMin, final double validValueMax) {
      editText = et;
      valueMin = validValueMin;
      valueMax = validValueMax;
    }

    @Override
    public void afterTextChanged(final Editable s) {
      // Marks a change before validating, so even an invalid edit counts as unsaved.
      profileChanged = true;
      TruckProfileActivity.this.areBoundariesValid(editText, valueMin, valueMax);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
      // not used
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
      // not used
    }
  }
}
