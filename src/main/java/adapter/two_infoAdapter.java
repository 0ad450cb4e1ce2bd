/*
 * Shows MyCourse items as rows with a title and an editable text field, and writes whatever is
 * typed back into the item through setContent. Each position's row is inflated once and kept in
 * viewHolderMap, and its text watcher is attached only at that time, bound to that position. Each
 * getView refreshes both views from the item.
 */
package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;

import mode.MyCourse;

public class two_infoAdapter extends BaseAdapter {
	private ArrayList<MyCourse> userSeting;
	private Context mContext;
	public two_infoAdapter(Context mContext,ArrayList<MyCourse> userSeting) {
		super();
		this.mContext = mContext;
		this.userSeting=userSeting;
	}
	/**
	 * Maps a position to its row view. Entries are never removed, so one row and one watcher exist
	 * per position drawn.
	 */
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();

	public void setUserSeting(ArrayList<MyCourse> userSeting) {
		this.userSeting = userSeting;
	}			
	public int getCount() {
		return userSeting.size();
	}

	public Object getItem(int position) {
		return userSeting.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public EditText[] content;
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BussHolder holder;
		// The first call for a position builds the row and its watcher; later calls reuse both.
		if (viewHolderMap.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_two_gridview_item, null);
			holder = new BussHolder();
			holder.eitText_courseorders_gridview_content = (EditText) convertView
					.findViewById(R.id.eitText_courseorders_gridview_content);
			holder.textView_courseorders_gridview_title = (TextView) convertView
					.findViewById(R.id.textView_courseorders_gridview_title);
			// Typed text goes back into the position's MyCourse, so a rebind shows it again.
			holder.eitText_courseorders_gridview_content.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void afterTextChanged(Editable s) {
					// This reads userSeting at change time, so after setUserSeting the text lands
					// in the new list's item at the same position.
					userSeting.get(position).setContent(s.toString());
				}
			});
			viewHolderMap.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = viewHolderMap.get(position);
			holder = (BussHolder) convertView.getTag();
		}
		// The setText below also fires the watcher, which writes the shown text back into this
		// item; a null content is shown, and stored back, as an empty string.
		final MyCourse courseOrder=userSeting.get(position);
		holder.textView_courseorders_gridview_title.setText(courseOrder.getTitle());
		// Runs on every getView and shows getContent(), which holds what was typed.
		holder.eitText_courseorders_gridview_content.setText(courseOrder.getContent());
		return convertView;
	}

	class BussHolder {
		TextView textView_courseorders_gridview_title;
		EditText eitText_courseorders_gridview_content;
	}

}
