/*
 * Binds a list of community posts to list rows and reports each tap to one OnItemClickListener
 * with the row position, the post and a type code. getView reuses inflated rows through a holder
 * kept in the view tag. It then fills in the author, title, text, elapsed time, avatar, like state
 * and a grid of up to nine pictures. When the post's author id matches LMTool.user, the forward
 * button is hidden and the delete button is shown; for other authors it is the reverse. The
 * message button and the text taps both report the content code, and the listener tells them apart
 * only by the message string each one writes onto the post first.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.CircleImageView;
import welderia.LMTool;

import mode.CommunityTidings;

import net.tsz.afinal.FinalBitmap;

import pelrelor.DateTestUtil;
import pelrelor.MyGridView;

public class Community_Adapter extends BaseAdapter {

	/**
	 * Single receiver for every tap in every row; while it is null, taps do nothing.
	 */
	private OnItemClickListener listener;
	private Context mContext;
	/**
	 * Held by reference, not copied, so edits the caller makes to this list appear after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<CommunityTidings> list;
	// Click type codes passed to OnItemClickListener
	private int zan=0;
	private int content=1;
	private int forward=2;
	private int Friendd=3;
	private int Img=4;
	private int delet = 5;

	public ArrayList<CommunityTidings> getList() {
		return list;
	}

	/**
	 * Keeps the given context and list as they are; the list must not be null, because getCount
	 * calls size on it.
	 */
	public Community_Adapter(Context mContext, ArrayList<CommunityTidings> list) {
		super();
		this.mContext = mContext;
		this.list = list;

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setList(ArrayList<CommunityTidings> list) {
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
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled row brings its
		// holder in the tag and may still show another post, so every field below is set again on
		// each call.
		HistorySearchHolder holder;
		if (convertView == null) {
			holder = new HistorySearchHolder();
			// Inflated with a null parent, so the list view does not supply layout params for the
			// row root.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mode_three_community_item, null);
			holder.textView_three_community_item_title = (TextView) convertView
					.findViewById(R.id.textView_three_community_item_title);
			holder.textView_three_community_item_name = (TextView) convertView
					.findViewById(R.id.textView_three_community_item_name);
			holder.textView_three_community_item_data = (TextView) convertView
					.findViewById(R.id.textView_three_community_item_data);
			holder.textView_three_community_item_content = (TextView) convertView
					.findViewById(R.id.textView_three_community_item_content);

			holder.imageView_three_community_photo = (CircleImageView) convertView
					.findViewById(R.id.imageView_three_community_photo);
			holder.imageView_three_community_forward = (ImageView) convertView
					.findViewById(R.id.imageView_three_community_forward);
			holder.imageView_three_community_message = (ImageView) convertView
					.findViewById(R.id.imageView_three_community_message);
			holder.imageView_three_community_zan = (ImageView) convertView
					.findViewById(R.id.imageView_three_community_zan);
			holder.mode_three_community_item = (MyGridView) convertView
					.findViewById(R.id.mode_three_community_item);
			holder.imageView_three_community_photo.setUseDefaultStyle(false);
			holder.imageView_mytidings_item_delete = (ImageView) convertView
					.findViewById(R.id.imageView_mytidings_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		// Any exception while binding, such as a post without a user, title or image list, is
		// printed, and the row is returned showing whatever the holder already held.
		try {
			final CommunityTidings search = list.get(position);
			// A null author id counts as someone else's post; INVISIBLE rather than GONE keeps the
			// forward button's space, so the row layout does not shift.
			if (search.getGrssUser().getUserId() != null && search.getGrssUser().getUserId().equals(LMTool.user.getUserId())) {
				holder.imageView_three_community_forward.setVisibility(View.INVISIBLE);
			} else {
				holder.imageView_three_community_forward.setVisibility(View.VISIBLE);
				holder.imageView_three_community_forward
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (listener != null) {
									listener.onClick(
											holder.textView_three_community_item_content,
											position, search, forward);
								}
							}
						});
			}

			// A null title throws here and ends binding through the catch; an empty title hides
			// the view so it takes no space.
			if (search.getTitle().equals("")) {
				holder.textView_three_community_item_title
						.setVisibility(View.GONE);
			} else {
				holder.textView_three_community_item_title
						.setVisibility(View.VISIBLE);
			}

			if (search.getIdea().equals("")) {
				holder.textView_three_community_item_content
						.setVisibility(View.GONE);
			} else {
				holder.textView_three_community_item_content
						.setVisibility(View.VISIBLE);
			}
			holder.textView_three_community_item_name.setText(search.getGrssUser().getNikeName());
			holder.textView_three_community_item_title.setText(search.getTitle());
			holder.textView_three_community_item_content.setText(search.getIdea());
			holder.textView_three_community_item_data.setText(DateTestUtil
					.getTimeElapse(search.getSendDate()));

			// A null or empty photo URL falls back to the bundled head icon; otherwise FinalBitmap
			// loads the URL into the avatar.
			if (!TextUtils.isEmpty(search.getGrssUser().getUserPhoto())) {
				FinalBitmap
						.create(mContext)
						.display(holder.imageView_three_community_photo,
								search.getGrssUser().getUserPhoto());
			} else {
				holder.imageView_three_community_photo
						.setImageResource(R.drawable.icon_head);
			}
			// Unlike the other controls, the like button passes itself as the view, so the
			// listener can change its icon.
			holder.imageView_three_community_zan
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								listener.onClick(
										holder.imageView_three_community_zan,
										position, search, zan);
							}
						}
					});
			// Only zero counts as not liked; any other value shows the liked icon.
			if (search.getIsAdmire()==0) {
				holder.imageView_three_community_zan
						.setImageResource(R.drawable.png_97);
			} else {
				holder.imageView_three_community_zan
						.setImageResource(R.drawable.png_102);
			}

			holder.textView_three_community_item_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								// Clearing the message marks this as a plain open of the post, as
								// opposed to the message button below, which writes "input".
								search.setMessage("");
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, content);
							}
						}
					});

			holder.textView_three_community_item_content
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								search.setMessage("");
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, content);
							}
						}
					});

			holder.imageView_three_community_message
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								// "input" on the post asks the listener to open the post ready for
								// a reply; the value stays on the shared post object until another
								// tap overwrites it.
								search.setMessage("input");
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, content);
							}
						}
					});

			// Avatar and name both report the Friendd code for the post's author.
			holder.imageView_three_community_photo
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, Friendd);
							}
						}
					});
			holder.textView_three_community_item_name
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, Friendd);
							}
						}
					});
			// Delete is offered only on the signed-in user's own posts; GONE removes its space on
			// all other posts.
			if (search.getGrssUser().getUserId() != null && search.getGrssUser().getUserId().equals(LMTool.user.getUserId())) {
				holder.imageView_mytidings_item_delete.setVisibility(View.VISIBLE);
				holder.imageView_mytidings_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(holder.textView_three_community_item_content,
									position, search, delet);
						}
					}
				});
			}else{
				holder.imageView_mytidings_item_delete.setVisibility(View.GONE);
			}
			// At most nine URLs are kept for the three-column
			// grid; twelve URLs show indices 0 to 8.
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < search.getImagesUrls().size(); i++) {
				if (i < 9) {
					imageUrls.add(search.getImagesUrls().get(i));
				} else {
					break;
				}
			}
			// A new FriendAdapter is built on every bind, so the grid never keeps a recycled row's
			// pictures.
			FriendAdapter friendAdapter = new FriendAdapter(mContext, imageUrls);
			holder.mode_three_community_item.setAdapter(friendAdapter);
			holder.mode_three_community_item.setColumnWidth(5);
			// Three fixed columns lay the nine kept URLs out as at most three rows.
			holder.mode_three_community_item.setNumColumns(3);
			// A touch on grid space that holds no picture opens the post like a text tap, with the
			// message cleared.
			holder.mode_three_community_item
					.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition(int arg0) {
							Log.e("wen", "item");
							if (listener != null) {
								search.setMessage("");
								listener.onClick(
										holder.textView_three_community_item_content,
										position, search, content);
							}
							return false;
						}
					});
			// The position passed on here is the picture's index in the grid, not the row's;
			// tapping the second picture of any post sends 1 with the Img code.
			holder.mode_three_community_item
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int img, long arg3) {
							if (listener != null) {
								listener.onClick(
										holder.textView_three_community_item_content,
										img, search, Img);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private final class HistorySearchHolder {
		TextView textView_three_community_item_title,
				textView_three_community_item_name,
				textView_three_community_item_data,
				textView_three_community_item_content;
		CircleImageView imageView_three_community_photo;
		ImageView imageView_three_community_forward,
				imageView_three_community_message, imageView_three_community_zan,imageView_mytidings_item_delete;
		MyGridView mode_three_community_item;
	}

	/**
	 * type is one of the codes above: zan 0, content 1, forward 2, Friendd 3, Img 4, delet 5;
	 * position is the row index for every type except Img.
	 */
	public interface OnItemClickListener {
		public void onClick(View view, int position, CommunityTidings mode,
				int type);
	}
}
