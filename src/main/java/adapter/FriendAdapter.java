/*
 * Shows a grid of photo URLs from a list of strings. Instead of recycling convertView, it keeps
 * one inflated view per position in viewHolderMap, so each position is inflated once and returned
 * again on later calls. Each call reloads the URL through FinalBitmap, using the shared activity's
 * loading bitmap as the placeholder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.List;

import welderia.LMApplication;

import net.tsz.afinal.FinalBitmap;

public class FriendAdapter extends BaseAdapter {
	private List<String> userSeting;
	private Context mContext;

	public FriendAdapter(Context mContext, List<String> userSeting) {
		this.mContext = mContext;
        this.userSeting=userSeting;
	}
    /**
     * Does not notify; a cached view stays with its position, so only the image URL is rebound on
     * the next getView.
     */
    public void setUserSeting(List<String> userSeting){
    	this.userSeting=userSeting;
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
	
	//用于存放已经加载过的View，通过position缓存进来
	private HashMap<Integer,View> viewHolderMap = new HashMap<Integer,View>();
	/**
	 * convertView is ignored; reuse comes only from viewHolderMap.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		BussHolder holder = null;
		// For example, the first call for position 2 inflates a view and stores it; the next call
		// for position 2 returns that same view and its holder from the tag.
		if(viewHolderMap.get(position) == null){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_friend_gridview_item, null);
			holder = new BussHolder();
			holder.image= (ImageView) view.findViewById(R.id.imageView_gridview_item_img);
			viewHolderMap.put(position, view);
			view.setTag(holder);
		}else{
			view = viewHolderMap.get(position);
			holder = (BussHolder) view.getTag();
		}
		String userPhoto = userSeting.get(position);
		// The third argument is the placeholder shown until the photo at this URL is loaded.
		FinalBitmap.create(mContext).display(holder.image, userPhoto,
				LMApplication.lmFragmentActivity.loadingBitmap);
		return view;
	}

	class BussHolder {
		ImageView image;
	}
}
