/*
 * Lists CallingApp entries, and each row takes one of three forms chosen by package name. The
 * ProductsActivity marker shows the in-app purchase icon with the plain name. An empty package
 * name marks a bold header row with no icon. Every other entry shows the app's icon and a status
 * text from getItemText, which subclasses override to change the wording. The connected app's
 * package name is read once, in the constructor.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.util.List;

public class CallingAppItemAdapter extends BaseAdapter {
	
	/**
	 * A package-name value that marks the products entry instead of a real app; it must match
	 * exactly.
	 */
	static final public String ProductsActivity = "ProductsActivity";
	final PackageManager packageManager;
	protected final Activity context;
	private List<CallingApp> callingAppList = null;
private  SystemManager mSystemManager;
	private String connectedAppPackageName;
	
	public CallingAppItemAdapter(Activity context, List<CallingApp> list, SystemManager system) {
		super();
		
		this.context = context;
		packageManager = context.getPackageManager();
		callingAppList = list;
		mSystemManager=system;
		
		// Snapshot taken at construction; a change of the connected app is not seen by this
		// adapter.
		connectedAppPackageName = AppSettingsManager.Instance().getConnectedCallingApp();
	}
	
	public void clearList() {
		callingAppList.clear();
	}
	
	public int getCount() {
		return callingAppList.size();
	}

	/**
	 * Unlike the other adapters, this throws for out-of-range positions instead of returning null.
	 */
	public CallingApp getItem(int position) {
		return callingAppList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
	    public ImageView imageView;
	    public TextView textView;
	  }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
	    if (rowView == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	      rowView = inflater.inflate(R.layout.callingapp_listitem_view, null, true);
	      
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.textView = (TextView) rowView.findViewById(R.id.TVProductName);
	      
	      viewHolder.imageView = (ImageView) rowView.findViewById(R.id.IVProductIcon);
	      rowView.setTag(viewHolder);
	    }

	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    
	    Drawable drawable = null;
	    String text;
	    CallingApp app = callingAppList.get(position);
	    // Visibility and typeface are reset on every bind because a recycled row may have been a
	    // header, which hides the icon and bolds the text.
	    holder.imageView.setVisibility(View.VISIBLE);
	    holder.textView.setTypeface(null, Typeface.NORMAL);
	    
	    if(app.getPackageName().compareTo(ProductsActivity) == 0) {
	    	text = app.getName();
		    drawable = context.getResources().getDrawable(R.drawable.ic_menu_in_app_purchase);
	    }
	    else if(app.getPackageName().isEmpty()) {
	    	text = app.getName();
	    	holder.imageView.setVisibility(View.GONE);
			holder.textView.setTypeface(null, Typeface.BOLD);
		} else {
	    	text = getItemText(app);

		    drawable = app.getImageDrawable(CallingApp.CallingAppImageType.ICON, mSystemManager);
	    }
	    holder.textView.setText(text);
	    
	    // Header rows pass a null drawable here, which clears any icon left from recycling; the
	    // icon is hidden anyway.
	    holder.imageView.setImageDrawable(drawable);
		    
	    return rowView;
	}

	/**
	 * Not installed gives "name install". Installed but not stand-alone gives "name start".
	 * Stand-alone gives the stay-connected string with APPNAME replaced by the name when it is the
	 * connected package, or "name connect" when it is not.
	 */
	protected String getItemText(final CallingApp app) {
		String text;
		if(app.isInstalled(mSystemManager)) {
			
			if(app.isStandAlone()) {
				if(app.getPackageName().equals(connectedAppPackageName)) {
					text = context.getResources().getString(R.string.callingapp_stay_connected);
					text = text.replace("APPNAME", app.getName());
				} else {
					text = app.getName() + " " + context.getResources().getString(R.string.callingapp_connect_app);
				}
			}
			else {
				text = app.getName() + " " + context.getResources().getString(R.string.callingapp_start);
			}
		}
		else {
			text = app.getName() + " " + context.getResources().getString(R.string.callingapp_install);
		}
		return text;
	}
}
