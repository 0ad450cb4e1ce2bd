/*
 * Lists friends in a ListView, each row showing a nickname, a round avatar and a checkbox. getView
 * reuses rows through the ViewHolder stored as the view's tag, then binds the HX_Friend_mode at
 * that position. Clicks on the avatar and on the checkbox reach the same OnItemClickListener and
 * are told apart by the state argument: head (2) for the avatar and cb (1) for the checkbox.
 * setList only replaces the list reference and does not notify the list view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.easeui.model.HX_Friend_mode;

import java.util.List;

import welderia.CircleImageView;

import net.tsz.afinal.FinalBitmap;

public class AddclubAdapter extends BaseAdapter{
	  
	 private Context context;  
	 private List<HX_Friend_mode> list;
	 private LayoutInflater inflater = null;
	 private OnItemClickListener listener;
	 /**
	  * State codes sent to the listener to say which view in the row was clicked.
	  */
	 private int cb=1;
	 private int head=2;
	 public  void setList(List<HX_Friend_mode> list){
		 
		 this.list=list;
	 }
     public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
					

		public AddclubAdapter(List<HX_Friend_mode> list,Context context) {
			
			this.context = context;  
			this.list=list;
			inflater = LayoutInflater.from(context);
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
		final  ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_addclub_item, null);//需要的布局
			holder.tv = (TextView) convertView.findViewById(R.id.textView_addclub_title);
			holder.cb=(CheckBox) convertView.findViewById(R.id.checkbox_addclub);
			holder.imageview_addclub_item_head=(CircleImageView) convertView.findViewById(R.id.imageview_addclub_item_head);
			holder.imageview_addclub_item_head.setUseDefaultStyle(false);
			convertView.setTag(holder);
		} else {   
			holder = (ViewHolder) convertView.getTag();  
			  
		}
		final HX_Friend_mode hx_friend_mode= list.get(position);
		holder.tv.setText(hx_friend_mode.getNikeName());
		FinalBitmap.create(context).display(holder.imageview_addclub_item_head,hx_friend_mode.getUserPhoto());
		try {
			// City "1" hides the box but keeps its space; a missing city shows it.
			if("1".equals(hx_friend_mode.getCity())){
				holder.cb.setVisibility(View.INVISIBLE);
			}else{
				holder.cb.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		holder.imageview_addclub_item_head.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The checkbox is passed even for an avatar click, so the listener always
					// receives the row's box as its view.
					listener.onClick(holder.cb, position,hx_friend_mode,head);
					
				}
				
			}
		});
		// Every bind starts unchecked, so a reused row never shows another friend's tick, and a
		// tick is cleared when its row scrolls off and is bound again.
		holder.cb.setChecked(false);
		holder.cb.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(holder.cb, position,hx_friend_mode,cb);
					
				}
				
			}
		});
		
		return convertView;

}
	private final class ViewHolder{
		TextView tv;
		CheckBox cb;
		CircleImageView imageview_addclub_item_head;
	}
	 public interface OnItemClickListener {
			void onClick(CheckBox v, int position,HX_Friend_mode hx_friend_mode,int state);
		}

	}
