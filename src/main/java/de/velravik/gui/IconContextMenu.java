/*
 * Builds a dialog menu of rows with text, an optional icon, an optional background and an optional
 * radio state, and reports the chosen row's action tag to a listener. The addItem overloads place
 * items in an IconMenuAdapter. createMenu then wraps that adapter in an AlertDialog and keeps the
 * dialog for later dismissal. A row click passes the item's actionTag to the listener and
 * dismisses the dialog; a cancel dismisses it and calls the listener's onCancel. uninit drops the
 * activity and the adapter, so the item methods cannot be used afterwards.
 */
package de.velravik.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.velravik.maptrip.R;

import java.util.ArrayList;

public class IconContextMenu implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	/**
	 * One menu entry. A value of -1 stands for no text id, no image or no background.
	 */
	protected class IconContextMenuItem {
		public int actionTag;
		public int backgroundResource;
		public Drawable image;
		public boolean selected;
		public CharSequence text;

		/**
		 * Each constructor sets defaults and then hands off to an init overload, which assigns the
		 * final values.
		 */
		public IconContextMenuItem(Resources res, int textId, int imageId, int backgroundId, int actionTag) {
			backgroundResource = -1;
			image = null;
			selected = false;
			init(res, textId, imageId, backgroundId, actionTag, false);
		}

		public IconContextMenuItem(Resources res, int textId, int imageId, int backgroundId, int actionTag,
				boolean selected) {
			backgroundResource = -1;
			image = null;
			this.selected = false;
			init(res, textId, imageId, backgroundId, actionTag, selected);
		}

		public IconContextMenuItem(Resources res, int textId, int imageId, int actionTag) {
			backgroundResource = -1;
			image = null;
			selected = false;
			init(res, textId, imageId, actionTag, false);
		}

		public IconContextMenuItem(Resources res, int textId, int imageId, int actionTag, boolean selected) {
			backgroundResource = -1;
			image = null;
			this.selected = false;
			init(res, textId, imageId, actionTag, selected);
		}

		public IconContextMenuItem(Resources res, CharSequence text, int imageId, int actionTag) {
			backgroundResource = -1;
			image = null;
			selected = false;
			init(res, text, imageId, -1, actionTag, false);
		}

		public IconContextMenuItem(Resources res, CharSequence text, int imageId, int actionTag, boolean selected) {
			backgroundResource = -1;
			image = null;
			this.selected = false;
			init(res, text, imageId, -1, actionTag, selected);
		}

		/**
		 * A text id of -1 leaves the text null; this overload always passes -1 for the background.
		 */
		private void init(Resources res, int textId, int imageId, int actionTag, boolean selected) {
			String textStr = null;
			if (textId != -1)
				textStr = res.getString(textId);
			init(res, textStr, imageId, -1, actionTag, selected);
		}

		private void init(Resources res, int textId, int imageId, int backgroundId, int actionTag, boolean selected) {
			String textStr = null;
			if (textId != -1)
				textStr = res.getString(textId);
			init(res, textStr, imageId, backgroundId, actionTag, selected);
		}

		private void init(Resources res, CharSequence text, int imageId, int backgroundId, int actionTag,
				boolean selected) {
			this.text = text;
			// An image id of -1 means no icon.
			if (imageId != -1)
				image = res.getDrawable(imageId);
			else
				image = null;
			this.selected = selected;
			this.actionTag = actionTag;
			backgroundResource = backgroundId;
		}
	}

	/**
	 * Adapter over the menu items. Row views are built from viewResId, and each row is tagged with
	 * its item.
	 */
	protected class IconMenuAdapter extends BaseAdapter {
		private Context context;
		private int dividerHeight;
		private Drawable divider;
		private ArrayList<IconContextMenuItem> mItems;
		private int viewResId;

		public IconMenuAdapter(Context context, int viewResId) {
			divider = null;
			mItems = new ArrayList<IconContextMenuItem>();
			this.context = null;
			this.viewResId = -1;
			this.context = context;
			this.viewResId = viewResId;
		}

		public void addItem(IconContextMenuItem item) {
			mItems.add(item);
		}

		public void clear() {
			if (mItems != null)
				mItems.clear();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its action tag, not its position.
			IconContextMenuItem item = (IconContextMenuItem) getItem(position);
			return item.actionTag;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When a divider is set, it is applied to the parent each time a row is bound, so the
			// parent must be a ListView.
			if (divider != null) {
				((ListView) parent).setDivider(divider);
				((ListView) parent).setDividerHeight(dividerHeight);
			}

			IconContextMenuItem item = (IconContextMenuItem) getItem(position);
			// Rows are inflated with the application context passed to the adapter.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the recycled row when one is given; new rows are inflated without a parent.
			if (convertView == null)
				convertView = inflater.inflate(viewResId, null);
			// A row whose item has no background keeps the background its view already has.
			if (item.backgroundResource != -1)
				convertView.setBackgroundResource(item.backgroundResource);
			TextView tv;
			// Text is written for items that have it. Items without text clear the text of a
			// recycled row.
			if (item.text != null) {
				// The row layout must contain cm_text for items that have text; only the branch
				// for items without text tolerates its absence.
				tv = (TextView) convertView.findViewById(R.id.cm_text);
				tv.setText(item.text);
			} else {
				tv = (TextView) convertView.findViewById(R.id.cm_text);
				if (tv != null)
					tv.setText(null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.cm_image);
			// The icon and radio views are optional in the row layout. View.GONE hides the icon
			// for items without an image.
			if (iv != null) {
				if (item.image != null) {
					iv.setImageDrawable(item.image);
					iv.setVisibility(View.VISIBLE);
				} else
					iv.setVisibility(View.GONE);
			}
			RadioButton rb = (RadioButton) convertView.findViewById(R.id.cm_radio);
			// The radio button, when present, shows the item's selected flag.
			if (rb != null)
				rb.setChecked(item.selected);
			convertView.setTag(item);
			return convertView;
		}

		public void setDivider(Drawable divider, int dividerHeight) {
			this.divider = divider;
			this.dividerHeight = dividerHeight;
		}
	}

	/**
	 * onClick receives the clicked item's actionTag, not its list position.
	 */
	public static interface IconContextMenuOnClickListener {
		public void onClick(int i);

		public void onCancel();
	}

	private Activity parentActivity;
	private Resources resources;
	private Dialog dlg;
	private IconContextMenuOnClickListener clickHandler;
	private IconMenuAdapter menuAdapter;

	public IconContextMenu(Activity activity, int itemRowLayoutId, int menuId) {
		clickHandler = null;
		menuAdapter = null;
		parentActivity = null;
		init(activity, itemRowLayoutId);
	}

	/**
	 * Overloads without a Resources argument use the activity's resources; overloads with one
	 * resolve text and icons from the given resources.
	 */
	public void addItem(CharSequence text, int imageId, int actionTag) {
		addItem(resources, text, imageId, actionTag);
	}

	public void addItem(CharSequence text, int imageId, int actionTag, boolean selected) {
		menuAdapter.addItem(new IconContextMenuItem(resources, text, imageId, actionTag, selected));
	}

	public void addItem(CharSequence text, int actionTag, boolean selected) {
		menuAdapter.addItem(new IconContextMenuItem(resources, text, -1, actionTag, selected));
	}

	public void addItem(int textId, int actionTag, boolean selected) {
		menuAdapter.addItem(new IconContextMenuItem(resources, textId, -1, actionTag, selected));
	}

	public void addItem(int textId, int imageId, int actionTag) {
		addItem(resources, textId, imageId, actionTag);
	}

	public void addItem(Resources res, CharSequence text, int imageId, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, text, imageId, actionTag));
	}

	public void addItem(Resources res, int textId, int imageId, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, textId, imageId, actionTag));
	}

	public void addItem(Resources res, int textId, int imageId, int backgroundId, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, textId, imageId, backgroundId, actionTag));
	}

	public void addItem(Resources res, int textId, int imageId, int actionTag, boolean selected) {
		menuAdapter.addItem(new IconContextMenuItem(res, textId, imageId, actionTag, selected));
	}

	public void addItem(Resources res, int textId, int imageId, int backgroundId, int actionTag, boolean selected) {
		menuAdapter.addItem(new IconContextMenuItem(res, textId, imageId, backgroundId, actionTag, selected));
	}

	/**
	 * Returns the dialog without showing it. The same instance is kept so that row clicks and
	 * cancel can dismiss it.
	 */
	public Dialog createMenu(String menuTitle) {
		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(parentActivity);
		if (menuTitle != null)
			builder.setTitle(menuTitle);
		builder.setAdapter(menuAdapter, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {

				// The position indexes the adapter, which maps it to the item and its action tag.
				IconContextMenuItem item = (IconContextMenuItem) menuAdapter.getItem(position);
				if (clickHandler != null) {
					clickHandler.onClick(item.actionTag);
				}
				try {
					dlg.dismiss();
				} catch (Exception ex) {
				}
			}
		});
		// A cancel is routed to this object's onCancel.
		builder.setOnCancelListener(this);
		dlg = AlertDialogBuilderFactory.createDialog(builder);
		return dlg;
	}

	/**
	 * Any exception from dismissing, including when createMenu was never called, is ignored.
	 */
	private void cleanup() {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}

	private void init(Activity activity, int itemRowLayoutId) {
		parentActivity = activity;
		resources = activity.getResources();
		// The adapter receives the application context, not the activity.
		menuAdapter = new IconMenuAdapter(parentActivity.getApplicationContext(), itemRowLayoutId);
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Dismisses first, then reports the cancel to the listener.
		cleanup();
		if (clickHandler != null) {
			clickHandler.onCancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	public void setDivider(Drawable divider, int dividerHeight) {
		menuAdapter.setDivider(divider, dividerHeight);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * After this, menuAdapter is null, so addItem, setDivider and createMenu must not be called
	 * again.
	 */
	public void uninit() {
		parentActivity = null;
		menuAdapter.clear();
		menuAdapter = null;
	}
}
