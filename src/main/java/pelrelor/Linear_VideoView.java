/*
 * Inflates one item layout and appends it to the given LinearLayout. Returns an Exercisep holding
 * its name TextView and inner LinearLayout so the caller can fill them.
 */
package pelrelor;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import mode.Exercisep;

/**
 * 加载视频专辑维护
 * 
 * 
 */
public class Linear_VideoView {
	private Context context;
	public Linear_VideoView(Context context) {
		super();
		this.context=context;
	}

	public Exercisep Linear_Homeadd(LinearLayout line){
		View lin=LinearLayout.inflate(context, R.layout.mode_two_item_1, null);
		Exercisep holder=new Exercisep();
		holder.textView_two_item_name=(TextView) lin.findViewById(R.id.textView_two_item_name);
		holder.line_exer=(LinearLayout) lin.findViewById(R.id.line_exer);
		// The item is attached before the method returns, so the holder's fields point at views
		// already in the hierarchy.
		line.addView(lin);
		return holder;
		
	}
	

	
}
