/*
 * Shows Video_1 items as rows with a name and an image that FinalBitmap loads from getImgUrl. A
 * tap on the image goes to the listener with the row's checkbox, position and item. Each
 * position's row is inflated once and kept in viewHolderMap, and the convertView handed to getView
 * is not used. The checkbox is hidden on every bind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mode.Video_1;

import net.tsz.afinal.FinalBitmap;

public class VideoAdapter extends BaseAdapter {
	private ArrayList<Video_1> userSeting;
	private Context mContext;
	public VideoAdapter(Context mContext,ArrayList<Video_1> userSeting) {
		super();
		this.mContext = mContext;
		this.userSeting=userSeting;
		mythread = Executors.newCachedThreadPool();
	}
	/**
	 * Maps a position to its row view. Entries are added on first draw and kept when setUserSeting
	 * swaps the list, so a position's row is rebound with the new item.
	 */
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();
	private OnItemClickListener listener;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public void setUserSeting(ArrayList<Video_1> userSeting) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final BussHolder holder;
		// The first call for a position inflates and stores the row; later calls take the stored
		// view and its holder.
		if (viewHolderMap.get(position) == null) {
			holder = new BussHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_video_item, null);
			holder.surfaceview_video_item = (ImageView) convertView.findViewById(R.id.surfaceview_video_item);
			holder.textView_video_item = (TextView) convertView.findViewById(R.id.textView_video_item);
			holder.checkBox_video_item= (CheckBox) convertView.findViewById(R.id.checkBox_video_item);
			viewHolderMap.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = viewHolderMap.get(position);
			holder = (BussHolder) convertView.getTag();
		}
		final Video_1 video_1 = userSeting.get(position);
		holder.textView_video_item.setText(video_1.getName());
		// getImgUrl() must be non-null. For an empty URL no load starts, and the view is cleared
		// of whatever image this position's row showed before.
		if (!video_1.getImgUrl().equals("")) {
			FinalBitmap.create(mContext).display(holder.surfaceview_video_item,video_1.getImgUrl());
		} else {
			holder.surfaceview_video_item.setImageDrawable(null);
		}
		// Set on every bind, so the checkbox never shows in this list.
		holder.checkBox_video_item.setVisibility(View.INVISIBLE);
		// Replaced on each bind, so the tap reports this bind's position and item.
		holder.surfaceview_video_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(holder.checkBox_video_item,position,video_1);
				}
			}
		});
		return convertView;
	}

	class BussHolder {
		ImageView surfaceview_video_item;
		TextView textView_video_item;
		CheckBox checkBox_video_item;
	}

	/**
	 * selector is the row's checkbox, not the tapped image.
	 */
	public interface OnItemClickListener {
		void onClick(CheckBox selector, int position, Video_1 data);
	}

	private String TAG="wen";
	public ExecutorService mythread;

}
