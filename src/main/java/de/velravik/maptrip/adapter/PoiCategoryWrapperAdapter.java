/*
 * Shows PoiCategoryWrapper entries using the same row layout, list modes and "all" row as
 * PoiCategoryListAdapter. Its click handling is built from two shared handlers: one toggles the
 * checkbox and reports the new state, and the other opens sub-categories. Outside
 * CHECKBOX_LISTENER_CHECK mode, a row's checkbox mirrors whether the category is visible in the
 * map viewer that MaptripApplication returns for mapId. Icons load from each wrapper's image URI.
 * A wrapper counts as having sub-categories whenever getChildren is non-null. Only the "all" flag
 * is kept in this adapter; every click goes to the listener.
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
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.adapter.PoiCategoryListAdapter.PoiListMode;
import de.velravik.maptrip.apihelper.poiwrapper.PoiCategoryWrapper;
import de.velravik.resource.ResourceManager;

import java.util.List;

import timber.log.Timber;

public class PoiCategoryWrapperAdapter extends BaseAdapter
{
    private Context context;
    private PoiCategoryWrapperAdapterListener listener;
    private List<PoiCategoryWrapper> itemList;
    private boolean allItemChecked = false;
    private PoiListMode listMode = PoiListMode.NO_CHECKBOX;
    private int backgroundId = -1;
    /**
     * Holds a resource id, not the integer value it names, and is passed as-is to
     * MaptripApplication.getMapviewer.
     */
    private static final int mapId = R.integer.mapview_companion_map;

    public PoiCategoryWrapperAdapter(Context cont, List<PoiCategoryWrapper> item_list, PoiListMode mode,
            PoiCategoryWrapperAdapterListener pcal)
    {
        context = cont;
        itemList = item_list;
        listener = pcal;
        listMode = mode;

    }

    public void allItemChecked(boolean flag)
    {
        if (flag != allItemChecked)
        {
            allItemChecked = flag;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        int count = itemList.size();
        // With N wrappers, CHECKBOX_ALL reports N + 1 rows, the extra one being the "all" row at
        // position 0.
        return listMode == PoiListMode.CHECKBOX_ALL ? count + 1 : count;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public PoiCategoryWrapper getItem(int position)
    {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        boolean firstItem = false;
        final int itemPosition;
        if (listMode == PoiListMode.CHECKBOX_ALL)
        {
            // Shifts positions past the "all" row: position 1 reads wrapper 0, and position 0
            // gives -1, which only reaches the background lookup.
            itemPosition = position - 1;
            firstItem = position == 0;
        }
        else
        {
            itemPosition = position;
        }

        LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row on every call, so no handler or visibility from an earlier row can leak into
        // this one.
        row = infl.inflate(R.layout.poi_category_list_item, null);

        // Declared final because the shared row handler below reads and toggles it from inside an
        // anonymous class.
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        TextView text = (TextView) row.findViewById(R.id.text);
        ImageView subCatIcon = (ImageView) row.findViewById(R.id.subcat);
        ImageView categoryIcon = (ImageView) row.findViewById(R.id.icon);

        int backgroundRes = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, itemPosition);

        if (backgroundRes != -1)
        {
            row.setBackgroundResource(backgroundRes);
        }

        switch (listMode)
        {
        case NO_CHECKBOX:
            checkBox.setVisibility(View.GONE);
            break;
        case CHECKBOX_ALL:
        case CHECKBOX:
        case CHECKBOX_LISTENER_CHECK:
            checkBox.setVisibility(View.VISIBLE);
            break;
        }

        if (firstItem)
        {
            // The "all" row reports the whole list and keeps the new flag here, so later redraws
            // show the same state.
            checkBox.setChecked(allItemChecked);
            text.setText(context.getResources().getString(R.string.all));
            checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean checked = ((CheckBox) v).isChecked();
                    allItemChecked = checked;
                    listener.onAllItemsChecked(PoiCategoryWrapperAdapter.this, checked, itemList);
                }
            });

            subCatIcon.setVisibility(View.INVISIBLE);
            categoryIcon.setVisibility(View.GONE);
            return row;

        }

        final PoiCategoryWrapper cat = getItem(itemPosition);
        // A non-null but empty children list still counts as having sub-categories.
        final boolean hasSubCategory = cat.getChildren() != null ? true : false;

        // One instance serves both row and icon clicks; each click flips the box and reports the
        // state after the flip, so an unchecked box becomes checked and the listener receives
        // true.
        final View.OnClickListener selectRowListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean check = !checkBox.isChecked();
                checkBox.setChecked(check);
                listener.onCheckBoxClicked(cat, hasSubCategory, check);
            }
        };

        View.OnClickListener subCategoryListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (hasSubCategory)
                {
                    listener.onSubCategoryClicked(cat);
                }
            }
        };

        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean checked = ((CheckBox) v).isChecked();
                listener.onCheckBoxClicked(cat, hasSubCategory, checked);
            }
        });

        // In checkbox modes the row and icon toggle the box, but when sub-categories exist a text
        // tap opens them instead, since the text's own handler takes the click.
        if (listMode != PoiListMode.NO_CHECKBOX)
        {
            row.setOnClickListener(selectRowListener);
            if (categoryIcon != null)
            {
                categoryIcon.setOnClickListener(selectRowListener);
            }

            if (subCatIcon != null && hasSubCategory)
            {
                text.setOnClickListener(subCategoryListener);
            }
        }
        else if (listMode == PoiListMode.NO_CHECKBOX && hasSubCategory)
        {
            text.setOnClickListener(subCategoryListener);

            if (categoryIcon != null)
            {
                categoryIcon.setOnClickListener(subCategoryListener);
            }
        }

        if (listMode == PoiListMode.CHECKBOX_LISTENER_CHECK)
        {
            checkBox.setChecked(listener.onIsCheckboxChecked(cat));
        }
        else
        {
            // The checkbox is checked when the category is visible in the map viewer for mapId.
            final boolean isHidden = ! cat.isVisible(MaptripApplication.getMapviewer(mapId));
            checkBox.setChecked(! isHidden );
            Timber.d(String.valueOf(! isHidden ? true:false));
        }
        categoryIcon.setImageURI(cat.getImageUri(context));
        text.setText(cat.getName());

        // Without sub-categories the arrow keeps its space but is hidden and gets no click
        // handler.
        if (hasSubCategory)
        {
            subCatIcon.setOnClickListener(subCategoryListener);
        }
        else
        {
            subCatIcon.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    public interface PoiCategoryWrapperAdapterListener
    {
        void onAllItemsChecked(PoiCategoryWrapperAdapter ad, boolean checked, List<PoiCategoryWrapper> itemList);

        void onCheckBoxClicked(PoiCategoryWrapper cat, boolean hasSub, boolean checked);

        void onSubCategoryClicked(PoiCategoryWrapper cat);

        boolean onIsCheckboxChecked(PoiCategoryWrapper cat);
    }

    public void removeCategory(String typeIdPrefix)
    {
        notifyDataSetChanged();
    }

    public void setBackgroundId(int id)
    {
        backgroundId = id;
    }

    /**
     * Searches depth first: a category matches if its type id, or that of any sub-category at any
     * depth, starts with the prefix.
     */
    private static boolean isCategory(PoiCategory cat, String typeIdPrefix)
    {
        if (cat.getTypeIdStr().startsWith(typeIdPrefix))
        {
            return true;
        }
        if (cat.hasSubCategories())
        {
            for (PoiCategory subCat : cat.getSubCategories())
            {
                if (isCategory(subCat, typeIdPrefix))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
