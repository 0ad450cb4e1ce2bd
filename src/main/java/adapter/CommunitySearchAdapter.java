/*
 * Lists communities in a ListView with a name, a round image and an optional comment line, and
 * reports taps on each row's container. Position 0 is a fixed entry: it always shows the built-in
 * png_186 image and hides the comment, whatever its MyCommunity holds. Other rows load imageUrl
 * through FinalBitmap and show the comment unless it is the string "0". Rows are reused through
 * the holder kept as the view's tag, so each branch sets visibility explicitly.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.CircleImageView;

import mode.MyCommunity;

import net.tsz.afinal.FinalBitmap;

public class CommunitySearchAdapter extends BaseAdapter {  
		  private OnItemClickListener listener;
		  public void setOnItemClickListener(OnItemClickListener listener){
			this.listener = listener;
		}
		 private Context mContext;  
		 private ArrayList<MyCommunity> list;  
		  
		 public CommunitySearchAdapter(Context mContext,  
		   ArrayList<MyCommunity> list) {  
		  this.mContext = mContext;  
		  this.list = list;  
		 }  
		  public void setList(ArrayList<MyCommunity> list){
			  this.list=list;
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
		  if(convertView == null){  
		   holder = new HistorySearchHolder();  
		    
		   convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_communitysearch_item, null);
		   holder.line_communitysearch=(LinearLayout) convertView.findViewById(R.id.line_communitysearch);
		   holder.textView_communtiysearch_item_name = (TextView) convertView.findViewById(R.id.textView_communtiysearch_item_name);  
		   holder.textView_four_chat_item_content = (TextView) convertView.findViewById(R.id.textView_four_chat_item_content);
		   holder.imageview_communtiysearch_item_head=(CircleImageView) convertView.findViewById(R.id.imageview_communtiysearch_item_head);
		   holder.imageview_communtiysearch_item_head.setUseDefaultStyle(false);
		   // 设置标记  
		   convertView.setTag(holder);  
		  }else{  
		   // 取出标记  
		   holder = (HistorySearchHolder) convertView.getTag();  
		  }  
		  
		  final MyCommunity search = list.get(position);  
		  holder.textView_communtiysearch_item_name.setText(search.getName());  
		  // Row 0 ignores the entry's image and comment, but its name is still bound above and it
		  // still gets a click listener.
		  if (position==0) {
			  holder.imageview_communtiysearch_item_head.setImageResource(R.drawable.png_186);
			  holder.textView_four_chat_item_content.setVisibility(View.GONE);
		}else{
			FinalBitmap.create(mContext).display(holder.imageview_communtiysearch_item_head, search.getImageUrl());
			// equals is called on the comment, so a null comment throws here; "0" hides the line
			// and any other value shows it.
			if (search.getComment().equals("0")) {
				holder.textView_four_chat_item_content.setVisibility(View.GONE);
			}else{
				// Needed because a recycled view may come from row 0 or from a "0" row whose line
				// was set to GONE.
				holder.textView_four_chat_item_content.setVisibility(View.VISIBLE);
				holder.textView_four_chat_item_content.setText(search.getComment());
			}
		}
		  // Set on the container on every bind so that the captured position and entity match the
		  // current row.
		  holder.line_communitysearch.setOnClickListener(new View.OnClickListener() {  
		   
			   @Override  
			   public void onClick(View v) {  
				   if(listener!=null){
				    	listener.onClick(holder.line_communitysearch, position,search);
				    	
				    }
			    
			   }  
			  }); 
		  return convertView;  
		 }  
		   
		  
		private final class HistorySearchHolder{  
			LinearLayout line_communitysearch;
		    TextView textView_communtiysearch_item_name;  
		    TextView textView_four_chat_item_content;
		    CircleImageView imageview_communtiysearch_item_head;
		}  
		 public interface OnItemClickListener {
			void onClick(View v, int position,MyCommunity community);
		}
}
