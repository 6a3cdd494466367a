/*
 * Lists the truck profiles held by TruckProfileMgr, marking the selected one. An optional edit or
 * delete mode shows an action icon on each row. In delete mode the icon appears only on editable
 * profiles. update() reloads the list, and setEditMode toggles the mode; both refresh the list.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import java.util.ArrayList;
import java.util.List;

public class TruckListItemAdapter extends BaseAdapter{

	protected Context 							context						= null;
	protected LayoutInflater 					inflater					= null;
	/**
	 * Replaced by the manager's list on every update(), so the ArrayList created in the
	 * constructor is discarded at once.
	 */
	protected List<TruckProfile>				itemList                    = null;	
	/**
	 * null means neither mode is active and every action icon is hidden.
	 */
	private EditMode				            editMode					= null;
	
	public enum EditMode {
		EDIT, DELETE
	}
	
	private int backgroundId = -1;
	
	public TruckListItemAdapter(Context c) {
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList = new ArrayList<TruckProfile>();
		update();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public EditMode getEditMode() {
		return editMode;
	}

	@Override
	public TruckProfile getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			// Inflated without a parent, so layout parameters from the root of the item layout are
			// not applied.
			convertView = inflater.inflate(R.layout.truckprofile_mgr_item_view, null);

			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.selected_image);
			holder.editContainer = convertView.findViewById(R.id.edit_image_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The background may vary by row position. With -1 the background is left unchanged, so a
		// recycled row keeps its old one.
		int resId =  ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
		if(resId != -1)
			convertView.findViewById(R.id.layout_item_text).setBackgroundResource(resId);
		
		
		if(editMode != null) {
			if(editMode == EditMode.EDIT) {				
				holder.ivEdit.setImageResource(R.drawable.ic_list_item_edit);
				holder.editContainer.setVisibility(View.VISIBLE);				
			} else if(editMode == EditMode.DELETE){
				// Non-editable profiles get no delete icon, so they cannot be offered for deletion
				// from this row.
				if(itemList.get(position).isEditable()) {
					holder.ivEdit.setImageResource(R.drawable.ic_list_item_delete);
					holder.editContainer.setVisibility(View.VISIBLE);
				} else {
					holder.editContainer.setVisibility(View.GONE);
				}
			}
		} else {
			holder.editContainer.setVisibility(View.GONE);
		}
		
		TruckProfile item = itemList.get(position);
		holder.tvName.setText(item.getVisibleName(context));
		if(item.isSelected) {
			holder.ivSelected.setImageResource(R.drawable.ic_selected);
		} else {
			holder.ivSelected.setImageResource(R.drawable.ic_unselected);
		}

		return convertView;
	}
	
	/**
	 * No refresh is triggered; the new background appears as rows are next drawn.
	 */
	public void setBackgroundId(int id) {
		backgroundId = id;
	}	
	
	// Selecting the active mode again switches it off
	public void setEditMode(EditMode mode) {		
		// Passing null while a mode is active also switches it off.
		if(mode == editMode ) {
			editMode = null;			
		} else {
			editMode = mode;
		}
		notifyDataSetChanged();
	}
	
	public void update() {
		// The manager's list is used directly, so later changes to it show up on the next refresh.
		itemList = TruckProfileMgr.Instance().getProfiles();		
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		public View editContainer = null;
		public ImageView ivEdit = null;
		public ImageView ivSelected = null;
		public TextView tvName = null;
	}
}
