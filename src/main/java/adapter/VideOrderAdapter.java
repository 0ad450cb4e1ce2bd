/*
 * Lists VideoCat1Entity items as rows showing getName, recycling views through convertView and a
 * tag holder. A tap anywhere on the row goes to the listener with the name view, the position and
 * the item.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import mode.OrderVideo;

import pelrelor.Linear_VideoView;

public class VideOrderAdapter extends BaseAdapter {
	private ArrayList<OrderVideo.VideoCat1Entity> list;
	private Context mContext;
	private OnItemClickListener listener;
	private Linear_VideoView linear_videoView;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public VideOrderAdapter(Context mContext, ArrayList<OrderVideo.VideoCat1Entity> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		linear_videoView = new Linear_VideoView(mContext);
	}

	/**
	 * This only swaps the reference; later getCount and getView calls read the new list.
	 */
	public void setList(ArrayList<OrderVideo.VideoCat1Entity> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistorySearchHolder holder;
		// With no view to recycle, a row is inflated and its name view is stored in the tag.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.viderorder_two_item, null);
			holder.textView_two_item_name = (TextView) convertView
					.findViewById(R.id.textView_two_item_name);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		final OrderVideo.VideoCat1Entity search = list.get(position);
		holder.textView_two_item_name.setText(search.getName());

		// Set on the whole row each time it is bound, so a recycled row reports its current
		// position and item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(holder.textView_two_item_name,position, search);
				}
			}
		});
		return convertView;
	}

	private final class HistorySearchHolder {
		TextView textView_two_item_name;
	}

	/**
	 * view is the row's name TextView, not the row itself.
	 */
	public interface OnItemClickListener {
		void onClick(View view,int position, OrderVideo.VideoCat1Entity data);
	}
}
