/*
 * Lists the stored truck profiles and lets the user select, edit, add or delete them, using the
 * shared TruckProfileMgr and a TruckListItemAdapter. The options menu switches the adapter's edit
 * mode, and a list tap branches on that mode. In EDIT mode a tap opens TruckProfileActivity with
 * the profile and its index. In DELETE mode a tap asks to confirm removing an editable profile.
 * With no mode set, a tap toggles the profile's selection, applies or clears vehicle attributes on
 * the active VehicleProfile and saves. The "no profile" button deactivates the current profile.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.velravik.android.api.VehicleProfile;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.adapter.TruckListItemAdapter;
import de.velravik.maptrip.apihelper.VehicleProfileHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.mapandroute.android.vnavi.R;

public class TruckProfileMgrActivity extends AppActivity {
	/**
	 * Intent extra keys for TruckProfileActivity: the profile object and its position in the
	 * manager's list.
	 */
	public final static String KEY_TRUCK_PROFILE_OBJECT = "truck_profile_object";
	public final static String KEY_TRUCK_PROFILE_INDEX = "truck_profile_index";
	public final static String KEY_IS_NEW_TRUCK_PROFILE = "is_new_truck_profile";
	
	private TruckListItemAdapter adapter = null;
	private TruckProfileMgr truckProfileMgr;
	private ListView	lvTruckProfiles = null;

	private Button		btnNoProfile;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		this.truckProfileMgr =	TruckProfileMgr.Instance();

		setContentView(R.layout.truckprofile_mgr_view);
		
		// The UI is wired only when all three singletons exist; otherwise the else branch sends
		// the user to the start activity and finishes, and the adapter and button fields stay
		// null.
		if( LicenseManager.Instance() != null &&
				AppSettingsManager.Instance()	!= null &&
				ResourceManager.Instance()!=null
			)
		{		
			setLogo(ActivityName.TRUCKPROFILES);

			btnNoProfile = (Button) findViewById(R.id.no_profile);
			// A value of -1 means no drawable is configured, so the layout's default background
			// stays.
			int buttonColor	= ResourceManager.Instance().getButtonBackgroundDrawableRes(1);
			if(buttonColor!=-1)
			{
				btnNoProfile.setBackgroundResource(buttonColor);
			}

			String title = getString(R.string.truck_routing_title);
			
			setTitle(title);
			
			btnNoProfile.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					// Deactivates the profile for the companion map viewer; the adapter is then
					// redrawn so no row shows as selected.
					TruckProfileMgr.Instance().deactivateProfile(MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
					adapter.notifyDataSetChanged();									
				}
				
			});
			
			// With zero profiles there is nothing to deactivate, so the button is hidden; the same
			// check runs again after each deletion.
			btnNoProfile.setVisibility( TruckProfileMgr.Instance().getProfileCount()==0 ? View.GONE : View.VISIBLE );
			
			this.lvTruckProfiles =	(ListView) findViewById(R.id.TruckProfiles);
			
			adapter =	new TruckListItemAdapter(this);
			
			adapter.setBackgroundId( ResourceManager.Instance().getColorSetForActivity(ActivityName.TRUCKPROFILES) );
		
			this.lvTruckProfiles.setAdapter(adapter);
			this.lvTruckProfiles.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
			lvTruckProfiles.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
				{
					// The tapped position indexes the manager's profile list directly, so the
					// adapter must show profiles in the same order.
					final TruckProfile	truckProfile =	truckProfileMgr.getProfiles().get(position);

					if(adapter.getEditMode() == TruckListItemAdapter.EditMode.EDIT)
					{
						final Intent intent =	new Intent(TruckProfileMgrActivity.this, TruckProfileActivity.class);
						
						intent.putExtra(KEY_TRUCK_PROFILE_OBJECT, truckProfile);
						intent.putExtra(KEY_TRUCK_PROFILE_INDEX, position);
						// With NO_HISTORY the editor does not stay on the back stack once the user
						// leaves it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	
						TruckProfileMgrActivity.this.startActivity(intent);
						
					}else if(adapter.getEditMode() == TruckListItemAdapter.EditMode.DELETE)
					{
						// Non-editable profiles are ignored in delete mode, and no dialog appears.
						if( truckProfile.isEditable() )
						{
							AlertDialogBuilderFactory.createAlertDialog(TruckProfileMgrActivity.this)
							.setMessage(R.string.truck_profile_delete_confirm)
							.setTitle(R.string.delete)
							.setCancelable(true)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									// disable vehicle attributes if the removed profile was selected
									if(truckProfile.isSelected)
								    {
										VehicleProfile.getActiveProfile().setVehicleAttributesEnabled(false);
								    }
									// Attributes are disabled before removal because the selection
									// flag is read from the profile being removed; after removal
									// the adapter reloads and the button visibility is rechecked.
									TruckProfileMgr.Instance().removeTruckProfile(truckProfile);
									adapter.update();
									adapter.notifyDataSetChanged();
									btnNoProfile.setVisibility( TruckProfileMgr.Instance().getProfileCount()==0 ? View.GONE : View.VISIBLE );
								}
							})
							.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id) 
								{
								}
							})
							.show();
						}
					}else if(adapter.getEditMode() == null)
					{
						// Tapping the selected profile deselects it and clears all vehicle
						// attributes. Tapping another profile unselects every profile, selects the
						// tapped one, clears attributes and then applies its truck attributes, so
						// only that profile's attributes stay active.
						if(truckProfile.isSelected)
						{
							truckProfile.isSelected = false;
							MaptripApplication.getMapviewer(R.integer.mapview_companion_map).showExtendedVehicleAttributes(false);
							VehicleProfileHelper.disableAllVehicleAttributes();
						}else
						{
							// activate
							truckProfileMgr.unselectAll();
							truckProfile.isSelected = true;
							VehicleProfileHelper.disableAllVehicleAttributes();
							TruckProfileMgr.Instance().setTruckAttributes(VehicleProfile.getActiveProfile(), MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
						}
						// Only selection changes are saved here; edit and delete work through the
						// editor activity and removeTruckProfile.
						truckProfileMgr.save();
					}
					// Runs in every mode, so the list reflects the new selection, deletion or
					// unchanged state.
					adapter.update();
					adapter.notifyDataSetChanged();							
				}
				
			});				 
		}else
		{
			Intent newIntent =	new Intent(TruckProfileMgrActivity.this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// This toolbar menu supplies the home, edit, delete and add items handled in
		// onOptionsItemSelected.
		inflateToolbarMenu(ActivityName.TRUCKPROFILES_MANAGER);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// CLEAR_TOP returns to an existing map activity and removes the activities above it.
			Intent intent =	new Intent(this,	MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.menu_edit)
		{
			// The mode stays on the adapter until another menu item changes it, so every later tap
			// opens the editor.
			adapter.setEditMode(TruckListItemAdapter.EditMode.EDIT);
		}
		else if(item.getItemId() == R.id.menu_delete)
		{
			adapter.setEditMode(TruckListItemAdapter.EditMode.DELETE);
		}
		else if(item.getItemId() == R.id.menu_add)
		{
			// The new profile's index equals the current count, so it goes at the end; with 3
			// profiles it gets index 3.
			final TruckProfile	truckProfile =	TruckProfileMgr.createNewTruckProfile();
			final int position = TruckProfileMgr.Instance().getProfileCount();
			
			final Intent intent =	new Intent(TruckProfileMgrActivity.this, TruckProfileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra(KEY_TRUCK_PROFILE_OBJECT, truckProfile);
			intent.putExtra(KEY_TRUCK_PROFILE_INDEX, position);
			
			TruckProfileMgrActivity.this.startActivity(intent);
		}
		// The superclass is called for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
}
