/*
 * Binds CommunityTidings posts to list rows. Each row shows the poster's nickname and photo, an
 * optional title and text, the time since sending, an admire icon in one of two images, and a
 * three-column grid of up to nine images served by FriendAdapter. getView reuses rows through a
 * holder in the view tag and reattaches every listener on each call, so clicks report the current
 * position and post. All clicks reach one OnItemClickListener; the int fields below say which
 * action fired. Any exception during binding is printed, and the row is returned as it stands.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.CircleImageView;

import mode.CommunityTidings;

import net.tsz.afinal.FinalBitmap;

import pelrelor.DateTestUtil;
import pelrelor.MyGridView;

public class MytidingsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommunityTidings> list;

	private OnItemClickListener listener;

	/**
	 * Returns the live list held by the adapter, not a copy, so changes made through it appear on
	 * the next getView.
	 */
	public ArrayList<CommunityTidings> getList() {
		return list;
	}

	// click types passed to OnItemClickListener
	private int zan = 0;
	private int content = 1;
	private int forward = 2;
	private int Friendd = 3;
	private int Img = 4;
	private int delet = 5;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * state is one of zan, content, Friendd, Img or delet. For Img, position is the tapped image's
	 * index in the grid rather than the row position.
	 */
	public interface OnItemClickListener {
		public void onClick(View view, int position, CommunityTidings mode,
				int state);
	}

	public MytidingsAdapter(Context context, ArrayList<CommunityTidings> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Only swaps the list reference; rows change after notifyDataSetChanged.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistorySearchHolder holder;
		// A null convertView means a fresh row: inflate it and cache all its children in a new
		// holder. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new HistorySearchHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_mytidings_item, null);
			holder.textView_mytidings_item_title = (TextView) convertView
					.findViewById(R.id.textView_mytidings_item_title);
			holder.textView_mytidings_item_name = (TextView) convertView
					.findViewById(R.id.textView_mytidings_item_name);
			holder.imageView_mytidings_photo = (CircleImageView) convertView
					.findViewById(R.id.imageView_mytidings_photo);
			holder.textView_mytidings_item_content = (TextView) convertView
					.findViewById(R.id.textView_mytidings_item_content);
			holder.textView_mytidings_item_date = (TextView) convertView
					.findViewById(R.id.textView_mytidings_item_date);
			holder.line_mytidings_item_head = (LinearLayout) convertView
					.findViewById(R.id.line_mytidings_item_head);
			holder.gridView_mytidings_item = (MyGridView) convertView
					.findViewById(R.id.gridView_mytidings_item);
			holder.imageView_mytidings_zan = (ImageView) convertView
					.findViewById(R.id.imageView_mytidings_zan);
			holder.imageView_mytidings_message = (ImageView) convertView
					.findViewById(R.id.imageView_mytidings_message);
			holder.imageView_mytidings_item_delete = (ImageView) convertView
					.findViewById(R.id.imageView_mytidings_item_delete);
			holder.imageView_mytidings_photo.setUseDefaultStyle(false);
			convertView.setTag(holder);
		} else {
			holder = (HistorySearchHolder) convertView.getTag();
		}
		// The whole bind is wrapped, so a null title, idea, user or image list in a post ends in a
		// printed stack trace instead of a crash. The row then keeps whatever it showed before the
		// failing step.
		try {

			final CommunityTidings search = list.get(position);
			// An empty title or idea hides its TextView. Visibility is set in both branches
			// because a recycled row keeps the previous post's state.
			if (search.getTitle().equals("")) {
				holder.textView_mytidings_item_title.setVisibility(View.GONE);
			} else {
				holder.textView_mytidings_item_title.setVisibility(View.VISIBLE);
			}
			if (search.getIdea().equals("")) {
				holder.textView_mytidings_item_content.setVisibility(View.GONE);
			} else {
				holder.textView_mytidings_item_content
						.setVisibility(View.VISIBLE);
			}
			holder.textView_mytidings_item_name.setText(search.getGrssUser()
					.getNikeName());
			holder.textView_mytidings_item_title.setText(search.getTitle());
			holder.textView_mytidings_item_content.setText(search.getIdea());
			holder.textView_mytidings_item_date.setText(DateTestUtil
					.getTimeElapse(search.getSendDate()));
			// TextUtils.isEmpty treats null and "" alike. Either one shows the icon_head drawable
			// instead of starting a load.
			if (!TextUtils.isEmpty(search.getGrssUser().getUserPhoto())) {
				FinalBitmap.create(mContext).display(
						holder.imageView_mytidings_photo,
						search.getGrssUser().getUserPhoto());
			} else {
				holder.imageView_mytidings_photo
						.setImageResource(R.drawable.icon_head);
			}
			// Clicks on the title and on the text act the same way: the post's message is cleared
			// to "", then a content click is reported.
			holder.textView_mytidings_item_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								search.setMessage("");
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, content);
							}
						}
					});
			holder.textView_mytidings_item_content
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								search.setMessage("");
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, content);
							}
						}
					});
			// The message icon also reports a content click. It first sets the post's message to
			// "input", which is the only thing that sets it apart from a title or text click.
			holder.imageView_mytidings_message
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								search.setMessage("input");
								listener.onClick(
										holder.imageView_mytidings_message,
										position, search, content);
							}
						}
					});
			// A click on the photo or the nickname reports a Friendd click for this post.
			holder.imageView_mytidings_photo
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, Friendd);
							}
						}
					});
			holder.textView_mytidings_item_name
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, Friendd);
							}
						}
					});
			// Reports delet; the adapter itself removes nothing, so the listener's owner must
			// change the list and refresh.
			holder.imageView_mytidings_item_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, delet);
							}
						}
					});
			// Reports zan. The icon image is not changed here; it follows getIsAdmire on the next
			// bind.
			holder.imageView_mytidings_zan
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClick(
										holder.imageView_mytidings_zan,
										position, search, zan);
							}
						}
					});
			// getIsAdmire equal to 0 selects png_97; any other value selects png_102.
			if (search.getIsAdmire() == 0) {
				holder.imageView_mytidings_zan
						.setImageResource(R.drawable.png_97);
			} else {
				holder.imageView_mytidings_zan
						.setImageResource(R.drawable.png_102);
			}
			// Example: a post with 12 URLs yields a list of its first 9. The loop still walks all
			// 12 and skips the rest.
			ArrayList<String> imageUrls = new ArrayList<String>();

			// at most 9 images are shown
			for (int i = 0; i < search.getImagesUrls().size(); i++) {
				if (i < 9) {
					imageUrls.add(search.getImagesUrls().get(i));
				}
			}
			// A new FriendAdapter is built on each bind because a recycled grid may still hold
			// another post's images.
			FriendAdapter mFriendAdapter = new FriendAdapter(mContext, imageUrls);
			holder.gridView_mytidings_item.setAdapter(mFriendAdapter);
			holder.gridView_mytidings_item.setColumnWidth(5);
			holder.gridView_mytidings_item.setNumColumns(3);
			// Touches that MyGridView passes to onTouchInvalidPosition are treated like a text
			// click: the message is cleared and a content click is reported. The callback always
			// returns false.
			holder.gridView_mytidings_item
					.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							Log.e("wen", "item");
							if (listener != null) {
								search.setMessage("");
								listener.onClick(
										holder.textView_mytidings_item_content,
										position, search, content);
							}
							return false;
						}
					});
			// Grid item clicks pass the tapped image's index in place of the row position, with
			// type Img, so the receiver gets the row only through the post object.
			holder.gridView_mytidings_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int img, long id) {
					if (listener != null) {
						listener.onClick(
								holder.textView_mytidings_item_content,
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
	 * Cached child views of one row, stored in the row's tag.
	 */
	private final class HistorySearchHolder {
		TextView textView_mytidings_item_name, textView_mytidings_item_content,
				textView_mytidings_item_title, textView_mytidings_item_date;
		CircleImageView imageView_mytidings_photo;
		ImageView imageView_mytidings_message, imageView_mytidings_zan,
				imageView_mytidings_item_delete;
		LinearLayout line_mytidings_item_head;
		MyGridView gridView_mytidings_item;

	}

}
