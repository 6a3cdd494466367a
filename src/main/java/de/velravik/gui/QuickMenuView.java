/*
 * GridView that shows IwMenuItem entries through an IwMenuItemAdapter, which every constructor
 * creates, so the other methods can rely on it. Left and right keys go to KeyHandling before
 * normal dispatch, and list, size and widget mode changes are passed on to the adapter.
 */
package de.velravik.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.adapter.IwMenuItemAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.util.KeyHandling;

import java.util.List;

public class QuickMenuView extends GridView {

	private IwMenuItemAdapter adapter;
	
	public QuickMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public QuickMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuickMenuView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A key consumed by the list navigation helper is not passed on to the GridView.
		if(KeyHandling.handleLeftRightListNavigation(event, this, true, true))
			return true;
		return super.dispatchKeyEvent(event);
	}
	
	public void reload() {
		adapter.notifyDataSetChanged();
	}
	
	public void setItemList(List<IwMenuItem> list)
	{
		adapter.setItemList(list);
		adapter.notifyDataSetChanged();
	}
	
	public void setItemSize(int width, int height)
	{
		if(adapter != null) {
			adapter.setItemSize(width, height);
		}
	}
	
	public void setWidgetMode(boolean value) {
		adapter.setWidgetMode(value);
	}	
	
	private void init(Context context) {
		int resId;
		// In the layout editor a fixed item layout is used instead of asking the ResourceManager
		// singleton.
		if(isInEditMode()) {
			resId = R.layout.quickmenu_item_maptrip_view;
		} else {
			resId = ResourceManager.Instance().getQuickMenuLayoutResId();
		}
		
		adapter = new IwMenuItemAdapter(context, resId);
		setAdapter(adapter);
	}

}
