/*
 * Fills a product list with one row per NaviProduct. getView inflates a row or reuses one, keeps
 * its widgets in a ProductViewHolder stored as the view tag, and then resets and rebinds every
 * part from the product. Row clicks go to the ItemDisplayDelegate. In IAP debug builds, a long
 * press on a purchased row offers a refund through the PlayStoreManager. Either setItemList
 * overload replaces the list, and clearList empties it and notifies the view.
 */
package de.velravik.maptrip.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.config.BuildConfig;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.GalleryScrollView;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProductListAdapter extends BaseAdapter
{
	private int 							backgroundId	= -1;
	private Context							context			= null;
	private LayoutInflater					inflater		= null;
	private ItemDisplayDelegate				itemDisplayDelegate	= null;
	private List<NaviProduct>					itemList		= null;
	private int								resourceId		= 0;
	private PlayStoreManager				playStoreManager;								

	/**
	 * Receives the clicked row view and its product; without a delegate, rows get no click
	 * listener.
	 */
	public interface ItemDisplayDelegate {
		public void displayItem(View view, NaviProduct o);
	}

	/**
	 * Widgets are looked up once per inflated row; productId holds the list index the row was last
	 * bound to, which the click listener reads.
	 */
	private class ProductViewHolder {
		public GalleryScrollView gallery= null;
		
		public Integer			productId			= null;
		public TextView 		tvProductDescription= null;
		public TextView 		tvProductInfo		= null; 
		public TextView 		tvProductName		= null; 
		public TextView 		tvProductPrice		= null; 
		public TextView 		tvProductTrial		= null; 
	}

	public ProductListAdapter(Context context, ItemDisplayDelegate d, PlayStoreManager manager) {
		this.context		= context;
		inflater			= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList			= new ArrayList<NaviProduct>();
		itemDisplayDelegate = d;
		resourceId			= R.layout.product_list_item_view;
		playStoreManager    = manager;
	}
	
	public void clearList() {
		itemList.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return itemList.size();
	}
	
	@Override
	public NaviProduct getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int index) {
		return 0L;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		
		ProductViewHolder holder = null;
		
		// Listeners and the holder are set up only for a new row; reused rows keep those from
		// their inflation.
		if(view == null) {
			holder 	= new ProductViewHolder();
			view 	= inflater.inflate(resourceId, null);
			// Workaround, damit die komplette ListBox den ItemClick weiterreicht
			if(itemDisplayDelegate != null) {
				view.setClickable(true);
				view.setFocusable(true);
				view.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The holder is read at click time, so a reused row reports the product of
						// its latest bind, not the one it was created for.
						final ProductViewHolder holder = (ProductViewHolder) view.getTag();
						itemDisplayDelegate.displayItem(view, getItem(holder.productId));
					}
				});
			}
			
			holder.tvProductName				= (TextView) view.findViewById(R.id.TVProduct);
			holder.tvProductDescription			= (TextView) view.findViewById(R.id.TVProductDescription);
			holder.tvProductTrial				= (TextView) view.findViewById(R.id.TVProductTrial);
			holder.tvProductInfo				= (TextView) view.findViewById(R.id.TVProductInfo);
			holder.tvProductPrice				= (TextView) view.findViewById(R.id.TVProductPrice);
			
			holder.gallery						= (GalleryScrollView) view.findViewById(R.id.gallery);
			
			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}
		
		// Reused rows keep the visibility from their previous product, so these three start hidden
		// and are shown again below only when they apply.
		holder.tvProductPrice.setVisibility(View.GONE);
		holder.tvProductTrial.setVisibility(View.GONE);
		holder.tvProductInfo.setVisibility(View.GONE);
		
		final NaviProduct product = getItem(index);
		
		
		// Purchased or disabled products are greyed and disabled; the expiry and debug checks
		// below may change the enabled state again.
		view.setEnabled(!product.isPurchased() && !product.isDisabled());
		
		if(product.isPurchased() || product.isDisabled())
		{
			view.findViewById(R.id.TVProductView).setBackgroundColor(Color.GRAY);
		}
		else
		{
			// A background color from ResourceManager wins; -1 means none is set, and then the app
			// background, or its alternative, is used.
			if(ResourceManager.Instance().getActivityBackgroundColorRes() != -1)
			{
				view.findViewById(R.id.TVProductView).setBackgroundColor(view.getResources().getColor(ResourceManager.Instance().getActivityBackgroundColorRes()));
			}
			else
			{
				int color = context.getResources().getColor(R.color.background);
				if (ResourceManager.Instance().getUseAlternativeResourcesValue()) {
					color = context.getResources().getColor(R.color.background_2);
				}
				view.findViewById(R.id.TVProductView).setBackgroundColor(color);
			}
		}
		
		final Date activeUntilDate = product.getActiveUntil();
		
		// For a product with an expiry date, the date line shows only during a trial or while the
		// product is still active. The row is enabled unless the product is active outside a
		// trial: an active paid product stays disabled, and an expired one becomes selectable
		// again.
		if (activeUntilDate != null) {
			if(product.isInsideTrial()) {
				holder.tvProductTrial.setText(context.getString(R.string.products_trial_ends) + " " + DateFormat.format("dd.MM.yyyy hh:mm:ss", activeUntilDate));
			} else {
				holder.tvProductTrial.setText(context.getString(R.string.products_valid_until) + " " + DateFormat.format("dd.MM.yyyy hh:mm:ss", activeUntilDate));
			}
			holder.tvProductTrial.setVisibility((product.isInsideTrial() || product.isStillActive()) ? View.VISIBLE : View.GONE);
			view.setEnabled(!product.isStillActive() || product.isInsideTrial());
		}
		
		if (product.getAdditionalInfo().length() > 0) {
			holder.tvProductInfo.setText(product.getAdditionalInfo());
			holder.tvProductInfo.setVisibility(View.VISIBLE);
		}
		
		// The price shows for products that can still be bought, and for subscriptions even when
		// purchased; e.g. price "4.99" with unit "month" gives "4.99 / month".
		if(!product.isPurchased() && !product.isDisabled() || product.isSubscription()) {
			if (product.getPrice() != null) {
				String priceInfo = product.getPrice();
				if (product.getPriceUnit() != null) {
					priceInfo += " / " + product.getPriceUnit();
				}
				holder.tvProductPrice.setText(priceInfo);
				holder.tvProductPrice.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvProductPrice.setVisibility(View.GONE);
		}
		
		// The gallery is emptied first so a reused row drops the previous product's screenshots;
		// each name is resolved as a drawable resource.
		holder.gallery.clear();
		final List<String> screenshots	= product.getScreenshots();
		if(screenshots != null)
		{
			for(String ss : screenshots)
				holder.gallery.addImage(ResourceManager.getResourceIdByName("drawable", ss));
			holder.gallery.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.gallery.setVisibility(View.GONE);
		}
		
		// The click listener uses this index to map the row back through getItem.
		holder.productId		= index;
		holder.tvProductName.setText(product.getTitle());
		holder.tvProductDescription.setText(product.getDescription());

		// Debug only: lets a purchased row be pressed again so the refund dialog can be reached.
		if(BuildConfig.isIAPDebug && product.isPurchased())
		{
			view.setEnabled(true);
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					AlertDialog.Builder alert = AlertDialogBuilderFactory.createAlertDialog(context);
					alert.setTitle("Refund");
					alert.setMessage("Do you want to refund this purchase?");
					alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							playStoreManager.refundProduct(product);
						}
					});
					alert.setNegativeButton("no",null);
					alert.show();
					return false;
				}});
		}
		return view;
	}
	
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; null empties the current list instead.
	 */
	public void setItemList(List<NaviProduct> productList) {
		if (productList == null) {
			itemList.clear();
			return;
		}
		itemList = productList;
	}
	
	/**
	 * Copies the array into a new ArrayList, so the adapter's list is independent of the array;
	 * null empties the current list.
	 */
	public void setItemList(NaviProduct[] productArray) {
		if (productArray == null) {
			itemList.clear();
			return;
		}
			
		itemList = new ArrayList<NaviProduct>(Arrays.asList(productArray));
	}
}
