/*
 * A search screen where the user picks either a city or a keyword, depending on the "searchType"
 * extra it was started with. Each edit to the search field sends the term to a TBWebService, and
 * the suggestion callbacks put the returned items into the shared mItems list shown by a
 * TBSuggestAdapter. Tapping a row, pressing Done or pressing back all go through selectItem.
 * selectItem writes the choice into the starting intent's extras and ends the screen with
 * RESULT_OK. mType is read from the intent first, because the hint, the request kind, the adapter
 * and the result extras all depend on it.
 */
package de.velravik.maptrip.tbsearch.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBSuggestAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBCityItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBKeyword;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResult;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggest;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggestItem;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TBSelectionActivity extends AppCompatActivity implements TBWebService.IWebServiceFinished {

    EditText mSearchText;
    ListView mResultList;
    ImageButton mClearButton;
    TBSuggestAdapter mAdapter;
    /**
     * Backs the suggestion list, and selectItem reads rows from it by the index the ListView
     * reports, so it must be the same list the adapter was last given.
     */
    List<TBSuggestItem> mItems = new ArrayList<TBSuggestItem>();
    /**
     * Holds "city" or "keyword" from the intent; searchForTerm and selectItem test only for
     * "city", so any other value is handled as keyword.
     */
    String mType = "";
    TBWebService mWb = new TBWebService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbselection);

        mSearchText = (EditText) findViewById(R.id.searchText);
        mResultList = (ListView) findViewById(R.id.resultList);
        mClearButton = (ImageButton) findViewById(R.id.clearButton);
        // Routes the web service's success and failure callbacks to this activity; without it no
        // suggestions would arrive.
        mWb.delegate = this;

        Intent intent = getIntent();
        mType = intent.getStringExtra("searchType");

        // Only "city" and "keyword" set a hint; any other type keeps the hint from the layout.
        switch (mType) {
            case "city":
                mSearchText.setHint(R.string.TBSearchLocationPlaceholder);
                break;
            case "keyword":
                mSearchText.setHint(R.string.TBSearchKeywordsPlaceholder);
                break;
        }

        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done on the keyboard returns the typed text as it stands (index -1) rather than
                // a suggestion; returning false still lets the default editor handling run.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    selectItem(-1);
                }
                return false;
            }
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the clear button; the search call below still runs, but
                // searchForTerm ignores blank terms.
                if (editable.toString().equals("")) {
                    mClearButton.setVisibility(View.GONE);

                } else {
                    mClearButton.setVisibility(View.VISIBLE);
                }
                searchForTerm(editable.toString());
            }
        });

        // This is set after the text watcher is added, so a prefilled term fires afterTextChanged
        // and starts a suggestion request straight away.
        if (intent.hasExtra("searchTerm")) {
            mSearchText.setText(intent.getStringExtra("searchTerm"));
        }

        mAdapter = new TBSuggestAdapter(this, mItems, mType);
        mResultList.setAdapter(mAdapter);
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectItem(i);
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through the text watcher, which hides the button; the old
                // suggestions stay listed because blank terms send no request.
                mSearchText.setText("");
            }
        });
    }

    /**
     * Hides the soft keyboard that belongs to the search field's window; selectItem calls this
     * before the screen closes.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Chooses location or keyword suggestions by mType and builds the request parameters through
     * TBSearchManager; a term that trims to nothing, such as "   ", sends nothing.
     */
    private void searchForTerm(String term)
    {
        if(term.trim().length() > 0) {
            if(mType.equals("city")) {
                HashMap<String, String> params = TBSearchManager.Instance().getLocationSuggestionParameters(term);
                mWb.startLocationSuggestion(params);

            } else {
                HashMap<String, String> params = TBSearchManager.Instance().getKeywordSuggestionParameters(term);
                mWb.startKeywordSuggestion(params);
            }
        }
    }

    /**
     * Index -1 means "use the typed text", and any other index picks that row of mItems. For a
     * city, the typed text comes with an empty id because no suggestion was chosen. Tapping row 2
     * in city mode sends the name and ciid of mItems.get(2). The starting intent is reused as the
     * result, so its own extras travel back as well.
     */
    private void selectItem(int index)
    {
        Intent end = getIntent();

        if(index == -1) {
            if(mType.equals("city")) {
                end.putExtra("selectedItem", mSearchText.getText().toString());
                end.putExtra("selectedItemId", "");
            } else {
                end.putExtra("selectedKeyword", mSearchText.getText().toString());
            }
        } else {
            if(mType.equals("city")) {
                end.putExtra("selectedItem", mItems.get(index).getCityName());
                end.putExtra("selectedItemId", mItems.get(index).getCiid());
            } else {
                end.putExtra("selectedKeyword", mItems.get(index).getKeyword());
            }
        }

        setResult(RESULT_OK, end);
        closeKeyboard();
        // Calls the superclass directly, because this class's onBackPressed calls selectItem(-1)
        // and would loop back here.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
    }

    @Override
    public void suggestionSucceeded(TBSuggest items) {
        // Replaces the mItems reference with the returned list, so a later kwSuggestionSucceeded
        // clears and refills that list in place.
        mItems = items.getItems();
        mAdapter.setSuggestions(mItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void kwSuggestionSucceeded(TBKeyword keyword) {
        // Clears in place and wraps each keyword in a TBSuggestItem that has only its keyword set,
        // so city fields stay unset in keyword mode.
        mItems.clear();
        for (String kw : keyword.getItems()) {
            TBSuggestItem item = new TBSuggestItem();
            item.setKeyword(kw);
            mItems.add(item);
        }

        mAdapter.setSuggestions(mItems);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A failed request changes nothing, so the list keeps its previous suggestions.
     */
    @Override
    public void suggestionFailed(String error) {

    }

    @Override
    public void searchSucceeded(TBResult result) {

    }

    @Override
    public void searchFailed(String error) {

    }

    @Override
    public void citySearchSucceeded(TBCityItem item) {

    }

    @Override
    public void onBackPressed() {
        selectItem(-1);
    }
}
