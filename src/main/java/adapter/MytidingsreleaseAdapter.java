/*
 * Shows picked images held as maps, each storing its Bitmap under the key "itemImage". Every row
 * except the first has a delete icon. Rows are reused through a holder in the view tag. Taps go to
 * one OnItemClickListener as the action string "image" for the delete icon or "view" for the rest
 * of the row, together with the position and the map.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MytidingsreleaseAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;

	private OnItemClickListener listener;

	/**
	 * Until this is set, taps on the delete icon and on rows do nothing.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void onClick(String action, int position,
				HashMap<String, Object> item);
	}

	public MytidingsreleaseAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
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
		// Inflates a row and caches its two images only when no recycled view is given.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_mytidingsrelease_item, null);
			holder.imageView_mytidingsrelease_photo = (ImageView) convertView
					.findViewById(R.id.imageView_mytidingsrelease_photo);
			holder.imageView_mytidingsrelease_delete = (ImageView) convertView
					.findViewById(R.id.imageView_mytidingsrelease_delete);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		// the first item cannot be deleted
		if (position == 0) {
			// INVISIBLE keeps the icon's space, so the first row lays out like the others. Both
			// branches run because recycled rows keep their last visibility.
			holder.imageView_mytidingsrelease_delete.setVisibility(View.INVISIBLE);
		}else{
			holder.imageView_mytidingsrelease_delete.setVisibility(View.VISIBLE);
		}
		final HashMap<String, Object> search = list.get(position);
		// The "itemImage" value must be a Bitmap or null. Any other type makes the cast throw, and
		// a missing key gives null, which leaves the image empty.
		holder.imageView_mytidingsrelease_photo.setImageBitmap((Bitmap) search
				.get("itemImage"));

		holder.imageView_mytidingsrelease_delete
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick("image", position, search);
						}
					}
				});
		// The listener is reattached on each bind so a recycled row reports its current position
		// and map.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick("view", position, search);
				}
			}
		});

		return convertView;

	}

	/**
	 * Cached image views of one row.
	 */
	private final class HistorySearchHolder {
		ImageView imageView_mytidingsrelease_photo,imageView_mytidingsrelease_delete;

	}

}
