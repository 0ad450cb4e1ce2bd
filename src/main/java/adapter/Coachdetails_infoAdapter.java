/*
 * Shows comments under a coach's details, one row per Coachdetails_info, with the commenter's
 * nickname, round avatar, comment text and an elapsed-time label built by DateTestUtil from
 * createTime. Rows are reused through the holder kept as the view's tag. Tapping the avatar or the
 * nickname calls the OnItemClickListener with the content TextView, the position, the comment and
 * the state code user (3). Any exception while binding is printed, and the row is returned as it
 * stands.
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

import mode.Coachdetails_info;
import mode.GrssUserEntity;

import net.tsz.afinal.FinalBitmap;

import pelrelor.DateTestUtil;

public class Coachdetails_infoAdapter extends BaseAdapter{
	  private OnItemClickListener listener;
	 /**
	  * State codes handed to the listener; getView only ever sends user.
	  */
	 private int content=0;
	 private int user=3;
	  public void setOnItemClickListener(OnItemClickListener listener){
			this.listener = listener;
		}
	 private Context mContext;  
	 private ArrayList<Coachdetails_info> list;  
	  
	 public Coachdetails_infoAdapter(Context mContext,  
	   ArrayList<Coachdetails_info> list) {  
	  this.mContext = mContext;  
	  this.list = list;  
	 }  
	  /**
	   * Only replaces the reference and does not notify the list view.
	   */
	  public void setList(ArrayList<Coachdetails_info> list){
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
	    
	   convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_coachdetails_info_item, null);  
	   holder.textView_community_info_item_title = (TextView) convertView.findViewById(R.id.textView_community_info_item_title);  
	   holder.textView_community_info_item_date = (TextView) convertView.findViewById(R.id.textView_community_info_item_date);  
	   holder.textView_community_info_item_content =(TextView)convertView.findViewById(R.id.textView_community_info_item_content);
	   holder.imageView_community_info_item_photo=(CircleImageView) convertView.findViewById(R.id.imageView_community_info_item_photo);
	   holder.imageView_community_info_item_photo.setUseDefaultStyle(false);
	   // 设置标记  
	   convertView.setTag(holder);  
	  }else{  
	   // 取出标记  
	   holder = (HistorySearchHolder) convertView.getTag();  
	  }  
	  
	  // A comment with no user binds as one with an empty user, so the row takes all of its text
	  // and listeners.
	  try {
		  final Coachdetails_info search = list.get(position);  
		  GrssUserEntity grssUser = search.getGrssUser() != null ? search.getGrssUser() : new GrssUserEntity();
		  holder.textView_community_info_item_title.setText(grssUser.getNikeName());
		  holder.textView_community_info_item_content.setText(search.getComment());
		  holder.textView_community_info_item_date.setText(DateTestUtil.getTimeElapse(search.getCreateTime())); 
		   FinalBitmap.create(mContext).display(holder.imageView_community_info_item_photo, grssUser.getUserPhoto());
		  
		   // Both listeners are set again on each bind so that their captured position and comment
		   // follow the row now shown. They send the same state, so the listener cannot tell an
		   // avatar tap from a name tap.
		   holder.imageView_community_info_item_photo.setOnClickListener(new View.OnClickListener() {  
		    
			   @Override  
			   public void onClick(View v) {  
				   if(listener!=null){
				    	listener.onClick(holder.textView_community_info_item_content, position,search,user);
				    	
				    }
			    
			   }  
			 }); 
		   holder.textView_community_info_item_title.setOnClickListener(new View.OnClickListener() {  
			    
			   @Override  
			   public void onClick(View v) {  
				   if(listener!=null){
				    	listener.onClick(holder.textView_community_info_item_content, position,search,user);
				    	
				    } 
				   }  
			  });    
	} catch (Exception e) {
		// The whole bind sits inside the try, so a failure part way through leaves the earlier
		// fields updated and the later ones showing what the reused view held.
		e.printStackTrace();
	}  
	     
	  
	  return convertView;  
	 }  
	   
	  
	private final class HistorySearchHolder{  
	    TextView textView_community_info_item_title;  
	    TextView textView_community_info_item_date;  
	    TextView textView_community_info_item_content;  
	    CircleImageView imageView_community_info_item_photo;  
	}  
	 public interface OnItemClickListener {
			/**
			 * state carries one of the codes from the fields above; v is always the content
			 * TextView in this adapter.
			 */
			void onClick(View v, int position,Coachdetails_info search,int state);
		}
	


}
