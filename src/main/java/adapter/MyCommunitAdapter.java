/*
 * Binds a list of MyCommunity entries to list rows. Each row shows a name, a head image that
 * FinalBitmap loads from the entry's URL, and a comment line that may be hidden. getView reuses
 * recycled rows through a holder kept in the view's tag. A click on a row's line_mycommunity
 * container goes to the listener set by setOnItemClickListener, together with the row's position
 * and entry.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.CircleImageView;

import mode.MyCommunity;

import net.tsz.afinal.FinalBitmap;

public class MyCommunitAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyCommunity> list;

	/**
	 * Null until setOnItemClickListener is called; row clicks are ignored while it is null.
	 */
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
		public void onClick(View view, int position, MyCommunity mode);
	}
    public MyCommunitAdapter(Context context, ArrayList<MyCommunity> list) {
		this.mContext = context;
		this.list = list;
	}
    /**
     * Only swaps the list reference; the list view redraws from it after notifyDataSetChanged.
     */
    public void setList(ArrayList<MyCommunity> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list passed to the constructor or setList makes this call throw.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistorySearchHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are cached in a new holder. Otherwise the holder comes back from the tag, so
		// findViewById runs once per row view.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_mycommunity_item, null);
			holder.line_mycommunity=(LinearLayout) convertView
					.findViewById(R.id.line_mycommunity);
			holder.textView_mycommuntiy_item_title = (TextView) convertView
					.findViewById(R.id.textView_mycommuntiy_item_title);
			holder.textView_mycommunity_item_content = (TextView) convertView
					.findViewById(R.id.textView_mycommunity_item_content);
			holder.imageview_mycommuntiy_item_head = (CircleImageView) convertView
					.findViewById(R.id.imageview_mycommuntiy_item_head);
			holder.imageview_mycommuntiy_item_head.setUseDefaultStyle(false);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		final MyCommunity search = list.get(position);
		holder.textView_mycommuntiy_item_title.setText(search.getName());
	
		FinalBitmap.create(mContext).display(
				holder.imageview_mycommuntiy_item_head, search.getImageUrl());
		// "0" means there is no comment to show
		if (search.getComment().equals("0")) {
			// Both branches set visibility because a recycled row may still carry the state of the
			// entry it showed before.
			holder.textView_mycommunity_item_content.setVisibility(View.GONE);
		}else{
			holder.textView_mycommunity_item_content.setVisibility(View.VISIBLE);
			holder.textView_mycommunity_item_content.setText(search.getComment());
		}
		// A new listener is attached on every bind so the captured position and entry match this
		// row, not the one the recycled view last showed.
		holder.line_mycommunity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(holder.line_mycommunity, position,
							search);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one row; each inflated row holds one instance in its tag.
	 */
	private final class HistorySearchHolder {
		TextView textView_mycommuntiy_item_title,
		textView_mycommunity_item_content;
		CircleImageView imageview_mycommuntiy_item_head;
		LinearLayout line_mycommunity;

	}

}
