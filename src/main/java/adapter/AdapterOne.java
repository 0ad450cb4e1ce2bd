/*
 * Shows a RecyclerView list of DataInfoOne banners in which row 0 is treated as a header and every
 * other row is a full-width image loaded through FinalBitmap. getItemViewType marks position 0 as
 * the header type. onCreateViewHolder returns the supplied header view for that type only when
 * vertical is true, and onBindViewHolder skips binding row 0. Data slot 0 still counts in
 * getItemCount, so the header takes the place of the first element. Row clicks go to the listener
 * given to setOnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import welderia.LMApplication;

import mode.DataInfoOne;

import net.tsz.afinal.FinalBitmap;

public class AdapterOne extends RecyclerView.Adapter<AdapterOne.ListViewHolder> {

	private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
    	this.listener=listener;
    }
    View header;
	private boolean isHeader;//是否是头视图
	private static final int ITEM_VIEW_TYPE_HEADER = 0;
	private static final int ITEM_VIEW_TYPE_ITEM = 1;
	class ListViewHolder extends RecyclerView.ViewHolder {
		private TextView descTv;
		private ImageView iv;
		public ListViewHolder(View itemView) {
			super(itemView);
			// 实例化Item里面的图片和文字控件.
			descTv = (TextView)itemView.findViewById(R.id.mode_one_item_text);
			iv = (ImageView)itemView.findViewById(R.id.mode_one_item_icon);
		}
	}
 
	private Context context;
	private List<DataInfoOne> data;
	/**
	 * This constructor leaves header null, vertical false and loadingBitmap null, so position 0
	 * gets the ordinary item layout and is left unbound.
	 */
	public AdapterOne(Context context, List<DataInfoOne> data) {
		this.context = context;
		this.data = data;
	}
	  private boolean vertical=false;//头部选项是否一直存在
	public AdapterOne(Context context,View header, List<DataInfoOne> data,boolean vertical) {
		this.header=header;
		this.context = context;
		this.data = data;
		this.vertical=vertical;
		// Decoded once here and reused as both the loading image and the failure image for every
		// row.
		loadingBitmap = BitmapFactory.decodeResource(LMApplication.lmFragmentActivity.getResources(), R.drawable.png_36);
	}
	
	
	  @Override
	    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		  ListViewHolder holder=null;
	        if (vertical&&viewType == ITEM_VIEW_TYPE_HEADER) {
	            return  new ListViewHolder(header);
	        }else{
	            View view = View.inflate(context, R.layout.mode_one_item,null);
				holder=new ListViewHolder(view);
	        }
	        return holder;
	    }
	    @Override
		public void onBindViewHolder(final ListViewHolder holder, final int position) {
	    	final DataInfoOne dataInfo = data.get(position);
	        if (!isHeader(position)) {
	        	int w=LMApplication.window_width;
	        	holder.descTv.setText("");
				// The height keeps a 640:232 ratio to the screen width; for a width of 1080,
				// 1080*232/640 gives 391 after integer division.
				holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(w,w*232/640));
    	    	FinalBitmap.create(LMApplication.lmFragmentActivity).display(holder.iv, dataInfo.getIcon(),loadingBitmap,loadingBitmap);
    	    	 // Set on each bind so that the captured position matches the row now shown.
    	    	 holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onClick(holder.itemView, position);
						}
						
					}
				});
	        }
			
		}

		@Override
		public int getItemCount() {
			return data != null ? data.size() : 0;
		}

		public boolean isHeader(int position) {
			return position == 0;
		}
		
		  public int getItemViewType(int position) {
			  return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
	    }
		  
		  
		  //自定义一个接口，在Activity当中去实现
	  public interface OnItemClickListener {
			void onClick(View v,int position);
		}
		Bitmap loadingBitmap;
}
