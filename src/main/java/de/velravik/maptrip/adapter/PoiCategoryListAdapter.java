/*
 * Shows POI categories as rows with an optional checkbox, an icon, a name and a sub-category
 * arrow, laid out according to one of four PoiListMode values. In CHECKBOX_ALL mode an extra "all"
 * row sits at position 0 and every category row is shifted down by one. For that reason getCount
 * adds one and getView subtracts one before indexing the list. Clicks are reported to the
 * PoiCategoryAdapterListener; only the "all" flag is kept here, and in CHECKBOX_LISTENER_CHECK
 * mode each row asks the listener for its checked state. removeCategory drops categories whose
 * type id, or any descendant's, starts with a given prefix.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.resource.ResourceManager;

import java.util.List;

public class PoiCategoryListAdapter extends BaseAdapter {

  private Context context;
  private PoiCategoryAdapterListener listener;
  private List<PoiCategory> itemList;
  /**
   * Checked state of the "all" row, which exists only in CHECKBOX_ALL mode.
   */
  private boolean allItemChecked = false;
  private PoiListMode listMode = PoiListMode.NO_CHECKBOX;
  private int backgroundId = -1;

  public PoiCategoryListAdapter(Context cont, List<PoiCategory> item_list, PoiListMode mode, PoiCategoryAdapterListener pcal) {
    context = cont;
    itemList = item_list;
    listener = pcal;
    listMode = mode;

  }

  public void allItemChecked(boolean flag) {
    // Only a real change triggers a redraw, so repeated calls with the same value do nothing.
    if (flag != allItemChecked) {
      allItemChecked = flag;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    int count = itemList.size();
    // With three categories, CHECKBOX_ALL reports 4 rows: the "all" row at 0 and the categories at
    // 1 to 3.
    return listMode == PoiListMode.CHECKBOX_ALL ? count + 1 : count;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public PoiCategory getItem(int position) {
    // Takes an index into the category list, not a list position; getView converts positions
    // before calling it.
    return itemList.get(position);
  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {
    boolean showCheckBox = true;
    boolean firstItem = false;
    final int itemPosition;
    if (listMode == PoiListMode.CHECKBOX_ALL) {
      // Position 2 maps to category index 1. Position 0 gives -1, which is used only for the
      // background lookup, because the first-row branch returns before getItem.
      itemPosition = position - 1;
      firstItem = position == 0;
    } else {
      itemPosition = position;
    }

    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Every call inflates a fresh row rather than reusing the recycled one, so listeners and
    // visibility never carry over from another category.
    row = infl.inflate(R.layout.poi_category_list_item, null);

    CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
    TextView text = (TextView) row.findViewById(R.id.text);
    ImageView subCatIcon = (ImageView) row.findViewById(R.id.subcat);
    ImageView categoryIcon = (ImageView) row.findViewById(R.id.icon);
    
	int backgroundRes =	ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, itemPosition);	
	
	if(backgroundRes != -1 )
	{
			row.setBackgroundResource(backgroundRes);
    }
    switch (listMode) {
    case NO_CHECKBOX:
      checkBox.setVisibility(View.GONE);
      showCheckBox = false;
      break;
    case CHECKBOX_ALL:
    case CHECKBOX:
    case CHECKBOX_LISTENER_CHECK:
      checkBox.setVisibility(View.VISIBLE);
      showCheckBox = true;
      break;
    }

    // The "all" row reports the whole list and stores the new flag, so redraws keep showing that
    // state until allItemChecked changes it.
    if (firstItem) {
      checkBox.setChecked(allItemChecked);
      text.setText(context.getResources().getString(R.string.all));
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean checked = ((CheckBox) v).isChecked();
          allItemChecked = checked;
          listener.onAllItemsChecked(PoiCategoryListAdapter.this, checked, itemList);
        }
      });

      // INVISIBLE keeps the arrow's space in the layout, while GONE frees the icon's space.
      subCatIcon.setVisibility(View.INVISIBLE);
      categoryIcon.setVisibility(View.GONE);
      return row;

    }

    final PoiCategory cat = getItem(itemPosition);
    final boolean hasSubCategory = cat.hasSubCategories();
    
    // Attached in every mode; in NO_CHECKBOX mode the box is GONE and cannot receive clicks.
    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        listener.onCheckBoxClicked(cat, hasSubCategory, checked);
      }
    });
    // Only when checkboxes are shown do taps on the row, the text or the icon toggle the box.
    if (showCheckBox) {
	    row.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        // Toggles the checkbox and reports the new state, like the text and icon handlers
	        // below.
	        boolean check = !checkBox.isChecked();
	        checkBox.setChecked(check);
	        listener.onCheckBoxClicked(cat, hasSubCategory, check);
	      }
	    });

	    text.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        boolean check = !checkBox.isChecked();
	        checkBox.setChecked(check);
	        listener.onCheckBoxClicked(cat, hasSubCategory, check);
	      }
	    });

	if (categoryIcon != null)
	    categoryIcon.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        boolean check = !checkBox.isChecked();
	        checkBox.setChecked(check);
	        listener.onCheckBoxClicked(cat, hasSubCategory, check);
	      }
	    });
    }

    // In other modes the box keeps the state from the layout, because the row was just inflated.
    if (listMode == PoiListMode.CHECKBOX_LISTENER_CHECK) {
      checkBox.setChecked(listener.onIsCheckboxChecked(cat));
    }
    categoryIcon.setImageDrawable(PoiCategoryHelper.getPoiCategoryIcon(context, cat));
    text.setText(PoiCategoryHelper.getPoiCategoryName(cat));

    // Without sub-categories the arrow keeps its space but is hidden and gets no click handler.
    if (hasSubCategory) {
      subCatIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onSubCategoryClicked(cat);
        }
      });
    } else {
      subCatIcon.setVisibility(View.INVISIBLE);
    }

    return row;
  }

  public enum PoiListMode {
    NO_CHECKBOX, CHECKBOX, CHECKBOX_ALL, CHECKBOX_LISTENER_CHECK
  }

  public interface PoiCategoryAdapterListener {
    void onAllItemsChecked(PoiCategoryListAdapter ad, boolean checked, List<PoiCategory> itemList);

    void onCheckBoxClicked(PoiCategory cat, boolean hasSub, boolean checked);

    void onSubCategoryClicked(PoiCategory cat);

    boolean onIsCheckboxChecked(PoiCategory cat);
  }

  public void removeCategory(String typeIdPrefix) {
	removeCategory(typeIdPrefix, false);
  }

  /**
   * Removing an item during a for-each and then continuing would make the iterator throw
   * ConcurrentModificationException, so the loop breaks right after the first match. With repeat
   * set, the recursive call starts a new scan and removes the next match, and so on until none
   * remain. For example, two matches give three nested calls, and each call runs
   * notifyDataSetChanged.
   */
  public void removeCategory(String typeIdPrefix, boolean repeat) {
	for (PoiCategory cat : itemList) {
      if (isCategory(cat, typeIdPrefix)) {
        itemList.remove(cat);
		if (repeat) 
			removeCategory(typeIdPrefix, repeat);
	    break;
      }
    }
    notifyDataSetChanged();
  }

  public void setBackgroundId(int id) 
		{
		   backgroundId = id;
		}
		
  /**
   * Searches depth first: a category matches if its own type id starts with the prefix or any
   * sub-category at any depth does. For example, prefix "12" matches a parent whose child has type
   * id "1205".
   */
  private static boolean isCategory(PoiCategory cat, String typeIdPrefix) {
    if (cat.getTypeIdStr().startsWith(typeIdPrefix)) {
      return true;
    }
    if (cat.hasSubCategories()) {
      for (PoiCategory subCat : cat.getSubCategories()) {
        if (isCategory(subCat, typeIdPrefix)) {
          return true;
        }
      }
    }
    return false;
  }

}
