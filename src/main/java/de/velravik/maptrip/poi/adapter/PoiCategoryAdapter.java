package de.velravik.maptrip.poi.adapter;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.maptrip.poi.view.PoiCategoryItemView;
import de.velravik.maptrip.poi.view.PoiCategoryItemViewImpl;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter to show the list of {@link PoiCategory}.
 * Use {@link #replaceData(List)} to create items from the list of {@link PoiCategory}.
 * {@link PoiCategoryFormatter} is passed to the item views for formatting.
 */
public class PoiCategoryAdapter extends RecyclerView.Adapter<PoiCategoryViewHolder> {

  @NonNull
  private final List<PoiCategory>           mList      = new ArrayList<>();
  @NonNull
  private final List<OnResultClickListener> mOnResultClickListeners = new ArrayList<>();
  @NonNull
  private final List<OnSubViewClickListener> mOnSubViewClickListeners = new ArrayList<>();
  /**
   * Keyed by adapter position, so entries describe rows of the current list, not categories.
   */
  @NonNull
  private final Set<Integer>                mSelectedRows = new HashSet<Integer>();
  @NonNull
  private ResourceManager mResourceManager;
  private PoiCategoryFormatter mFormatter;
  /**
   * -1 means unset. The background id is handed to new views as is, while holders skip forwarding
   * a list mode of -1.
   */
  private int mBackgroundId = -1;
  private int mPoiListMode = -1;

  /**
   * @param resourceManager the ResourceManager to provide translated String translations
   */
  public PoiCategoryAdapter(@NonNull ResourceManager resourceManager) {
    mResourceManager = resourceManager;
  }

  /**
   * Holders keep references to these same lists, so adding a listener reaches already bound rows
   * without a rebind.
   */
  public boolean addClickListener(OnResultClickListener listener) {
    return mOnResultClickListeners.add(listener);
  }

  public boolean addSubViewClickListener(OnSubViewClickListener listener) {
    return mOnSubViewClickListeners.add(listener);
  }

  /**
   * Remove all added listeners.
   */
  public void clearListeners() {
    mOnResultClickListeners.clear();
    mOnSubViewClickListeners.clear();
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  /**
   * The background is part of the view type, so rows created with another background are not
   * reused once it changes.
   */
  @Override
  public int getItemViewType(int position) {
    return mBackgroundId;
  }

  @Override
  public void onBindViewHolder(PoiCategoryViewHolder holder, int position) {
    // Holders are reused, so selection is set on every bind to clear the state left by the
    // previous row.
    boolean isSelected = mSelectedRows.contains(position);
    holder.setSelected(isSelected);
    holder.setPoiListMode(mPoiListMode);
    holder.bind(mList.get(position), mOnResultClickListeners, mOnSubViewClickListeners);
  }

  /**
   * Background, resource manager and formatter are applied only when a view is created; rebinding
   * does not reapply them.
   */
  @Override
  public PoiCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final PoiCategoryItemView view = new PoiCategoryItemViewImpl(parent.getContext());
    view.setBackgroundId(viewType);
    view.setResourceManager(mResourceManager);
    view.setFormatter(mFormatter);
    return new PoiCategoryViewHolder(view);
  }

  public boolean removeListener(OnResultClickListener listener) {
    return mOnResultClickListeners.remove(listener);
  }

  /**
   * Replace the existing data set with the new one.
   */
  @MainThread
  public void replaceData(@NonNull List<PoiCategory> list) {
    mList.clear();
    mList.addAll(list);
    notifyDataSetChanged();
  }

  public void setBackgroundId(int drawableId) {
    mBackgroundId = drawableId;
    notifyDataSetChanged();
  }

  public void setFormatter(@NonNull PoiCategoryFormatter formatter) {
    mFormatter = formatter;
  }

  /**
   * Does not notify; the new mode reaches rows only on their next bind.
   */
  public void setPoiListMode(int poiListMode) {
    mPoiListMode = poiListMode;
  }

  public void setResourceManager(@NonNull ResourceManager resourceManager) {
    mResourceManager = resourceManager;
    notifyDataSetChanged();
  }

}
