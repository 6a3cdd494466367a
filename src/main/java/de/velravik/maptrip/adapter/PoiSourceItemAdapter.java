/*
 * Shows each PoiSource as a row with its name and its description plus a status label for its
 * available data sites. Each row also has a spinner to set the allowed site and a mirror button
 * for dataserver datasets. The spinner offers BOTH when both sites exist and always ends with
 * NONE. Mirror progress is written straight into the row's bar by task callbacks posted to the
 * main looper, and it is held only by that ProgressBar. add, clear and remove change the list
 * without notifying.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.PoisourceType;
import de.velravik.maptrip.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSourceItemAdapter extends BaseAdapter {

    /**
     * Child views are cached in the row tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        TextView description;
        Spinner spinner;
        Button mirror;
        ProgressBar progress;
    }

    private LayoutInflater inflater = null;
    private List<PoiSource> itemList;
    private Context context;

    public PoiSourceItemAdapter(final Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = new ArrayList<PoiSource>();
        this.context = context;
    }

    /**
     * Keeps the given list by reference.
     */
    public PoiSourceItemAdapter(final Context context, final List<PoiSource> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = list;
        this.context = context;
    }

    public void add(final PoiSource value) {
        itemList.add(value);
    }

    public void clear() {
        itemList.clear();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public PoiSource getItem(final int position) {
        if (position >= itemList.size()) {
            return null;
        }

        return itemList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parentView) {

        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poisource_item_view, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.spinner = (Spinner) convertView.findViewById(R.id.spinner);
            holder.mirror = (Button) convertView.findViewById(R.id.mirror);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<CharSequence> computationAreas = new ArrayList<CharSequence>();
        final PoiSource poiSource = getItem(position);

        holder.name.setText(poiSource.getName());
        String description = poiSource.getDescription();
        String status = "";
        boolean mirrorEnabled = true;
        // BOTH lists BOTH, OFFBOARD and ONBOARD; a single site lists just that site; NONE and
        // other values add nothing here. status gets the matching label, which is shown under the
        // description and is empty for unnamed values.
        switch (poiSource.getAvailableDataSites()) {
        case BOTH:
            computationAreas.add(ComputationSite.BOTH.toString());
            computationAreas.add(ComputationSite.OFFBOARD.toString());
            computationAreas.add(ComputationSite.ONBOARD.toString());
            status = "on- & offboard";
            break;
        case OFFBOARD:
            computationAreas.add(ComputationSite.OFFBOARD.toString());
            status = "offboard";
            break;
        case ONBOARD:
            computationAreas.add(ComputationSite.ONBOARD.toString());
            status = "onboard";
            break;
        case NONE:
            status = "aus";
            break;
        default:
            status = "";
            break;
        }
        // NONE is appended in every case, so the spinner is never empty and NONE is always its
        // last entry.
        computationAreas.add(ComputationSite.NONE.toString());
        // selectedPos is the index of the allowed site in the list, or -1. Example: available
        // OFFBOARD with allowed NONE gives [OFFBOARD, NONE] and index 1, while available ONBOARD
        // with allowed OFFBOARD gives -1.
        final String selection = poiSource.getAllowedDataSites().toString();
        int temp = 0;
        int selectedPos = -1;
        for (CharSequence unit : computationAreas) {
            if (unit.equals(selection)) {
                selectedPos = temp;
            }
            temp++;
        }
        // Only dataserver datasets can be mirrored; this decides the button's visibility at the
        // end of the bind.
        mirrorEnabled = poiSource.getType() == PoisourceType.DATASERVERDATASET;

        ArrayAdapter<CharSequence> computationUnitsAdapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, computationAreas);
        computationUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(computationUnitsAdapter);
        if (selectedPos >= 0) {
            holder.spinner.setSelection(selectedPos);
        }
        // With no match, the item the spinner shows by default is not written back to the source.
        final int[] unmatchedPos = { selectedPos < 0 ? holder.spinner.getSelectedItemPosition()
                : AdapterView.INVALID_POSITION };
        // The one-element array lets the listener clear the captured position after its first
        // callback.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> p_parent, final View p_view, final int p_position,
                    final long p_id) {
                // Only the first callback at the unmatched position is skipped. Clearing it right
                // away means a later user choice of that same entry is applied. With a match,
                // unmatchedPos is INVALID_POSITION, so nothing is skipped.
                final boolean initial = p_position == unmatchedPos[0];
                unmatchedPos[0] = AdapterView.INVALID_POSITION;
                if (initial) {
                    return;
                }
                CharSequence value = (CharSequence) p_parent.getItemAtPosition(p_position);
                if (value == null) {
                    return;
                }
                ComputationSite computationSite = null;
                // Maps the chosen label back to its enum by comparing toString values.
                if (value.equals(ComputationSite.OFFBOARD.toString())) {
                    computationSite = ComputationSite.OFFBOARD;
                } else if (value.equals(ComputationSite.NONE.toString())) {
                    computationSite = ComputationSite.NONE;
                } else if (value.equals(ComputationSite.ONBOARD.toString())) {
                    computationSite = ComputationSite.ONBOARD;
                } else if (value.equals(ComputationSite.BOTH.toString())) {
                    computationSite = ComputationSite.BOTH;
                }

                // Only a real change is written and redrawn, so a callback repeating the current
                // value does nothing.
                if (computationSite != null && poiSource.getAllowedDataSites() != computationSite) {
                    poiSource.setAllowedDataSites(computationSite);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> p_parent) {
            }
        });

        // The description and the status label go on separate lines.
        holder.description.setText(description + "\n" + status);
        holder.mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Callbacks are posted to the main looper because the task may report from another
                // thread; they update this holder's bar directly.
                poiSource.registerTaskListener(new TaskListener() {

                    @Override
                    public void taskProgress(final BaseTask p_task) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.progress.setProgress((int) p_task.getProgress());
                            }
                        });
                    }

                    @Override
                    public void taskFinished(final BaseTask p_task) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Finishing hides the bar and rebinds the rows.
                                holder.progress.setVisibility(View.GONE);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // The bar is shown and given a maximum of 100 once the mirror has been started;
                // taskProgress values are cast to int against that maximum.
                poiSource.mirrorLocal();
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setMax(100);
            }
        });
        holder.mirror.setVisibility(mirrorEnabled ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Removes by equality and does not notify.
     */
    public void remove(final PoiSource poiSource) {
        itemList.remove(poiSource);
    }

}
