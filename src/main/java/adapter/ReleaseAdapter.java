/*
 * RecyclerView adapter that shows bitmaps stored in a map keyed by position. It reuses the release
 * item layout and keeps its delete icon hidden. Each bound photo sends taps as "view" and long
 * presses to one OnItemClickListener, passing the holder's root view and the bound position.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;

public class ReleaseAdapter extends RecyclerView.Adapter<ReleaseAdapter.ListViewHolder> {
    private Context context;
    /**
     * Keys must run from 0 to size-1, because getItemCount uses the map's size while binding looks
     * values up by position. Example: with keys {0, 1, 3} there are 3 rows; row 2 gets null and
     * the bitmap under key 3 never shows.
     */
    private HashMap<Integer, Object> imageItem;
    private OnItemClickListener listener;

    public void setImageItem(HashMap<Integer, Object> imageItem) {
        this.imageItem = imageItem;
    }

    /**
     * Returns the adapter's own map, not a copy.
     */
    public HashMap<Integer, Object> getImageItem() {
        return imageItem;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onClick(String action, View view, int position);
        void onLongClick(View view, int position);
    }

    public ReleaseAdapter(Context context, HashMap<Integer, Object> imageItem) {
        this.context = context;
        this.imageItem = imageItem;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.view_mytidingsrelease_item, null);
        return new ListViewHolder(view);
    }

    /**
     * position is captured at bind time, so a row moved without being rebound still reports its
     * old index.
     */
    @Override
    public void onBindViewHolder(final ListViewHolder holder,  final int position) {
        // The delete icon is hidden on every item; INVISIBLE still keeps its space in the layout.
        holder.imageView_mytidingsrelease_delete.setVisibility(View.INVISIBLE);
        // A missing key gives null and an empty image; a value that is not a Bitmap makes the cast
        // throw.
        holder.imageView_mytidingsrelease_photo.setImageBitmap((Bitmap) imageItem.get(position));
        holder.imageView_mytidingsrelease_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick("view", holder.itemView, position);
                }
            }
        });

        holder.imageView_mytidingsrelease_photo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(holder.itemView, position);
                }
                // Returning true consumes the long press, so releasing the touch fires no click.
                return true;
            }

        });



    }

    @Override
    public int getItemCount() {
        // A null map yields zero items rather than throwing.
        return imageItem != null ? imageItem.size() : 0;
    }



    /**
     * Looks up both image views once per created holder, so binding does no findViewById calls.
     */
    class ListViewHolder extends RecyclerView.ViewHolder  {
        private ImageView imageView_mytidingsrelease_photo, imageView_mytidingsrelease_delete;

        public ListViewHolder(View itemView) {
            super(itemView);
            imageView_mytidingsrelease_photo = (ImageView) itemView.findViewById(R.id.imageView_mytidingsrelease_photo);
            imageView_mytidingsrelease_delete = (ImageView) itemView.findViewById(R.id.imageView_mytidingsrelease_delete);
        }
    }

}
