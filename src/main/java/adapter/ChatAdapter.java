/*
 * Shows the search_name of each Video_one held in a map keyed by row position, with one TextView
 * per row. The map is looked up with the row index as the key, so rows show text only when the
 * keys run from 0 to size()-1. getView reuses rows through the holder stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;

import mode.Video_one;

public class ChatAdapter extends BaseAdapter {  
	  
	 private Context mContext;  
	 private HashMap<Integer, Video_one> list;  
	  
	 public ChatAdapter(Context mContext,  
	   HashMap<Integer, Video_one> list) {  
	  this.mContext = mContext;  
	  this.list = list;  
	 }  
	  public void setList(HashMap<Integer, Video_one> list){
		  this.list=list;
	  }
	  public HashMap<Integer, Video_one> getList(){
		  return this.list;
	  }
	@Override  
	 public int getCount() {  
	  return list.size();  
	 }  
	  
	 @Override  
	 public Object getItem(int position) {  
	  // Looks up by key, so this returns null for a position the map does not hold.
	  return list.get(position);  
	 }  
	  
	 @Override  
	 public long getItemId(int position) {  
	  return position;  
	 }  
	  
	 @Override  
	 public View getView(int position, View convertView, ViewGroup parent) {  
		  
	  final HistorySearchHolder holder;  
	  if(convertView == null){  
	   holder = new HistorySearchHolder();  
	    
	   convertView = LayoutInflater.from(mContext).inflate(R.layout.mode_four_chat_item, null);  
	   holder.textView_four_chat_item_name = (TextView) convertView.findViewById(R.id.textView_four_chat_item_name);  
	   // 设置标记  
	   convertView.setTag(holder);  
	  }else{  
	   // 取出标记  
	   holder = (HistorySearchHolder) convertView.getTag();  
	  }  
	  
	  // A position missing from the map yields null and throws here; the trace is printed and the
	  // reused view keeps its earlier text.
	  try {
		  final Video_one search = list.get(position);  
		  holder.textView_four_chat_item_name.setText(search.getSearch_name());  
	} catch (Exception e) {
		e.printStackTrace();
	}  
	   
	  return convertView;  
	 }  
	   
	  
	private final class HistorySearchHolder{  
	    TextView textView_four_chat_item_name;  
	} 
	
}
