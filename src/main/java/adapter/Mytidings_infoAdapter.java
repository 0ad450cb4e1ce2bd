/*
 * Binds Community_info remarks to list rows. Each row shows the remark's name, text, time since
 * the remark, and an author image that FinalBitmap loads. getView reuses rows through a holder
 * kept in the view tag. Each bind attaches fresh click listeners that report to one
 * OnItemClickListener: a content click for the date or text, a user click for the image or name.
 * Binding runs inside a try block, so an exception is printed and the row is returned partly
 * bound.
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

public class Mytidings_infoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Community_info> list;

	/**
	 * Null until setOnItemClickListener is called; clicks are dropped while it is null.
	 */
	private OnItemClickListener listener;

	// click types passed to OnItemClickListener
	private int content = 0;
	private int user = 1;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * type is content (0) or user (1). view is the row's content TextView in every case, whichever
     * child was tapped.
     */
    public interface OnItemClickListener {
		public void onClick(View view, int position, Community_info info, int type);
	}
   
	public Mytidings_infoAdapter(Context context, ArrayList<Community_info> list) {
		this.mContext = context;
		this.list = list;
	}
    /**
     * Only swaps the list reference; the list view picks it up after notifyDataSetChanged.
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
		final HistorySearchHolder holder;
		// Inflates and caches child views only for a new row; a recycled row returns its holder
		// from the tag.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_mytidings_info_item, null);
			holder.textView_mytidings_info_item_title=(TextView)convertView.findViewById(R.id.textView_mytidings_info_item_title);
			holder.textView_mytidings_info_item_data=(TextView)convertView.findViewById(R.id.textView_mytidings_info_item_data);
			holder.textView_mytidings_info_item_content=(TextView)convertView.findViewById(R.id.textView_mytidings_info_item_content);
			holder.imageView_mytidings_info_item_photo=(CircleImageView)convertView.findViewById(R.id.imageView_mytidings_info_item_photo);
			holder.imageView_mytidings_info_item_photo.setUseDefaultStyle(false);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		// Catching here keeps a bad entry, such as a null element in the list, from crashing the
		// whole list; the stack trace is printed instead.
		try {
			final Community_info search = list.get(position);
			if (search.getReplyUserId()!=null) {
				holder.textView_mytidings_info_item_title.setText(search.getRemarkName());
				holder.textView_mytidings_info_item_content.setText(search.getContent());
				holder.textView_mytidings_info_item_data.setText(DateTestUtil
						.getTimeElapse(search.getRemarkDate()));
				FinalBitmap.create(mContext).display(
						holder.imageView_mytidings_info_item_photo, search.getRemarkUserImg());
			}else{
				holder.textView_mytidings_info_item_title.setText(search.getRemarkName());
				holder.textView_mytidings_info_item_content.setText(search.getContent());
				holder.textView_mytidings_info_item_data.setText(DateTestUtil
						.getTimeElapse(search.getRemarkDate()));
				FinalBitmap.create(mContext).display(
						holder.imageView_mytidings_info_item_photo, search.getRemarkUserImg());
			}
			
			
			// A tap on the date or the text reports a content click with this row's position and
			// remark.
			holder.textView_mytidings_info_item_data
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(
								holder.textView_mytidings_info_item_content,
								position, search, content);
					}
				}
			});
			holder.textView_mytidings_info_item_content
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(
								holder.textView_mytidings_info_item_content,
								position, search, content);
					}
				}
			});
			// A tap on the author image or the name reports a user click.
			holder.imageView_mytidings_info_item_photo
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(
								holder.textView_mytidings_info_item_content,
								position, search, user);
					}
				}
			});
			holder.textView_mytidings_info_item_title
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(
								holder.textView_mytidings_info_item_content,
								position, search, user);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
		
	}

	/**
	 * Cached child views of one row.
	 */
	private final class HistorySearchHolder {
		TextView textView_mytidings_info_item_title,textView_mytidings_info_item_data,textView_mytidings_info_item_content;
		CircleImageView imageView_mytidings_info_item_photo;

	}

}
