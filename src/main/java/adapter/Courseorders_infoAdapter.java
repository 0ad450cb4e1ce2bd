/*
 * Shows a list of courses, each row with a title and content text. Like CourseordersAdapter, it
 * keeps one inflated view per position in a map and ignores the recycled view the list offers,
 * then sets the text again on every call.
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
import java.util.HashMap;

import mode.MyCourse;

public class Courseorders_infoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyCourse> userSeting;
	/**
	 * Gains one view for each distinct position that is shown and is not cleared here, so cached
	 * views stay after the list is replaced.
	 */
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();

	public Courseorders_infoAdapter(Context mContext,
			ArrayList<MyCourse> userSeting) {
		this.mContext = mContext;
		this.userSeting = userSeting;
	}

	/**
	 * Replaces the reference only, without notifyDataSetChanged; getCount calls size, so the list
	 * must not be null.
	 */
	public void setUserSeting(ArrayList<MyCourse> userSeting) {
		this.userSeting = userSeting;
	}

	@Override
	public int getCount() {
		return userSeting.size();
	}

	@Override
	public Object getItem(int position) {
		return userSeting.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BussHolder holder;
		// A cached view for the position is reused, and its holder is read back from the tag.
		if (viewHolderMap.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_courseorders_gridview_item, null);
			holder = new BussHolder();
			holder.textView_courseorders_gridview_title = (TextView) convertView
					.findViewById(R.id.textView_courseorders_gridview_title);
			holder.textView_courseorders_gridview_content = (TextView) convertView
					.findViewById(R.id.textView_courseorders_gridview_content);
			viewHolderMap.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = viewHolderMap.get(position);
			holder = (BussHolder) convertView.getTag();
		}
		MyCourse myCourse = userSeting.get(position);
		holder.textView_courseorders_gridview_title.setText(myCourse.getTitle());
		holder.textView_courseorders_gridview_content.setText(myCourse.getContent());
		return convertView;
	}

	class BussHolder {
		TextView textView_courseorders_gridview_title;
		TextView textView_courseorders_gridview_content;

	}
}
