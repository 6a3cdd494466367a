/*
 * Shows the in-app purchase product list and reacts to billing events from the injected
 * PlayStoreManager, with which it registers as a listener in onCreate and unregisters in
 * onDestroy. The list is built only once billing is initialized: either at once in onCreate or
 * later through onIabInit, and both paths go through doInit. Tapping a row either opens the store
 * page of a linked product or starts a purchase, sometimes after a confirmation dialog. When the
 * active product changes, the user is told, and the app is sent either to the map screen to
 * download new data or to the start screen.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.PlayStoreManagerListener;
import de.velravik.iabilling.ProductManager;
import de.velravik.iabilling.PurchaseState;
import de.velravik.maptrip.adapter.ProductListAdapter;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity to show a list of products for the in-app purchase.
 *
 *
 */
public class ProductsActivity extends AppActivity implements
		PlayStoreManagerListener {

	/**
	 * Not read anywhere in this class; logging goes through Timber.
	 */
	private final String TAG = "ProductsActivity";

    @Inject protected ProductManager mProductManager;
    @Inject protected PlayStoreManager mPlayStoreManager;
    @Inject protected AppSettingsManager mAppSettingsManager;

    /**
     * Set in onCreate when the launching intent carries the extra "products_no_back_key"; only the
     * key's presence matters, not its value. While true, back presses are swallowed.
     */
    private boolean noBackKey = false;

    private ProductListAdapter productListAdapter = null;

    /**
     * Set when the intent carries "restart_app"; back then opens the start activity instead of
     * returning to the previous screen.
     */
    private boolean restartApp = false;

    /**
     * Billing callback. It shows the update dialog only when the product differs from the one
     * stored as active, or when the same product was just purchased again.
     */
    @Override
    public void onActiveProductChange(final NaviProduct newActiveProduct) {
    	final NaviProduct previousActiveProduct = mProductManager.getProduct(mAppSettingsManager.getActiveProduct());
    	if (!newActiveProduct.equals(previousActiveProduct) || // changed
    		newActiveProduct.getLastAction() == NaviProduct.LAST_ACTION_PURCHASE) // purchased on same product (probably extension of operations or subscription ended)
    	{
    		// Clearing the last action first means a repeated callback for the same product will
    		// not show the dialog a second time.
    		newActiveProduct.setLastAction(NaviProduct.LAST_ACTION_NONE);

	    	/* reset api data for new data */
	        mPlayStoreManager.activateNewProduct();

	    	final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
	    	builder.setTitle(R.string.iap_purchase_updated_title);
	    	builder.setMessage(R.string.iap_purchase_updated);
	    	// OK and cancel both lead to the same reset, so however the dialog is dismissed, the
	    	// app still moves on to reload data.
	    	builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			    	resetDownloadOnIabUpdate(previousActiveProduct, newActiveProduct);
				}
			});
	    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
			    	resetDownloadOnIabUpdate(previousActiveProduct, newActiveProduct);
				}
			});
	    	try {
		    	AlertDialogBuilderFactory.createDialog(builder).show();
	    	} catch (final Exception e) {
	    		// activity might be killed already, ignore
	    	}
    	}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The billing manager gets the first chance to handle the result. Only results it does not
		// claim go to the default handling.
		if (!mPlayStoreManager.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
	public void onBackPressed() {

    	if (noBackKey) {
    		return;
    	}

    	// Restart mode: replaces this screen with a fresh start activity instead of popping back.
    	if (restartApp) {
            Intent i = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(i);
    		finish();
    		return;
    	}

		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Injection has to run before any injected manager is used below.
        getOldActivityComponent().inject(this);

        // If the check fails, the activity returns before the layout is set and before it
        // registers as a listener.
        if (!Util.checkApiValid(this)) return;

		noBackKey = getIntent().hasExtra("products_no_back_key");
		restartApp = getIntent().hasExtra("restart_app");

		setContentView(R.layout.products_view);
		setTitle(R.string.products_title);
		this.setLogo(ActivityName.INAPP);
		disableHomeButton();

		findViewById(R.id.button_manage_subscriptions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.Instance().trackActivity("InAppPurchase_subscriptions");

				startPlayStore();
			}
		});
		// Registering before the isInitialized check means a billing init that finishes later
		// still reaches onIabInit.
		mPlayStoreManager.addListener(this);
		
		if (mPlayStoreManager.isInitialized()) {
			doInit();
			
			// A pending product that differs from the stored active one is handled here, because
			// its change callback may have fired while no listener was registered.
			if (mAppSettingsManager.getNewActiveProduct() != null && !mAppSettingsManager.getNewActiveProduct().equals(mAppSettingsManager.getActiveProduct())) {
				onActiveProductChange(mProductManager.getProduct(mAppSettingsManager.getNewActiveProduct()));
			}
		}

		// The setting can hide the button here. doInit runs above, but it only sets the button to
		// VISIBLE when a subscription exists, so this hide runs after it.
		if (!mAppSettingsManager.showManageSubscriptionsButton())
			findViewById(R.id.button_manage_subscriptions).setVisibility(View.GONE);
		
	}

	@Override
	public void onDestroy() {
		// Pairs with addListener in onCreate, so the manager does not call back into a destroyed
		// activity.
		mPlayStoreManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onIabError() {
		showInAppBillingErrorDialog();
	}

	@Override
	public void onIabInit() {
		doInit();
	}

	@Override
	public void onProductStatusChange(final NaviProduct p, PurchaseState status) {
		/* product update, notify data set changed */
		if (productListAdapter != null) {
			productListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("InAppPurchase");
		super.onResume();
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	};

	/**
	 * Must run after billing is initialized. The adapter is created before updateProductList,
	 * which dereferences it without a null check.
	 */
	private void doInit() {
		doSetupProductListAdapter();
		updateProductList(mProductManager.getAllProducts());
		if (mProductManager.containsSubscription())
			findViewById(R.id.button_manage_subscriptions).setVisibility(View.VISIBLE);
	}

	/* setup list */
	private void doSetupProductListAdapter() {

		// Decides what a tap on a row does. Products with a store link open that store page. All
		// others start a purchase.
		final ProductListAdapter.ItemDisplayDelegate delegate = new ProductListAdapter.ItemDisplayDelegate() {
			@Override
			public void displayItem(final View view,
					final NaviProduct item) {

				item.debug();

				if (item.getPlayStoreLink() != null) /* no available product we have no store link */
				{
					// Tries the store app URI first. If no activity can handle it, the same id is
					// opened as a web link.
					try {
						ProductsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
										"market://details?id=" + item.getPlayStoreLink())));
					}
					catch (ActivityNotFoundException e) {
						ProductsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
										"https://play.google.com/store/apps/details?id=" + item.getPlayStoreLink())));
					}

					Statistics.Instance().trackActivity("InAppPurchase_" + item.getProductId());
				} else {

					// Compared with the tapped item below, to tell whether buying it would change
					// the map content.
					final NaviProduct activeProduct = mProductManager.getProduct(mAppSettingsManager.getActiveProduct());
					// The subscription notice takes priority. A subscription whose map content
					// also differs gets only this dialog, never the download dialog.
					if (mAppSettingsManager.showProductSubscriptionPurchaseDialog() && item.isSubscription()) {
				    	final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(ProductsActivity.this);
				    	// Not cancelable, so the user must choose a button. Cancel does nothing,
				    	// and only OK tracks and starts the purchase.
				    	builder.setMessage(R.string.products_subscription_info).setCancelable(false)
				    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Statistics.Instance().trackActivity("InAppPurchase_" + item.getProductId());
								mPlayStoreManager.purchaseProduct(ProductsActivity.this, item);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				    	try {
					    	AlertDialogBuilderFactory.createDialog(builder).show();
				    	} catch (final Exception e) {
				    		// activity might be killed already, ignore
				    	}
					} else if (!item.getMapContent().equals(activeProduct.getMapContent()) && mAppSettingsManager.showProductMapDownloadDialog()) {
				    	final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(ProductsActivity.this);
				    	builder.setMessage(R.string.products_download_info).setCancelable(false)
				    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Statistics.Instance().trackActivity("InAppPurchase_" + item.getProductId());
								mPlayStoreManager.purchaseProduct(ProductsActivity.this, item);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				    	try {
					    	AlertDialogBuilderFactory.createDialog(builder).show();
				    	} catch (final Exception e) {
				    		// activity might be killed already, ignore
				    	}
					} else {
						/* purchase */
						Statistics.Instance().trackActivity("InAppPurchase_" + item.getProductId());
						mPlayStoreManager.purchaseProduct(ProductsActivity.this, item);
					}
				}
			}
		};

		productListAdapter = new ProductListAdapter(this, delegate, mPlayStoreManager);
		final ListView lv = (ListView) findViewById(R.id.LVProducts);
		if (lv != null) {
			lv.setAdapter(productListAdapter);
		}
	}

	/**
	 * Called after the update dialog is dismissed. If the map content differs between the two
	 * products, the map activity is started with download flags. Otherwise the start activity is
	 * started to reinitialize.
	 */
	private void resetDownloadOnIabUpdate(NaviProduct previousActiveProduct, NaviProduct newActiveProduct) {
		// reset download only if map changed
		Intent i = new Intent();
		if (!newActiveProduct.getMapContent().equals(previousActiveProduct.getMapContent())) {
			Timber.d("start MapActivity to uninit api and download new data");
			i = new Intent(this, MaptripApplication.getMapActivity());
			i.putExtra("map_download", true);
			i.putExtra("map_download_purchase", true);
		}
		else
		{
			Timber.d("start StartActivity to reinitialize");
			i = new Intent(this, MaptripApplication.getStartActivity());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
		finish();
	}

	private void showInAppBillingErrorDialog() {
		final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
    	builder.setTitle(R.string.iap_purchase_request_error_title);
    	builder.setMessage(R.string.iap_purchase_request_error);
    	builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity closes after a billing error, because without billing the list
				// cannot be used.
				finish();
			}
    	});
    	try {
	    	AlertDialogBuilderFactory.createDialog(builder).show();
    	} catch (final Exception e) {
    		// activity might be killed already, ignore
    	}
	}

	private void startPlayStore() {
		final Intent androidMarketIntent = new Intent(Intent.ACTION_VIEW);
		// The app's own package name is appended to the store prefix from ResourceManager, so this
		// opens the app's own store page.
		androidMarketIntent.setData(Uri.parse(ResourceManager.Instance().getAppStorePrefix() + getPackageName()));

		startActivity(androidMarketIntent);
	}

	/*
	 * update list data set and notify adapter data set changed
	 */
	private void updateProductList(final List<NaviProduct> products) {

		/* update data in list  */
		List<NaviProduct> list = new ArrayList<NaviProduct>();

		// A pass keeps the non-hidden products and records whether any purchased navigation
		// product exists. If one does, a second pass filters the list.
		boolean finiteNavigation = false;
		int priority = -1;
		for (final NaviProduct product : products) {
			if (product.isHidden()) {
				continue;
			}

			if (product.isPurchased() && product.isNavigation()) {
				//  remove all "finite navigation" operations products
				finiteNavigation = true;

				// Overwritten on each match, so the threshold is the priority of the last
				// purchased navigation product in list order.
				priority = product.getPriority();

			}

			list.add(product);
		}

		List<NaviProduct> filteredList = new ArrayList<NaviProduct>();
		if (finiteNavigation) {
			for (NaviProduct product : list) {
				// Example: the purchased navigation product has priority 3. A navigation product
				// with priority 2 is dropped, one with priority 5 is kept, and any finite
				// navigation operations product is dropped whatever its priority.
				if (!product.isFiniteNavigationOperations() &&
					(!product.isNavigation() || product.getPriority() >= priority)) {
					filteredList.add(product);
				}
			}

		} else {
			// With no purchased navigation product, every non-hidden product is shown.
			filteredList = list;
		}

		productListAdapter.setItemList(filteredList);
		productListAdapter.notifyDataSetChanged();
	}

}
