/*
 * Shows each PoiSource as a row with its name, description, a spinner and a mirror button. The
 * spinner chooses which of the source's available data sites is allowed, and the button starts a
 * local mirror of dataserver datasets. Mirror progress is kept per source in mirrorProgress, not
 * in the row, because rows are recycled. Each bind restores the bar from that map, and the bar's
 * tag names the source it currently shows, so task callbacks update it only while it still belongs
 * to their source. Task callbacks are posted to the main looper, so the map and views are touched
 * only there, and add, clear and remove change the list without notifying.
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
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PoiDownloadItemAdapter extends BaseAdapter {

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
    /**
     * Holds the progress value for each source with a running mirror; an entry exists from the
     * click until taskFinished, and its presence makes a rebound row show the bar.
     */
    private final Map<PoiSource, Integer> mirrorProgress = new HashMap<PoiSource, Integer>();

    public PoiDownloadItemAdapter(final Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = new ArrayList<PoiSource>();
        this.context = context;
    }

    /**
     * Keeps the given list by reference, so add, clear and remove also change the caller's list.
     */
    public PoiDownloadItemAdapter(final Context context, final List<PoiSource> list) {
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
            convertView = inflater.inflate(R.layout.poidownload_item_view, null);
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

        // The "_download" suffix is stripped for display only; the source's name keeps it, and the
        // statistics below use the full name.
        holder.name.setText(poiSource.getName().replace("_download", ""));
        String description = poiSource.getDescription();
        boolean mirrorEnabled = true;
        // Spinner entries are the concrete sites the source offers: BOTH lists OFFBOARD then
        // ONBOARD, one site lists just that site, and any other value leaves the list empty.
        switch (poiSource.getAvailableDataSites()) {
        case BOTH:
            computationAreas.add(ComputationSite.OFFBOARD.toString());
            computationAreas.add(ComputationSite.ONBOARD.toString());
            break;
        case OFFBOARD:
            computationAreas.add(ComputationSite.OFFBOARD.toString());
            break;
        case ONBOARD:
            computationAreas.add(ComputationSite.ONBOARD.toString());
            break;
        default:
            break;
        }
        // selectedPos becomes the index of the allowed site in that list, or stays -1 when the
        // site is absent. Example: available BOTH with allowed ONBOARD gives [OFFBOARD, ONBOARD]
        // and index 1, while allowed BOTH gives -1 because BOTH is never an entry.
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

        // A new spinner adapter is built on every bind, so a recycled row lists the current
        // source's sites.
        ArrayAdapter<CharSequence> computationUnitsAdapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, computationAreas);
        computationUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(computationUnitsAdapter);
        if (selectedPos >= 0) {
            holder.spinner.setSelection(selectedPos);
        }
        // Without a match the spinner still shows its first entry; callbacks for position 0 then
        // return early, so that default is not written to the source as if the user had chosen it.
        final boolean explicitSelection = selectedPos >= 0;
        // The listener is replaced on every bind and captures this bind's poiSource, so a recycled
        // row writes to the source it now shows.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> p_parent, final View p_view, final int p_position,
                    final long p_id) {
                if (!explicitSelection && p_position == 0) {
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
                
                // Writes and redraws only on a real change, so a callback repeating the current
                // value neither writes nor triggers another redraw.
                if (computationSite != null && poiSource.getAllowedDataSites() != computationSite) {
                    poiSource.setAllowedDataSites(computationSite);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> p_parent) {
            }
        });

        holder.description.setText(description);
        // Tagging the bar with the bound source lets task callbacks check, by identity, that this
        // recycled bar still shows their source.
        holder.progress.setTag(poiSource);
        // A stored value means a mirror is running for this source, so the bar is restored.
        // Otherwise it is hidden, so a recycled row does not show another source's progress.
        Integer currentProgress = mirrorProgress.get(poiSource);
        if (currentProgress != null) {
            holder.progress.setProgress(currentProgress);
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
        holder.mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Statistics keys use the full source name, including any "_download" suffix.
                Statistics.Instance().trackActivity("PoiDownload_" + poiSource.getName());
                Statistics.Instance().trackButton("PoiDownload_" + poiSource.getName(), 1);
                // Storing 0 marks the mirror as running before the task starts, so rebinds during
                // the download keep the bar visible.
                mirrorProgress.put(poiSource, 0);
                holder.progress.setProgress(0);
                holder.progress.setVisibility(View.VISIBLE);
                poiSource.registerTaskListener(new TaskListener() {

                    @Override
                    public void taskProgress(final BaseTask p_task) {
                        Timber.d("mirror progress " + p_task.getProgress());
                        // Callbacks may come from the task's thread, so the update is posted to
                        // the main looper; the progress is cast to int for both the map and the
                        // bar.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Only an existing entry is updated, so a progress post handled
                                // after taskFinished does not re-add the source.
                                if (mirrorProgress.containsKey(poiSource)) {
                                    mirrorProgress.put(poiSource, (int) p_task.getProgress());
                                }
                                if (holder.progress.getTag() == poiSource) {
                                    holder.progress.setProgress((int) p_task.getProgress());
                                }
                            }
                        });
                    }

                    @Override
                    public void taskFinished(final BaseTask p_task) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the entry ends the running state, and
                                // notifyDataSetChanged then rebinds the rows so this source's bar
                                // is hidden.
                                mirrorProgress.remove(poiSource);
                                if (holder.progress.getTag() == poiSource) {
                                    holder.progress.setVisibility(View.GONE);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // The listener is registered before the mirror starts, so callbacks from its start
                // reach it.
                poiSource.mirrorLocal();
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
