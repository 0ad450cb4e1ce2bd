/*
 * RecyclerView adapter over Image_mode items, binding each item's in-memory bitmap and text into
 * an inflated view_imageview_item layout. Taps on a whole item are passed to the listener with the
 * type string "view" and the bound position. A null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import mode.Image_mode;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ListViewHolder>{

	/**
	 * 接口的方法
	 * 
	 */
	public interface OnItemClickListener {
		/**
		 * type is a string tag for what was tapped; this adapter only sends "view".
		 */
		public void onClick(String type ,View view, int position);
	}

	/**
	 * 接口回调
	 */
	private OnItemClickListener listener;
	/**
	 * With no listener set, item taps are ignored.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	private Context context;
    private ArrayList<Image_mode> imageItem;

    /**
     * imageItem may be null; getItemCount then returns 0, so no bind is attempted.
     */
    public ImageAdapter(Context context, ArrayList<Image_mode> imageItem) {
        this.context = context;
        this.imageItem = imageItem;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Inflated without a parent, so layout params from the XML root are not applied by a
    	// parent.
    	View view =  View.inflate(context, R.layout.view_imageview_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final Image_mode dataInfo = imageItem.get(position);

            // The bitmap comes straight from the model object; no loader or placeholder is used.
            holder.imageView_imageView_photo.setImageBitmap(dataInfo.getBitmap());
        holder.textView_imageView_text.setText(dataInfo.getText());


        // The listener is set again on every bind, so a reused holder reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onClick("view",holder.itemView,position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // For example, a null list gives 0 items and a list of four gives 4.
        return imageItem!=null?imageItem.size():0;
    }

    /**
     * Looks up the photo and caption views once, when RecyclerView creates the holder.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView_imageView_photo;
        private TextView textView_imageView_text;


        public ListViewHolder(View itemView) {
            super(itemView);
            imageView_imageView_photo = (ImageView) itemView.findViewById(R.id.imageView_imageView_photo);
            textView_imageView_text = (TextView) itemView.findViewById(R.id.textView_imageView_text);
        }
    }
}
