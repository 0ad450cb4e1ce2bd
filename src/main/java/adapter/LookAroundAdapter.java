/*
 * Lists nearby users from Friend_mode records with their photo, nickname and an add button. The
 * list is a public field assigned by callers, and a null list shows no rows. The add button opens
 * LMTool's friend dialog with the user id. A photo tap builds a CommunityTidings holding a
 * GrssUserEntity with only the user id set, then starts Activity_Frienddetails with it through the
 * application's shared fragment activity. Rows are recycled through a holder kept as the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import jlsx.grss.com.jlsx.Activity_Frienddetails;

import welderia.CircleImageView;
import welderia.LMApplication;
import welderia.LMTool;
import welderia.LMViewHolder;

import mode.CommunityTidings;
import mode.Friend_mode;
import mode.GrssUserEntity;

import net.tsz.afinal.FinalBitmap;

public class LookAroundAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public with no setter; callers assign it directly and must refresh the adapter themselves.
	 */
	public List<Friend_mode> list;

	public LookAroundAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public int getCount() {
		// Null-tolerant count, so the adapter can be attached before data arrives.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HistorySearchHolder holder;
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_friending_item, null);
			// Child views are fetched through LMViewHolder.get once per inflated row and then kept
			// in the holder.
			holder.activity_friending_item_name = (TextView) LMViewHolder.get(
					convertView, R.id.activity_friending_item_name);
			holder.activity_friending_item_add = (TextView) LMViewHolder.get(
					convertView, R.id.activity_friending_item_add);
			holder.activity_friending_item_head = (CircleImageView) LMViewHolder
					.get(convertView, R.id.activity_friending_item_head);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		final Friend_mode search = list.get(position);
		// Empty photo strings get the default icon; without this branch a recycled row could keep
		// the previous user's picture.
		if (!search.getUserPhoto().isEmpty()) {
			FinalBitmap.create(mContext).display(
					holder.activity_friending_item_head, search.getUserPhoto());
		} else {
			holder.activity_friending_item_head
					.setImageResource(R.drawable.icon_head);
		}
		holder.activity_friending_item_name.setText(search.getNikeName());

		// Closures capture this bind's record, so the add and photo actions use the user currently
		// shown.
		holder.activity_friending_item_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加好友
				LMTool.friends_dialog(search.getUserId());
			}
		});
		holder.activity_friending_item_head
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入用户详情界面
						CommunityTidings communityTidings = new CommunityTidings();
						// Only the user id is filled in; any other detail must be fetched by the
						// detail screen from that id.
						GrssUserEntity grssUserEntity = new GrssUserEntity();
						grssUserEntity.setUserId(search.getUserId());
						communityTidings.setGrssUser(grssUserEntity);
						// Launched through the shared activity from LMApplication, not mContext,
						// so that activity must exist when the photo is tapped.
						LMApplication.lmFragmentActivity.startLMActivity(
								Activity_Frienddetails.class, communityTidings);
					}
				});
		return convertView;
	}

	private final class HistorySearchHolder {
		TextView activity_friending_item_name;
		TextView activity_friending_item_add;
		CircleImageView activity_friending_item_head;
	}
}
