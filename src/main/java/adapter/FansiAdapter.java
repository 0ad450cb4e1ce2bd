/*
 * Fills a ListView of follower rows from a list of UserAdmire records, recycling row views through
 * a ViewHolder kept as each row's tag. Each row shows the nickname, description, a photo loaded
 * with FinalBitmap, and a relationship label chosen from getFollowRelationship. Taps on the label,
 * the photo and the whole row all go to one OnItemClickListener. The operation code tells them
 * apart: forward (0) for the label, friend (1) for the photo and the row. Callers register the
 * listener with setOnItemClickListener and replace the data with updateListView, which redraws the
 * list.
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
import welderia.LMTool;

import mode.UserAdmire;

import net.tsz.afinal.FinalBitmap;

public class FansiAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserAdmire> list = null;
	/**
	 * Until this is called the listener is null, so every tap in getView is ignored.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Operation code for photo and row taps; forward below is the code for taps on the
	 * relationship label.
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
		 * type is the row's label view, so the receiver can change its text after acting;
		 * operation is 0 for label taps and 1 for photo or row taps.
		 */
		public void onClick(TextView type, int position, UserAdmire userAdmire, int operation);
	}

	public FansiAdapter(Context mContext, List<UserAdmire> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Calls notifyDataSetChanged after swapping the list so visible rows are rebuilt; assigning
	 * the field alone would leave stale rows on screen.
	 */
	public void updateListView(List<UserAdmire> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is stored as given by the constructor, so it must not be null here.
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
					R.layout.activity_fansi_item, null);
			holder.imageview_fanfi_item_head = (CircleImageView) convertView
					.findViewById(R.id.imageview_fanfi_item_head);
			holder.textView_fanfi_title = (TextView) convertView
					.findViewById(R.id.textView_fanfi_title);
			holder.textView_fansi_item_type = (TextView) convertView
					.findViewById(R.id.textView_fansi_item_type);
			holder.textView_fansi_content = (TextView) convertView
					.findViewById(R.id.textView_fansi_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled view keeps whatever state it was last given.
		holder.imageview_fanfi_item_head.setUseDefaultStyle(false);
		holder.textView_fanfi_title.setText(userAdmire.getNikeName());
		String type = "";
		// Any code other than 0, 1 or 2 falls back to the followed label, so a value of 3 shows
		// the same text as 1.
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
		//判断是否是自己已关注不显示，切自己不能关注自己
		
		if(userAdmire.getUserId().equals(LMTool.user.getUserId())){
			holder.textView_fansi_item_type.setVisibility(View.INVISIBLE);
		}else{
			holder.textView_fansi_item_type.setVisibility(View.VISIBLE);
		}
		
		holder.textView_fansi_item_type.setText(type);
		// Final copy so the anonymous listeners can reach the label; the listeners are replaced on
		// each bind, so a recycled row reports its current position and record.
		final ViewHolder holder2 = holder;
		holder.textView_fansi_item_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (listener != null) {
					
					listener.onClick(holder2.textView_fansi_item_type,position,userAdmire,forward);
				}
			}
		});
		holder.textView_fansi_content.setText(userAdmire.getUserDesc());
		FinalBitmap.create(mContext).display(holder.imageview_fanfi_item_head,
				userAdmire.getUserPhoto());
		holder.imageview_fanfi_item_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					
					listener.onClick(holder2.textView_fansi_item_type,position,userAdmire,friend);
				}
			}
		});
		// Row-body taps send the same friend code as photo taps, so the receiver cannot tell these
		// two apart.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					
					listener.onClick(holder2.textView_fansi_item_type,position,userAdmire,friend);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the four child views found once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	static final class ViewHolder {
		CircleImageView imageview_fanfi_item_head;
		TextView textView_fanfi_title;
		TextView textView_fansi_item_type;
		TextView textView_fansi_content;
	}

}
