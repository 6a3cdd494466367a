/*
 * Shows a list of predefined follow-me events, or follow-me remarks when started with the
 * "followme_remarks" extra. That flag chooses the manager for every list, add, delete and save
 * step. Tapping an entry sends it through issueEvent and returns to the map. A type-2 entry first
 * opens a free-text dialog. When a toolbar edit or delete action is active, a tap edits or deletes
 * the entry instead. lastActionPressed, set in onOptionsItemSelected, carries that choice to the
 * list's click listener. The edit dialog writes into the event, saves the chosen manager to XML
 * and reloads the adapter.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontTextView;
import de.velravik.maptrip.adapter.FollowMeEventItemAdapter;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.followme.FollowMeEvent;
import de.velravik.maptrip.followme.FollowMeEventManager;
import de.velravik.maptrip.followme.FollowMeRemarkManager;
import de.velravik.resource.ResourceManager;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

/**
 * Diese Activity wird verwendet um die Followme Ereignisse anzuzeigen. 
 *
 */

public class FollowMeEventActivity extends AppActivity {
	
	/**
	 * Id of the last toolbar item pressed, or -1 for none; the list click listener uses it to tell
	 * edit from delete.
	 */
	private int lastActionPressed = -1;
	private FollowMeEventItemAdapter adapter;

	/**
	 * Set once in onCreate from the intent and used everywhere after that to choose between the
	 * remark manager and the event manager.
	 */
	private boolean bUseForFollowMeRemarks = false;

	/**
	 * Sendet das Ereignis und spielt es bei Erfolg als Sprachnachricht ab.
	 */	
	
	public void issueEvent(FollowMeEvent event, boolean bUseForFollowMeRemarks) {
		// Starts as GENERAL_ERROR, so only a path that returns OK leads to speech.
		ApiError error = ApiError.GENERAL_ERROR;
		
		if(bUseForFollowMeRemarks)	{		
			// For type 1000 the current position is built and converted to WGS84, but error stays
			// GENERAL_ERROR, so nothing is spoken.
			if(event.getType() == 1000) {
				Waypoint curWpt = Waypoint.createCurrentGPSPosWaypoint();
				// Position auf WGS84 umrechnen
				Projection.internalCoordinatesToWGS84(curWpt.getPosition());
			} else {
				error = FollowMeController.Instance().addRemark(event.getType(), event.getValue());			
			}
		}
		else {
			// In event mode the event type and value are written to the GPS event log.
			error = Gps.addEventToLog(event.getType(),event.getValue());
		}


	    if (error == ApiError.OK)
	    {
	    	// Event wird als Sprachnachricht abgespielt 
			String text = event.getValue().replace("{OrigAdvise}","");
			
			MaptripTTSManager.Instance().speak(text,false);
	    }
	}
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);       
		
		if (ApiHelper.Instance() == null) {			
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}
		else
		{		
			// Only the presence of the extra counts; its value is ignored.
			if (getIntent().hasExtra( "followme_remarks" ))
				bUseForFollowMeRemarks = true;			
	
			setContentView(R.layout.followme_view);
	
			String title;
	
			if (bUseForFollowMeRemarks)
				title = getString( R.string.followme_remarks_dialog_title);
			else
				title = getString( R.string.followme_dialog_title );
	
			setTitle(title);
			
			ResourceManager.Instance().updateActionBarColor(this);
	
			if ( bUseForFollowMeRemarks )
				adapter = new FollowMeEventItemAdapter(this, FollowMeRemarkManager.Instance().getEvents() );
			else
				adapter = new FollowMeEventItemAdapter(this, FollowMeEventManager.Instance().getEvents() );
	
			adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.FOLLOWME_EVENTS));		
	
			setLogo(ActivityName.FOLLOWME_EVENTS);
	
			ListView followme_list = (ListView) findViewById(R.id.list);
			followme_list.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE);
			followme_list.setAdapter(adapter);
	
			followme_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
	
					FollowMeEvent event = adapter.getItem(pos);
	
					if (event != null) {
						// A tap is decided in this order: edit mode with the edit action opens the
						// editor, and edit mode with the delete action deletes the entry.
						// Otherwise a type-2 entry opens the free-text dialog and any other entry
						// is sent.
						if (adapter.isEditModeEnabled() &&
								lastActionPressed == R.id.menu_followme_edit) 
						{
							openEditDialog(event, false);
						}
						else if (adapter.isEditModeEnabled() &&
								lastActionPressed == R.id.menu_followme_delete) 
						{
							// Type-2 entries are never deleted here; the tap is ignored.
							if (event.getType() != 2)
							{
								if (bUseForFollowMeRemarks) {
									FollowMeRemarkManager.Instance().deleteEvent(event);
									// After a delete the adapter is reloaded from the manager so
									// the list matches the stored events.
									adapter.setNewList(FollowMeRemarkManager.Instance().getEvents());
								} else {
									FollowMeEventManager.Instance().deleteEvent(event);
									adapter.setNewList(FollowMeEventManager.Instance().getEvents());
								}
							}
						}
						else if (event.getType() == 2) {
							openFreeTextEditDialog(event, false);
						}
						else {
							issueEvent(event, bUseForFollowMeRemarks);
	
							// After sending, the map is brought back with CLEAR_TOP, which drops
							// the screens above it.
							Intent intent = new Intent(FollowMeEventActivity.this, MaptripApplication.getMapActivity() );
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	/**
	 * Ein Menu in der Leiste ist vorhanden
	 */	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		inflateToolbarMenu(ActivityName.FOLLOWME_EVENTS);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hier wird der gewählte Eintrag bearbeitet 
	 */	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pressing the same button twice resets the last action
		if (lastActionPressed == item.getItemId()) {
			// Example: the first press on delete stores its id; a second press on delete resets
			// the value to -1.
			lastActionPressed = -1;
		} else {
			lastActionPressed = item.getItemId();
		}
		// Home Button is pressed
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(FollowMeEventActivity.this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} 
		else if (item.getItemId() == R.id.menu_followme_delete) {
			adapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
			// Right after a new action id is stored, edit mode is forced on. After a repeated
			// press resets it to -1, edit mode toggles, which turns it off. Switching from delete
			// to edit keeps edit mode on and only changes the icon.
			if (lastActionPressed >= 0) {
				adapter.enableEditMode(true);
			} else {
				adapter.enableEditMode(adapter.isEditModeEnabled() ? false : true);
			}		
		}
		else if (item.getItemId() == R.id.menu_followme_edit) {
			adapter.setEditModeIconResId(R.drawable.ic_list_item_edit);
			if (lastActionPressed >= 0) {
				adapter.enableEditMode(true);
			} else {
				adapter.enableEditMode(adapter.isEditModeEnabled() ? false : true);
			}			
		}
		else if (item.getItemId() == R.id.menu_followme_add) {
			// A blank event with addEvent true, so pressing OK adds it to the manager rather than
			// only saving.
			FollowMeEvent event = new FollowMeEvent();
			openEditDialog(event, true);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity( "History" );
		super.onResume();
	}

	@Override
	protected void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	/**
	 * Das Dialog Fenster wird geöffnet
	 */	

	private void openEditDialog( final FollowMeEvent event, final boolean addEvent) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.followme_edit_view, null);

		
		final CheckBox useTitle = (CheckBox)view.findViewById(R.id.CBFmrUseTitle);

		final EditText text = (EditText)view.findViewById(R.id.fmr_text);
		final EditText title = (EditText)view.findViewById(R.id.fmr_title);

		Button buttonOk = (Button)view.findViewById(R.id.button_ok);
		Button buttonCancel = (Button)view.findViewById(R.id.button_cancel);
				
		FontTextView edittitle = (FontTextView)view.findViewById(R.id.followme_event_edit_title);

		if ( bUseForFollowMeRemarks && edittitle != null ) {
			edittitle.setText(R.string.followme_remark_text);
		}

		// For free-text events (type 2) only the button title can be edited; the text is typed
		// later, when the event is sent.
		if (event.getType() == 2) {
			text.setVisibility(View.GONE);
		}

		// The title field is shown only when the event already has button text or is type 2; in
		// those cases the checkbox starts checked.
		if (event.getButtonText() == null &&
			event.getType() != 2) 
		{
			title.setVisibility(View.GONE);
		} else {
			useTitle.setChecked(true);
		}

		// For normal events the checkbox shows and hides the title field, and the current value is
		// loaded into the text field.
		if (event.getType() != 2) {
			useTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					title.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});

			text.setText(event.getValue());
		}

		title.setText(event.getButtonText());

		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);

		builder.setView(view);

		final Dialog dlg = AlertDialogBuilderFactory.createDialog(builder);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String evTitle = title.getText().toString().trim();
				String evText = text.getText().toString().trim();
				
				// A normal event needs text and a type-2 event needs a title; otherwise OK returns
				// early and the dialog stays open.
				if (evText.length() == 0 && event.getType() != 2) {
					return;
				}
				
				if (evTitle.length() == 0 && event.getType() == 2) {
					return;
				}

				// An unchecked box clears the button text to null, so the entry is listed without
				// a separate title.
				if (!useTitle.isChecked() && event.getType() != 2) {				
					event.setButtonText(null);					
				} else {
					event.setButtonText(evTitle);
				}

				if (event.getType() != 2)
					event.setValue(evText);
							
				// Only new events are added to a manager. An edit changes the existing object in
				// place, so the save below is enough to store it.
				if (addEvent) {	
					if ( bUseForFollowMeRemarks )
						FollowMeRemarkManager.Instance().addEvent(event);
					else
						FollowMeEventManager.Instance().addEvent(event);
				}

				// The chosen manager is saved to XML and its list is loaded back into the adapter
				// before the dialog closes.
				if ( bUseForFollowMeRemarks ) {
					FollowMeRemarkManager.Instance().saveToXML();
					adapter.setNewList(FollowMeRemarkManager.Instance().getEvents());
				} else {
					FollowMeEventManager.Instance().saveToXML();
					adapter.setNewList(FollowMeEventManager.Instance().getEvents());
				}

				dlg.dismiss();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();				
			}
		});
		
		 // If show throws, the exception is caught and ignored, and the dialog simply does not
		 // appear.
		 try {
			dlg.show();
		} catch (Exception e) {
		}		
	}

	/**
	 * Falls Freitext gesendet werden soll...
	 */	
	
	private void openFreeTextEditDialog(final FollowMeEvent event, final boolean addEvent) {
		// Reuses the edit layout: the checkbox and title field are hidden, and the event's button
		// text is shown as a read-only heading above the text field.
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.followme_edit_view, null);

		CheckBox useTitle = (CheckBox)view.findViewById(R.id.CBFmrUseTitle);
		useTitle.setVisibility(View.GONE);

		FontTextView etfree = (FontTextView)view.findViewById(R.id.followme_event_freetext_title);
		etfree.setVisibility(View.VISIBLE);
		etfree.setText(event.getButtonText());

		EditText title = (EditText)view.findViewById(R.id.fmr_title);
		title.setVisibility(View.GONE);

		final EditText text = (EditText)view.findViewById(R.id.fmr_text);

		Button buttonOk = (Button)view.findViewById(R.id.button_ok);
		Button buttonCancel = (Button)view.findViewById(R.id.button_cancel);

		FontTextView edittitle = (FontTextView)view.findViewById(R.id.followme_event_edit_title);

		if ( bUseForFollowMeRemarks && edittitle != null ) {
			edittitle.setText(R.string.followme_remark_text);
		}

		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);

		builder.setView(view);

		final Dialog dlg = AlertDialogBuilderFactory.createDialog(builder);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String evText = text.getText().toString().trim();

				// Empty or whitespace-only input leaves the dialog open.
				if (evText.length() == 0) {
					return;
				}

				// The typed text is stored as the event's value before sending, so issueEvent
				// sends and speaks that text.
				event.setValue(evText);
				issueEvent(event, bUseForFollowMeRemarks);		
				
				Intent intent = new Intent(FollowMeEventActivity.this, MaptripApplication.getMapActivity());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				dlg.dismiss();			
			}

		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();				
			}
		});

		try {
			dlg.show();			
		} catch (Exception e) {
		}
	}
}
