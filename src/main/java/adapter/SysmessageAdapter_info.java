/*
 * Binds System_Message items into rows showing title, send time, content and an image that
 * FinalBitmap loads, using its own item layout. A recycled convertView is reused through its
 * ViewHolder tag; otherwise a row is inflated and tagged.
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

public class SysmessageAdapter_info extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<System_Message> list;
	private Context context;
	private OnItemClickListener listener;
	
	/**
	 * This only swaps the reference; later getCount and getView calls read the new list.
	 */
	public void setList(ArrayList<System_Message> list) {
		this.list = list;
	}
	
	public SysmessageAdapter_info(ArrayList<System_Message> list, Context context) {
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
		// With no view to recycle, a row is inflated and its four child views are looked up once
		// and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_sysmessage_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_title);
			holder.textView_sysmessage_data = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_data);
			holder.textView_sysmessage_content = (TextView) convertView
					.findViewById(R.id.textView_sysmessage_content);
			holder.imageView_sysmessage_url = (ImageView) convertView.findViewById(R.id.imageView_sysmessage_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set and an image load starts on every call, since a recycled row
		// still holds what it last showed.
		final System_Message system_Message = list.get(position);
		holder.tv.setText(system_Message.getTitle());
		holder.textView_sysmessage_data.setText(system_Message.getSendTime());
		holder.textView_sysmessage_content.setText(system_Message
				.getContent());
		FinalBitmap.create(context).display(
				holder.imageView_sysmessage_url,system_Message.getImgUrl());
		
		return convertView;
	}

	/**
	 * Holds the child views found at inflation, so later binds skip findViewById.
	 */
	private final class ViewHolder {
		TextView tv;
		TextView textView_sysmessage_data;
		TextView textView_sysmessage_content;
		ImageView imageView_sysmessage_url;
	}

	public interface OnItemClickListener {
		void onClick(RelativeLayout view,int position, String data);
	}
}
