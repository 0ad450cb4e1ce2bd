/*
 * RecyclerView adapter that runs either as a vertical list with a caller-supplied header view at
 * position 0 or as a grid with no header. The vertical flag given at construction decides both the
 * inflated layout and whether position 0 is the header. The header takes the slot of the first
 * data entry: the item count is still data.size() and data.get(0) is read for it. Taps on
 * non-header items go to the listener with their position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import mode.DataInfo;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder>{
	 private static final int ITEM_VIEW_TYPE_HEADER = 0;
	 /**
	  * Type 1, distinct from the header type 0, so RecyclerView keeps header and item holders in
	  * separate pools.
	  */
	 private static final int ITEM_VIEW_TYPE_ITEM = ITEM_VIEW_TYPE_HEADER + 1;
	 
    /**
     * 接口回调
     */
    private OnItemClickListener listener;

    /**
     * 接口的方法
     * 
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position, which in vertical mode counts the header as 0.
         */
        public void onClick(View view, int position);
    }
	
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

	private Context context;
    private List<DataInfo> data;
    /**
     * Wrapped directly as the header holder's view, so one header view instance serves the header
     * slot.
     */
    View header;
	private boolean isHeader;
	private boolean vertical;

    public ListAdapter(Context context, View header, List<DataInfo> data, boolean vertical) {
    	this.header = header;
        this.context = context;
        this.data = data;
		this.vertical = vertical;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View view;
    	ListViewHolder holder = null;
		// The supplied header is used only in vertical mode. In grid mode no position gets the
		// header type.
		if (vertical && viewType == ITEM_VIEW_TYPE_HEADER) {
			holder = new ListViewHolder(header);
		} else {
			// Layout depends on mode: item_list in vertical mode, item_grid otherwise.
			if (vertical) {
		    	view =  View.inflate(context, R.layout.item_list, null);
			} else {
				view =  View.inflate(context, R.layout.item_grid, null);
			}
			holder = new ListViewHolder(view);
		}
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // Read for every position, header included, so data needs an entry at 0 even in vertical
        // mode.
        final DataInfo dataInfo = data.get(position);

        // The header gets no click listener, so header taps never reach the listener.
        if (!isHeader(position)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick(holder.itemView,position);
                    }
                }
            });
        }

    }
    

    /**
     * Return whether the position is a header
     * @param position the position
     * @return true, header, false otherwise
     */
    public boolean isHeader(int position) {
        // For example, vertical with position 0 gives true; in grid mode every position gives
        // false.
        return vertical && position == 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no header is shown either.
        return data!=null?data.size():0;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Drives the header check in onCreateViewHolder through the returned type.
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Plain holder with no child lookups; binding only attaches the click listener.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        public ListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
