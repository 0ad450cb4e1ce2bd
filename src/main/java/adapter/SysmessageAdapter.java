/*
 * Binds System_Message items into rows showing title, send time, content and an image that
 * FinalBitmap loads from getImgUrl. Rows follow the usual recycling pattern: a convertView is
 * reused through its ViewHolder tag, otherwise a new row is inflated and tagged. A tap on the
 * row's bottom RelativeLayout reaches the registered listener with the position and the message.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import mode.System_Message;

import net.tsz.afinal.FinalBitmap;

public class SysmessageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<System_Message> list;
	private Context context;
	private OnItemClickListener listener;
	
	/**
	 * This only swaps the reference; getCount and getView read the new list from their next call
	 * onward.
	 */
	public void setList(ArrayList<System_Message> list) {
		this.list = list;
	}
	
	public SysmessageAdapter(ArrayList<System_Message> list, Context context) {
		this.context = context;
		this.list =list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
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
		final ViewHolder holder;
		// Null means there is no row to recycle, so a new one is inflated and its child views are
		// looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_sysmessage_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_title);
			holder.textView_sysmessage_data = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_data);
			holder.textView_sysmessage_data_content = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_data_content);
			holder.rela_sysmessage_item_bottom = (RelativeLayout) convertView.findViewById(R.id.rela_sysmessage_item_bottom);
			holder.imageView_sysmessage_url = (ImageView) convertView.findViewById(R.id.imageView_sysmessage_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the message it was
		// last bound to.
		final System_Message system_Message = list.get(position);
		holder.tv.setText(system_Message.getTitle());
		holder.textView_sysmessage_data.setText(system_Message.getSendTime());
		holder.textView_sysmessage_data_content.setText(system_Message
				.getContent());
		FinalBitmap.create(context).display(
				holder.imageView_sysmessage_url,system_Message.getImgUrl());
		// The listener is set again on each bind so the click reports this bind's position and
		// message. The field is read at click time, so a listener set later still applies.
		holder.rela_sysmessage_item_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(holder.rela_sysmessage_item_bottom, position, system_Message);
				}				
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		TextView tv;
		TextView textView_sysmessage_data;
		TextView textView_sysmessage_data_content;
		RelativeLayout rela_sysmessage_item_bottom;
		ImageView imageView_sysmessage_url;
	}

	public interface OnItemClickListener {
		void onClick(RelativeLayout view,int position, System_Message data);
	}

}
