/*
 * Renders coach cards in a ListView from the public modeList field, which callers fill directly.
 * Each row shows an avatar, nickname, club name, course price, a rating bar taken from userLevel,
 * and one line that combines age and coaching start time. Views are looked up once through
 * LMViewHolder and cached in a Holder tag, and images go through the shared LMFragmentActivity
 * held by LMApplication. Empty strings fall back to a default icon, a single space or a
 * placeholder word.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.Calendar;
import java.util.List;

import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMViewHolder;

import mode.CoachInformation_mode;

public class CoachInformation_adapter extends BaseAdapter {


	public List<CoachInformation_mode> modeList;


	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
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
		LMFragmentActivity mActivity=LMApplication.lmFragmentActivity;
		Holder holder;

		if (convertView == null) {
			holder = new Holder();

			convertView = LinearLayout.inflate(mActivity, R.layout.coachinformation_item, null);
		
			holder.coachinformation_item_image=LMViewHolder.get(convertView, R.id.coachinformation_item_image);
			holder.coachinformation_item_title=LMViewHolder.get(convertView, R.id.coachinformation_item_title);
			holder.coachinformation_item_bar=LMViewHolder.get(convertView,R.id. coachinformation_item_bar);
			holder.coachinformation_item_age=LMViewHolder.get(convertView, R.id.coachinformation_item_age);
			holder.coachinformation_item_money=LMViewHolder.get(convertView, R.id.coachinformation_item_money);
			holder.coachinformation_item_name=LMViewHolder.get(convertView,R.id. coachinformation_item_name);

			convertView.setTag(holder);
		}else {
			
			holder=(Holder) convertView.getTag();
		}

		CoachInformation_mode mode=modeList.get(position);
		if (!mode.getUserPhoto().isEmpty()) {
			mActivity.finalB(holder.coachinformation_item_image, mode.getUserPhoto());
		}else{
			holder.coachinformation_item_image.setImageResource(R.drawable.icon_head);
		}
		if (!mode.getNikeName().isEmpty()) {
			holder.coachinformation_item_title.setText(mode.getNikeName());
		}else {
			holder.coachinformation_item_title.setText(" ");
		}
		if (!mode.getGrssClub().getClubName().isEmpty()) {
			holder.coachinformation_item_name.setText(mode.getGrssClub().getClubName());
		}else {
			holder.coachinformation_item_name.setText(" ");
		}
		holder.coachinformation_item_money.setText("￥:"+mode.getGrssCourse().getPrice());
		holder.coachinformation_item_bar.setRating(mode.getUserLevel());
		int year_new=Calendar.getInstance().get(Calendar.YEAR);

		if (!mode.getBirthday().isEmpty()) {
			String[] year=mode.getBirthday().split("-");
			// Counts the birth year as age 1: when the birthday's leading year field is ten below
			// the current year, the text shows 11. The part before the first "-" must be numeric,
			// or parseInt throws.
			int age=year_new-Integer.parseInt(year[0])+1;
			holder.coachinformation_item_age.setText("年龄 "+age);
		}else{
			holder.coachinformation_item_age.setText("年龄 "+"未知");
		}


		if (!mode.getRegCoachDate().isEmpty()) {
			// Appends to the age text set just above, so that setText must run first; substring
			// keeps the first ten characters and needs at least that many.
			holder.coachinformation_item_age.append("  执教时间 "+mode.getRegCoachDate().substring(0,10));
		}else {
			holder.coachinformation_item_age.append("  执教时间 "+"暂无");
		}

		return convertView;


	}



	class Holder{
		ImageView coachinformation_item_image;
		TextView coachinformation_item_title;
		RatingBar coachinformation_item_bar;
		TextView coachinformation_item_age;
		TextView coachinformation_item_money;
		TextView coachinformation_item_name;
	}
}
