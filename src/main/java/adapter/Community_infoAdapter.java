/*
 * Binds a list of comments on a community post to list rows that show the commenter's name, the
 * comment text, the elapsed time and an avatar. Rows are reused through a holder in the view tag.
 * Four taps go to one OnItemClickListener: the date and the text report code 0, and the avatar and
 * the name report code 1.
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

import welderia.CircleImageView;

import mode.Community_info;

import net.tsz.afinal.FinalBitmap;

import pelrelor.DateTestUtil;

public class Community_infoAdapter extends BaseAdapter {

	private OnItemClickListener listener;
	private Context mContext;
	private ArrayList<Community_info> list;
	/**
	 * These type codes belong to this adapter only and do not match the codes used by
	 * Community_Adapter.
	 */
	private int content=0;
	private int user=1;

	/**
	 * The list is kept by reference and must not be null, since getCount calls size on it.
	 */
	public Community_infoAdapter(Context mContext, ArrayList<Community_info> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Swaps the reference only; notifyDataSetChanged must follow for the rows to refresh.
	 */
	public void setList(ArrayList<Community_info> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
		HistorySearchHolder holder;
		// A new row is inflated only when the list view offers none to recycle; otherwise the
		// holder comes from the tag, and every field below is set again.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_community_info_item, null);
			holder.textView_community_info_item_title = (TextView) convertView
					.findViewById(R.id.textView_community_info_item_title);
			holder.textView_community_info_item_date = (TextView) convertView
					.findViewById(R.id.textView_community_info_item_date);
			holder.textView_community_info_item_content = (TextView) convertView
					.findViewById(R.id.textView_community_info_item_content);
			holder.imageView_community_info_item_photo = (CircleImageView) convertView
					.findViewById(R.id.imageView_community_info_item_photo);
			holder.imageView_community_info_item_photo.setUseDefaultStyle(false);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row keeps what an earlier binding set.
		try {
			final Community_info search = list.get(position);
			// Both branches fill the row from the remark name, content, date and user image,
			// whether or not the comment has a reply user id.
			if (search.getReplyUserId()!=null) {
				holder.textView_community_info_item_title.setText(search.getRemarkName());
				holder.textView_community_info_item_content.setText(search.getContent());
				holder.textView_community_info_item_date.setText(DateTestUtil.getTimeElapse(search.getRemarkDate()));
				FinalBitmap.create(mContext).display(holder.imageView_community_info_item_photo, search.getRemarkUserImg());
			}else{
				holder.textView_community_info_item_title.setText(search.getRemarkName());
				holder.textView_community_info_item_content.setText(search.getContent());
				holder.textView_community_info_item_date.setText(DateTestUtil.getTimeElapse(search.getRemarkDate()));
				FinalBitmap.create(mContext).display(holder.imageView_community_info_item_photo, search.getRemarkUserImg());
			}
			// Every listener passes the content TextView as the view, whichever control was
			// tapped.
			holder.textView_community_info_item_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(holder.textView_community_info_item_content,
								position,search,content);
					 }
				}

			});
			 holder.textView_community_info_item_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(holder.textView_community_info_item_content,
									position,search, content);
						}
					}
				});

				// Avatar and name report the user code for the commenter.
				holder.imageView_community_info_item_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(holder.textView_community_info_item_content,
									position, search,user);
						}
					}
				});
				 holder.textView_community_info_item_title.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 if (listener != null) {
				 listener.onClick(holder.textView_community_info_item_content,
				 position, search,user);
				 }
				 }
				 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private final class HistorySearchHolder {
		TextView textView_community_info_item_title, textView_community_info_item_date, textView_community_info_item_content;
		CircleImageView imageView_community_info_item_photo;
	}

	/**
	 * type is 0 for a tap on the date or the text, and 1 for a tap on the avatar or the name.
	 */
	public interface OnItemClickListener {
		public void onClick(View view, int position,Community_info news, int type);
	}
}
