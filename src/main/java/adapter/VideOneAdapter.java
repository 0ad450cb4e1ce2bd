/*
 * Shows each OrderVideo as a row with its getProgramaName and a container holding one child view
 * per getVideoCat1 entry, built through Linear_VideoView.Linear_Homeadd. Tapping a child reports
 * the row's name view, -1, the child's index and the whole OrderVideo to the listener. Rows are
 * recycled through convertView and a tag holder.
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

import mode.Exercisep;
import mode.OrderVideo;

import pelrelor.Linear_VideoView;

public class VideOneAdapter extends BaseAdapter {
	private ArrayList<OrderVideo> list;
	private Context mContext;
	private OnItemClickListener listener;
	/**
	 * Created once in the constructor and shared by every row to add the child views.
	 */
	private Linear_VideoView linear_videoView;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public VideOneAdapter(Context mContext, ArrayList<OrderVideo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		linear_videoView = new Linear_VideoView(mContext);
	}

	public void setList(ArrayList<OrderVideo> list) {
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
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mode_two_item, null);
			holder.textView_two_item_name = (TextView) convertView
					.findViewById(R.id.textView_two_item_name);
			holder.line_two_item_vide= (LinearLayout) convertView
					.findViewById(R.id.line_two_item_vide);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		final OrderVideo search = list.get(position);
		holder.textView_two_item_name.setText(search.getProgramaName());
		// A recycled row still holds the previous item's children; without this the new ones would
		// be appended after them.
		holder.line_two_item_vide.removeAllViews();
		// Any exception in the loop, for example a null getVideoCat1(), ends it and leaves the
		// children added so far.
		try{
			for (int i = 0; i < search.getVideoCat1().size(); i++) {
				Exercisep exercise= linear_videoView.Linear_Homeadd(holder.line_two_item_vide);
				exercise.textView_two_item_name.setText(search.getVideoCat1().get(i).getName());
				// The listener needs a fixed copy of the index; with three entries, the second
				// child reports 1.
				final int j=i;
				exercise.line_exer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener!=null) {
							listener.onClick(holder.textView_two_item_name,-1, j, search);
						}
					}
				});
			}
		}catch (Exception e){

		}

		return convertView;
	}

	private final class HistorySearchHolder {
		TextView textView_two_item_name;
		LinearLayout line_two_item_vide;

	}

	public interface OnItemClickListener {
		void onClick(View view,int position,  int i, OrderVideo data);
	}
}
