/*
 * Lists collected clubs, each row showing the club icon and name from a MyCollection_mode record.
 * The data is a public field set by callers, and null shows nothing. Inflation and image loading
 * both go through LMApplication's shared fragment activity, since the adapter holds no context of
 * its own.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import welderia.LMApplication;
import welderia.LMViewHolder;

import mode.MyCollection_mode;

public class MyCollection_adapter extends BaseAdapter {

	/**
	 * Assigned directly by callers, who must notify the adapter after changing it.
	 */
	public List<MyCollection_mode> myCollectionModes;

	@Override
	public int getCount() {
		return myCollectionModes == null ? 0 : myCollectionModes.size();
	}

	@Override
	public Object getItem(int position) {
		return myCollectionModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View conve, ViewGroup parent) {
		Holder holder;
		if (conve == null) {
			holder = new Holder();
			// Uses the shared activity as the inflation context, so that activity must be alive
			// whenever rows are built.
			conve = LinearLayout.inflate(LMApplication.lmFragmentActivity,
					R.layout.mycollection_item, null);
			holder.mycollection_item_image = (ImageView) LMViewHolder.get(conve,
					R.id.mycollection_item_image);
			holder.mycollection_item_title = (TextView) LMViewHolder.get(conve,
					R.id.mycollection_item_title);
			conve.setTag(holder);
		} else {
			holder = (Holder) conve.getTag();
		}

		MyCollection_mode myCollection_mode = myCollectionModes.get(position);
		// The club icon is loaded through the shared activity's finalB helper with the icon value
		// taken from the record.
		LMApplication.lmFragmentActivity.finalB(holder.mycollection_item_image,
				myCollection_mode.getClubIco());
		holder.mycollection_item_title.setText(myCollection_mode.getClubName());
		return conve;
	}

	class Holder {
		ImageView mycollection_item_image;
		TextView mycollection_item_title;
	}
}
