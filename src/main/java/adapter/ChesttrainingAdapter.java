/*
 * Lists VideoCat1Entity category names in a ListView, with one TextView per row, and reports row
 * clicks. getView reuses rows through the holder kept as the view's tag and binds the entity at
 * that position. It then attaches a click listener that passes the name view, the position and the
 * entity to the OnItemClickListener. setList only replaces the list reference; the adapter itself
 * does not notify the list view.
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

import mode.OrderVideo;

public class ChesttrainingAdapter  extends BaseAdapter {  
	  private OnItemClickListener listener;
	  public void setOnItemClickListener(OnItemClickListener listener){
			this.listener = listener;
		}
	 private Context mContext;  
	 private ArrayList<OrderVideo.VideoCat1Entity> list;  
	  
	 public ChesttrainingAdapter(Context mContext,  
	   ArrayList<OrderVideo.VideoCat1Entity> list) {  
	  this.mContext = mContext;  
	  this.list = list;  
	 }  
	  public void setList(ArrayList<OrderVideo.VideoCat1Entity> list){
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
	    
	   convertView = LayoutInflater.from(mContext).inflate(R.layout.chesttraining_two_item_1, null);  
	   holder.textView_two_item_name = (TextView) convertView.findViewById(R.id.textView_two_item_name);  
	   // 设置标记  
	   convertView.setTag(holder);  
	  }else{  
	   // 取出标记  
	   holder = (HistorySearchHolder) convertView.getTag();  
	  }  
	
	  final OrderVideo.VideoCat1Entity search = list.get(position);  
	  holder.textView_two_item_name.setText(search.getName());  
	  // Replaced on every bind so that the captured position and entity always match the row now
	  // shown, not the one the view first held.
	  convertView.setOnClickListener(new View.OnClickListener() {  
	    
	   @Override  
	   public void onClick(View v) {  
		   if(listener!=null){
		    	listener.onClick(holder.textView_two_item_name, position,search);
		    	
		    }
	    
	   }  
	  });  
	   
	  
	  return convertView;  
	 }  
	   
	  
	private final class HistorySearchHolder{  
	    TextView textView_two_item_name;  
	}  
	 public interface OnItemClickListener {
			/**
			 * Receives the row's name TextView as the clicked view, not the whole row.
			 */
			void onClick(View v, int position,OrderVideo.VideoCat1Entity search);
		}
	
}
