/*
 * Fills a ListView of followed users from UserAdmire records, reusing inflated rows through a
 * ViewHolder stored as the view tag. Each bind sets the nickname, description, photo (through
 * FinalBitmap) and a relationship label from getFollowRelationship. The label is always visible
 * here, with no check for the signed-in user. Label taps send operation forward (0), while photo
 * and row taps send friend (1), all to the one listener. Data comes in through the constructor,
 * setList or updateListView, and only updateListView refreshes the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import welderia.CircleImageView;

import mode.UserAdmire;

import net.tsz.afinal.FinalBitmap;

public class FollowAdapterlist extends BaseAdapter {

	private Context mContext;
	private List<UserAdmire> list = null;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Code passed with photo and row taps; forward is passed with label taps.
	 */
	private int friend = 1;
	private int forward = 0;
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
		 * The label view is passed so the receiver can update its text in place after a follow or
		 * unfollow.
		 */
		public void onClick(TextView type, int position, UserAdmire userAdmire, int operation);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger a refresh before the new rows
	 * appear.
	 */
	public void setList(List<UserAdmire> list) {
		this.list = list;
	}

	public FollowAdapterlist(Context mContext, List<UserAdmire> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list and notifies the ListView in one step.
	 */
	public void updateListView(List<UserAdmire> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null is not handled; the list must be set before the ListView asks for a count.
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
		ViewHolder holder;
		final UserAdmire userAdmire = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_follow_item, null);
			holder.imageview_follow_item_head = (CircleImageView) convertView
					.findViewById(R.id.imageview_follow_item_head);
			holder.textView_follow_title = (TextView) convertView
					.findViewById(R.id.textView_follow_title);
			holder.textView_follow_item_type = (TextView) convertView
					.findViewById(R.id.textView_follow_item_type);
			holder.textView_follow_item_content = (TextView) convertView
					.findViewById(R.id.textView_follow_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind so recycled views get the same style as fresh ones.
		holder.imageview_follow_item_head.setUseDefaultStyle(false);
		holder.textView_follow_title.setText(userAdmire.getNikeName());
		String type = "";
		// Codes outside 0 to 2 show the followed label; for example, a code of 5 reads the same as
		// 1.
		switch (userAdmire.getFollowRelationship()) {
		//关注:0，已关注:1，互相关注:2
		case 0:
			type = "关注";
			break;
		case 1:
			type = "√已关注";
			break;
		case 2:
			type = "≒互相关注";
			break;
		default:
			type = "√已关注";
			break;
		}
		holder.textView_follow_item_type.setText(type);
		holder.textView_follow_item_content.setText(userAdmire.getUserDesc());
		FinalBitmap.create(mContext).display(holder.imageview_follow_item_head,
				userAdmire.getUserPhoto());
		// Final alias so the click closures can pass the label view back to the listener.
		final ViewHolder holder2 = holder;
		holder.textView_follow_item_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					
					listener.onClick(holder2.textView_follow_item_type,position,userAdmire,forward);
				}
			}
		});
		// Photo taps and row taps send identical arguments, so both lead to the same action in the
		// receiver.
		holder.imageview_follow_item_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					
					listener.onClick(holder2.textView_follow_item_type,position,userAdmire,friend);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					
					listener.onClick(holder2.textView_follow_item_type,position,userAdmire,friend);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's four child views, filled once per inflated row.
	 */
	static final class ViewHolder {
		CircleImageView imageview_follow_item_head;
		TextView textView_follow_title;
		TextView textView_follow_item_type;
		TextView textView_follow_item_content;
	}

}
