/*
 * Lists past search entries. Each row shows the search name, and taps on the icon and the name
 * both go to one listener. The listener gets a click type string, "IV" for the icon and "TV" for
 * the text, together with the position and its Search record. Rows are recycled through a holder
 * stored as the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import mode.Search;

public class HistorySearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<Search> list;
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
		 * clickType is "IV" for the icon and "TV" for the name text; search is the record at
		 * position.
		 */
		void onClick(View view, int position,String clickType,Search search);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public HistorySearchAdapter(Context mContext, List<Search> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setList(List<Search> list) {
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
		HistorySearchHolder holder;
		// A new row is inflated only when the ListView offers no recycled view.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.history_search_item, null);
			holder.tv_history_name = (TextView) convertView
					.findViewById(R.id.tv_history_name);
			holder.Iv_history_name = (ImageView) convertView
					.findViewById(R.id.Iv_history_name);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		
		// Read after the holder is ready; the final local ties each click closure to this bind's
		// record.
		final Search search = list.get(position);
		
		holder.tv_history_name.setText(search.getSearch_name());
		// Final alias needed by the anonymous listeners, which are replaced on every bind so
		// recycled rows report current data.
		final HistorySearchHolder itemHolder = holder; 
		holder.Iv_history_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (listener != null) {
					listener.onClick(itemHolder.Iv_history_name,position,"IV",search);
				}
			}
		});
		// Taps on the name report "TV", so the receiver can branch on clickType alone.
		holder.tv_history_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null ){
					
					listener.onClick(itemHolder.tv_history_name,position,"TV",search);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the name text and the icon found once per inflated row.
	 */
	private final class HistorySearchHolder {
		TextView tv_history_name;
		ImageView Iv_history_name;
	}
}
