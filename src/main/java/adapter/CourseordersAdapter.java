/*
 * Lists course orders, each row showing the buyer's name, avatar, order date and a status label
 * coloured by state. Each row view is built once per position and kept in a map. A tap on a row
 * sends the name view, the position and the order to one OnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.HashMap;

import welderia.CircleImageView;

import mode.CourseordersMode;

import net.tsz.afinal.FinalBitmap;

public class CourseordersAdapter extends BaseAdapter {
	
	private OnItemClickListener listener;
	private Context context;
	private ArrayList<CourseordersMode> orderList;
	// Row views are cached per position instead of being recycled
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();

	/**
	 * Only stores the context; setList must follow before the list view asks for a count.
	 */
	public CourseordersAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * getCount reads orderList without a null check, so this must be called before the adapter is
	 * attached.
	 */
	public void setList(ArrayList<CourseordersMode> list) {
		orderList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int id) {
		return orderList.get(id);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The convertView from the list view is ignored, and each position gets its own cached
		// view, so a row is inflated once per position and kept even after setList replaces the
		// data.
		if (viewHolderMap.get(position) == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.activity_courseorders_item, null);
			holder.textView_mylessons_item_name = (TextView) convertView.findViewById(R.id.textView_mylessons_item_name);
			holder.textView_mylessons_item_content = (TextView) convertView.findViewById(R.id.textView_mylessons_item_content);
			holder.textView_mylessons_item_date = (TextView) convertView.findViewById(R.id.textView_mylessons_item_date);
			holder.imageview_mylessons_item_head = (CircleImageView) convertView.findViewById(R.id.imageview_mylessons_item_head);
			holder.imageview_mylessons_item_head.setUseDefaultStyle(false);
			viewHolderMap.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = viewHolderMap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is assigned after its declaration, so this final copy is what the click listener
		// below can reach.
		final ViewHolder holder2 = holder;
		final CourseordersMode order = orderList.get(position);
		
		holder.textView_mylessons_item_name.setText(order.getGrssUser().getNikeName());
		holder.textView_mylessons_item_date.setText(order.getOrderDate());
		FinalBitmap.create(context).display(holder.imageview_mylessons_item_head,
				order.getGrssUser().getUserPhoto());
		// State 0 shows an unpaid label in red, 1 a pending label in the grey colour, and 2 a
		// completed label in green.
		switch (order.getState()) {
		case 0:
			holder.textView_mylessons_item_content.setText("未支付");
			holder.textView_mylessons_item_content.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 1:
			holder.textView_mylessons_item_content.setTextColor(context.getResources().getColor(R.color.white_hui_zi));
			holder.textView_mylessons_item_content.setText("待处理");
			break;
		case 2:
			holder.textView_mylessons_item_content.setTextColor(context.getResources().getColor(R.color.green));
			holder.textView_mylessons_item_content.setText("已完成");
			break;
		// Any other state shows a backtick and sets no colour, so the text keeps the colour the
		// cached view last had.
		default:
			holder.textView_mylessons_item_content.setText("`");
			break;
		}
		// A new listener replaces the old one on each bind, so the tap reports the order currently
		// at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(holder2.textView_mylessons_item_name, position, order);
				}
			}
		});
		
		return convertView;
	}





	class ViewHolder {
		public TextView textView_mylessons_item_name, textView_mylessons_item_content, textView_mylessons_item_date;
		public CircleImageView imageview_mylessons_item_head;

	}
	/**
	 * view is always the row's name TextView, whichever part of the row was tapped.
	 */
	public interface OnItemClickListener {
		public void onClick(TextView view, int position, CourseordersMode mode);
	}

}
