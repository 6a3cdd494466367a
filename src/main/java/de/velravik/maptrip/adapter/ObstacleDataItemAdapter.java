/*
 * Shows route obstacles in a RecyclerView. Each row holds the obstacle type, a description of the
 * violated attribute with its allowed value, and the distance along the route. The list is held by
 * reference: setNewList swaps it and Clear empties it in place, and both then call
 * notifyDataSetChanged. Each ViewHolder gets a back-reference to the adapter in
 * onCreateViewHolder. Its click handler reads the adapter's listener only at click time, so a
 * listener set after rows exist still receives clicks. The TaskListener callbacks do nothing.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.TaskListener;
import de.velravik.gui.IwBaseAdapterRecycler;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.ObstacleHelper;
import de.velravik.maptrip.apihelper.route.ObstacleData;
import de.velravik.util.Util;

import java.util.List;

public class ObstacleDataItemAdapter extends IwBaseAdapterRecycler<ObstacleDataItemAdapter.ViewHolder> implements TaskListener {
  private List<ObstacleData> item_list;
  private Context context;
  /**
   * Per instance, so each adapter keeps its own click listener. The last
   * setOnItemClickListener call on this instance wins.
   */
  private OnItemClickListener listener;

	public interface OnItemClickListener {
        public void onItemClick(View itemView, int position);
    }
	
  public ObstacleDataItemAdapter(List<ObstacleData> item_list , Context context) {
    super();
	this.item_list = item_list;
	this.context = context; 
  }

  /**
   * Empties the caller's own list object, so any other holder of that list sees it emptied too.
   */
  public void Clear(){
    this.item_list.clear();
    this.notifyDataSetChanged();
  }

  /**
   * Indexes the list directly, so positions outside it throw IndexOutOfBoundsException.
   */
  public ObstacleData getItem(int position){
	return item_list.get(position);
  }
  @Override
  public int getItemCount() {
    // A null list, such as one passed to setNewList, counts as zero rows.
    if(item_list == null){
      return 0;
    }
    else{
      return item_list.size();
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int i) {
	ObstacleData item = item_list.get(i);
	String itemString;
	// The flag is mapped to a string resource id, which setText resolves to text.
	holder.obstacle.setText(ObstacleHelper.getFlagStringResId(item.flag));
	// attType -1 means no attribute applies. The description view is then cleared.
	if (item.attType != ObstacleData.ATT_Unknown){
		itemString = context.getString(ObstacleHelper.getAttStringResId(item.attType)) + " violated";
		// A value of 0 is still shown; only negative values leave out the allowed part.
		if( item.attValue >= 0){
			itemString += " - allowed: " + item.attValue;
		}	 	
		holder.description.setText(itemString);
	} else {
		holder.description.setText("");
	}
	// posOnRoute is turned into display text by Util.formatLength.
	holder.distance.setText(Util.formatLength(item.posOnRoute));

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Passing the parent with attachToRoot false gives the row the RecyclerView's layout params
    // without attaching it, which the RecyclerView does itself.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.obstacle_item_view, viewGroup, false);
    processView(view);
    ViewHolder holder = new ViewHolder(view);
    // The click handler set up in the constructor reaches the listener through this field and does
    // nothing while it is null.
    holder.adapter = this;
    return holder;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView obstacle;
    public TextView description;
	public TextView distance;
    private ObstacleDataItemAdapter adapter;

    public ViewHolder(View itemView) {
      super(itemView);
      obstacle = (TextView) itemView.findViewById(R.id.obstacle);
      description = (TextView) itemView.findViewById(R.id.description);
	  distance = (TextView) itemView.findViewById(R.id.view_text_distance); 
	  
	  itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				
                if (adapter != null && adapter.listener != null) {
                    // getLayoutPosition gives the row's position as of the last layout pass, which
                    // matches what was on screen when it was tapped.
                    adapter.listener.onItemClick(itemView,getLayoutPosition());
                }
            }
        });
    }
  }
  @Override
  public void taskFinished(BaseTask baseTask) {
  }

  @Override
  public void taskProgress(BaseTask baseTask) {
  }
  
  public void setNewList(List<ObstacleData> list){
    item_list = list;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener _listener) {
      this.listener = _listener;
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change whenever items are inserted or removed.
    return position;
  }
}
