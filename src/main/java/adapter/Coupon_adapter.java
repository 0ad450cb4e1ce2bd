/*
 * Shows a list of coupons, one row each with its end date and its price. The list lives in the
 * public modeList field, which callers assign directly, and a null list shows no rows.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.List;

import welderia.LMApplication;
import welderia.LMViewHolder;

import mode.Coupon_mode;

public class Coupon_adapter extends BaseAdapter {

    /**
     * Assigned by the caller; notifyDataSetChanged must follow an assignment for the rows to
     * refresh.
     */
    public List<Coupon_mode> modeList;

    @Override
    public int getCount() {
        return modeList==null?0:modeList.size();
    }

    @Override
    public Object getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflates with the activity stored on LMApplication instead of a context passed in.
            convertView = LinearLayout.inflate(LMApplication.lmFragmentActivity, R.layout.coupon_item, null);
            holder.coupon_date = (TextView) LMViewHolder.get(convertView, R.id.coupon_item_date);
            holder.coupon_price = (TextView) LMViewHolder.get(convertView, R.id.coupon_item_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Coupon_mode mode = modeList.get(position);
        // Shows a fixed label followed by the first ten characters of the end date; an end date
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        holder.coupon_date.setText("有效期"+mode.getEndDate().substring(0,10));
        // Concatenating with an empty string turns the price into text for the view.
        holder.coupon_price.setText(""+mode.getPrice());

        return convertView;
    }

    class Holder {
        TextView coupon_date, coupon_price;
    }
}
