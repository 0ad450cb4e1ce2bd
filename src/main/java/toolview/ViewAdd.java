/*
 * Helpers that inflate a small row layout, fill it and append it to the end of a given
 * LinearLayout, so rows appear in call order. Two helpers add clickable text rows, one of them
 * with an image, and the other two add divider or spacer views.
 */
package toolview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import welderia.LMTool;
import welderia.LMViewHolder;

public class ViewAdd {
	Context context;
	LMTool lmTool ;
	public ViewAdd(Context context){
		this.context = context ;
		lmTool = new LMTool(context);
	}
	

public void addeditview(LinearLayout other_addlayout,String name,String content, View.OnClickListener onclick){
	// Inflated with a null parent, so layout_ attributes on the layout's root are dropped and the
	// LinearLayout's default params apply when it is added.
	View view = LayoutInflater.from(context)
			.inflate(R.layout.view_user, null);

	TextView view_user_name = LMViewHolder.get(view,R.id.view_user_name);
	TextView view_user_content = LMViewHolder.get(view,R.id.view_user_content);
	view_user_name.setText(name);
	view_user_content.setText(content);
	// The listener covers the whole row; passing null leaves it without a click handler.
	view.setOnClickListener(onclick);
	other_addlayout.addView(view);
}

	public void addeditview_tu(LinearLayout other_addlayout,int id,String name,String con, View.OnClickListener onClickListener){
		View view = LayoutInflater.from(context)
				.inflate(R.layout.view_user_tu, null);

		ImageView geren_heng_img = LMViewHolder.get(view,R.id.geren_heng_img);
		TextView geren_heng_name = LMViewHolder.get(view,R.id.geren_heng_name);
		TextView geren_heng_context = LMViewHolder.get(view,R.id.geren_heng_context);
		// id is a drawable resource id for the row image.
		geren_heng_img.setImageResource(id);
		geren_heng_name.setText(name);
		geren_heng_context.setText(con);
		view.setOnClickListener(onClickListener);
		other_addlayout.addView(view);
	}
	/**
	 * 灰色分割线*/
	public void view_1(LinearLayout other_addlayout){
		View view = LayoutInflater.from(context)
				.inflate(R.layout.view_1dp_hui, null);
		other_addlayout.addView(view);;
	}

	/**
	 * Adds R.layout.view_10dp_wu with no content or listener.
	 */
	public void view_10_wu(LinearLayout other_addlayout){
		View view = LayoutInflater.from(context).inflate(R.layout.view_10dp_wu, null);
		other_addlayout.addView(view);

	}
}
