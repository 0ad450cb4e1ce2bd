/*
 * Shows UserAdmire entries as rows with a round photo and a checkbox. Checkbox changes and photo
 * taps go to one registered listener, along with the row's position, its item and a code. Each
 * position's row is inflated once and kept in viewHolderMap, so getView never reuses the
 * convertView it is handed, and later calls for that position rebind the same view. Whether the
 * checkbox shows depends on comparing the item's getUserId and the signed-in LMTool.user id with
 * the item's getIsionresident.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;

import welderia.CircleImageView;
import welderia.LMTool;

import mode.UserAdmire;

import net.tsz.afinal.FinalBitmap;

public class ResidentAdapter extends BaseAdapter {
	private ArrayList<UserAdmire> userSeting;
	private Context mContext;
	public ResidentAdapter(Context mContext,ArrayList<UserAdmire> userSeting) {
		super();
		this.mContext = mContext;
		this.userSeting=userSeting;
	}
	/**
	 * Maps a position to its row view. An entry is added the first time a position is drawn and is
	 * kept after setUserSeting swaps the list, so those rows are rebound with the new list's
	 * items.
	 */
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();
	private OnItemClickListener listener;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public void setUserSeting(ArrayList<UserAdmire> userSeting) {
		this.userSeting = userSeting;
	}			
	public int getCount() {
		return userSeting.size();
	}

	public Object getItem(int position) {
		return userSeting.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * These are the last argument of OnItemClickListener.onClick: checbox (1) marks a checkbox
	 * change and head (2) marks a photo tap.
	 */
	private int checbox=1;
	private int head=2;
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BussHolder holder;
		if (viewHolderMap.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_communityinformationresident_item, null);
			holder = new BussHolder();
			holder.imageView_communityinformationresident_item = (CircleImageView) convertView
					.findViewById(R.id.imageView_communityinformationresident_item);
		holder.checkBox_communityinformationresident_item = (CheckBox) convertView
					.findViewById(R.id.checkBox_communityinformationresident_item);
		holder.imageView_communityinformationresident_item.setUseDefaultStyle(false);
		
		viewHolderMap.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = viewHolderMap.get(position);
			holder = (BussHolder) convertView.getTag();
		}
		final UserAdmire userAdmire=userSeting.get(position);
		FinalBitmap.create(mContext).display(holder.imageView_communityinformationresident_item, userAdmire.getUserPhoto());
		// getUserId() must be non-null here. The box is hidden when the item's own id equals
		// getIsionresident.
		if(userAdmire.getUserId().equals(userAdmire.getIsionresident())){
			holder.checkBox_communityinformationresident_item.setVisibility(View.INVISIBLE);
		}else {
			holder.checkBox_communityinformationresident_item.setVisibility(View.VISIBLE);
		}
		// This runs after the step above, so it can only hide the box. With item id "a",
		// getIsionresident "b" and signed-in id "b" the box shows; with signed-in id "c" it is
		// hidden.
		if(!LMTool.user.getUserId().equals(userAdmire.getIsionresident())){
			holder.checkBox_communityinformationresident_item.setVisibility(View.INVISIBLE);
		}
		// Only a new item clears the box. This runs while the previous bind's listener is still
		// attached, so a checked box reports its old item unchecked once.
		if (holder.userAdmire != userAdmire) {
			holder.checkBox_communityinformationresident_item.setChecked(false);
		}
		// On the next bind of this row, this is compared by reference to decide whether the box is
		// cleared.
		holder.userAdmire = userAdmire;
		// This replaces the previous bind's listener, so later changes report this bind's position
		// and item.
		holder.checkBox_communityinformationresident_item
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (listener != null) {
							listener.onClick(holder.checkBox_communityinformationresident_item,position,userAdmire,checbox);
						}
					}
				});
		holder.imageView_communityinformationresident_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The checkbox, not the photo, is passed as the view.
					listener.onClick(holder.checkBox_communityinformationresident_item,position,userAdmire,head);
				}
			}
		});
		
		return convertView;
	}

	class BussHolder {
		CircleImageView imageView_communityinformationresident_item;
		CheckBox checkBox_communityinformationresident_item;
		UserAdmire userAdmire;
		
	}

	public interface OnItemClickListener {
		void onClick(CheckBox selector,int position, UserAdmire data, int id);
	}
}
