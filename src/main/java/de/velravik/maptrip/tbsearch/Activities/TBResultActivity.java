/*
 * Shows search results kept in the shared TBSearchManager singleton as a list, and fetches more
 * pages from TBWebService as the user scrolls near the end. onCreate wraps the manager's result
 * list in an adapter and works out how many pages exist. The scroll listener calls loadNextPage,
 * which starts a request and advances the page counter. searchSucceeded appends the new elements
 * and searchFailed undoes the page advance, while mIsSearching keeps requests from overlapping. A
 * chosen item is stored in the manager and opened in the map activity, and the details and fuel
 * screens report back through onActivityResult.
 */
package de.velravik.maptrip.tbsearch.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.Helpers.Connectivity;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBResultAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBCityItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBKeyword;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResult;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggest;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBWebService;
import de.velravik.util.Constants;

import java.util.HashMap;

public class TBResultActivity extends AppCompatActivity implements TBResultAdapter.IResultItem, TBWebService.IWebServiceFinished
{
    // UI
    private ListView mResultList;
    private TextView mHeaderInfo;
    private TextView mFuelButton;
    private TBResultAdapter mAdapter;

    /**
     * Page number for the next request: it starts at 1, rises after each request and is lowered
     * again by searchFailed.
     */
    private int mLastPageNumber = 1;
    /**
     * Total page count from onCreate; it stays 0 when the hit count is 0, so loadNextPage then
     * never sends a request.
     */
    private int mMaxPageNumber;

    /**
     * Set while a page request may be in flight, so the scroll listener does not start another
     * one.
     */
    private boolean mIsSearching = false;


    @Override
    public void navigationStarted(int position) {

        // position indexes the manager's shared result list, which is the same list the adapter
        // displays.
        Waypoint waypoint = TBSearchManager.Instance().getResultList().get(position).waypointFromTBResultItem();

        TBSearchManager.Instance().setSelectedWaypoint(waypoint);

        Intent resultIntent = getIntent();
        resultIntent.putExtra("waypointWasSelected", true);
        setResult(Activity.RESULT_OK, resultIntent);

        // Calling super.onBackPressed finishes without going through this class's override, which
        // would replace the result with RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);

        // start nav
        Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        // With CLEAR_TOP, if the map activity is already in the task, the activities above it are
        // removed and it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", waypoint);

        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.FUEL_SELECTION_ACTIVITY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // update data
                mAdapter = new TBResultAdapter(this, TBSearchManager.Instance().getResultList());
                mAdapter.delegate = this;
                mResultList.setAdapter(mAdapter);
            }
        } else if (requestCode == Constants.TB_DETAILS_ACTIVITY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // waypoint was selected
                // -> exit and  hand'off the result
                setResult(Activity.RESULT_OK, getIntent());
                // The details screen picked a waypoint, so this activity also finishes with
                // RESULT_OK and passes the launching intent back to its own caller.
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
            }
        }



    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
    }

    @Override
    public void citySearchSucceeded(TBCityItem item) {

    }

    @Override
    public void searchFailed(String error) {
        // Undoes the increment made in loadNextPage, so the next scroll requests the same page
        // again.
        mLastPageNumber--;
        mIsSearching = false;
    }

    @Override
    public void searchSucceeded(final TBResult result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared list is changed and the adapter notified on the UI thread, because
                // the adapter reads the list while drawing.
                TBSearchManager.Instance().getResultList().addAll(result.getElements());
                mAdapter.notifyDataSetChanged();
            }
        });

        mIsSearching = false;
    }

    @Override
    public void suggestionFailed(String error) {

    }

    @Override
    public void suggestionSucceeded(TBSuggest suggest) {

    }

    @Override
    public void kwSuggestionSucceeded(TBKeyword keyword) {

    }

    @Override
    public void startPhoneCall(String phoneNumber)
    {
        // A number is treated as national only if it starts with a single 0. For example, 0301234
        // becomes +49 301234, while +44... and 0044... stay as they are. An empty string matches
        // no prefix and is left unchanged.
        if (!phoneNumber.startsWith("+") && !phoneNumber.startsWith("00") && phoneNumber.startsWith("0")) {
            // if no international code found, add +49 as default.
            phoneNumber = "+49 " + phoneNumber.substring(1);
        }
        try
        {
            // URL-encode the number for the tel: URI
            phoneNumber = Uri.encode(phoneNumber, "+");
        } catch (Exception ex)  {/*don't care*/}


        String uri = "tel:" + phoneNumber;
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbresult);

        mResultList = (ListView)findViewById(R.id.resultList);
        mHeaderInfo = (TextView)findViewById(R.id.headerInfo);
        mFuelButton = (TextView)findViewById(R.id.fuelButton);

        // The fuel filter button appears only for petrol searches, and its result is handled in
        // onActivityResult.
        if (TBSearchManager.Instance().isPetrol())
        {
            mFuelButton.setVisibility(View.VISIBLE);

            mFuelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), TBFuelSelectionActivity.class);
                    startActivityForResult(intent, Constants.FUEL_SELECTION_ACTIVITY);
                    TBResultActivity.this.overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
                }
            });

        } else
        {
            mFuelButton.setVisibility(View.GONE);
        }

        mAdapter = new TBResultAdapter(this, TBSearchManager.Instance().getResultList());
        mAdapter.delegate = this;
        mResultList.setAdapter(mAdapter);

        if (TBSearchManager.Instance().getResult().getHitCount() != 0){
            // This is the ceiling of total hits divided by hits per page. With 95 total and 10 per
            // page, 95 / 10 = 9 and the remainder of 5 raises it to 10.
            mMaxPageNumber = TBSearchManager.Instance().getResult().getTotalHitCount() / TBSearchManager.Instance().getResult().getHitCount();

            if (TBSearchManager.Instance().getResult().getTotalHitCount() % TBSearchManager.Instance().getResult().getHitCount() > 0)
                mMaxPageNumber++;
        }

        mResultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This fires when the last visible row is within one row of the end. With first
                // 20, visible 9 and total 30, 29 >= 29 and a load starts. onScroll fires often,
                // and the flag stops repeated loads.
                if (!mIsSearching && (firstVisibleItem + visibleItemCount >= totalItemCount -  1)) {
                    loadNextPage();
                }
            }
        });

        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showItemDetails(position);
            }
        });

        String headerText = "";
        // If an address was searched, the header reads keyword in address. Otherwise it shows the
        // keyword with the localized nearby text.
        if (TBSearchManager.Instance().getSearchAddress().length() > 0)
        {
            headerText = TBSearchManager.Instance().getKeyword() + " in " + TBSearchManager.Instance().getSearchAddress();
        } else
        {
            headerText = TBSearchManager.Instance().getKeyword() + " " + getString(R.string.TBSearchNearby);
        }

        mHeaderInfo.setText(headerText);
    }

    private void displayErrorMessage(String title, String message){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    private void loadNextPage(){

        // The flag is set before the page check. Once the last page has been requested it stays
        // true, so later scrolls no longer call into the service.
        mIsSearching = true;
        if (mLastPageNumber < mMaxPageNumber){

            // update Page Number
            if (Connectivity.CheckConnectivity(this)){
                TBWebService webService = new TBWebService();
                webService.delegate = this;

                // The page is recorded in the manager before the parameters are built and the
                // request is started.
                TBSearchManager.Instance().setCurrentPage(mLastPageNumber);
                HashMap<String, String> parameter = TBSearchManager.Instance().createSearchParameter();
                webService.startSearch(mLastPageNumber, Constants.TBItemsPerPage, parameter);

                // The counter advances when the request starts, not when it succeeds. searchFailed
                // reverses it.
                mLastPageNumber++;
            }
            else {
                // Cleared when offline, so a later scroll can try again after the connection
                // returns.
                mIsSearching = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayErrorMessage("", getString(R.string.ReachabilityError));
                    }
                });
            }
        }
    }

    private void showItemDetails(int position){
        Intent intent = new Intent(getApplicationContext(), TBDetailsActivity.class);
        // Only the index into the manager's result list is passed, not the item itself.
        intent.putExtra("selectedItem", position);
        startActivityForResult(intent, Constants.TB_DETAILS_ACTIVITY);
        overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
    }
}
