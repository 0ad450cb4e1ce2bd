/*
 * Holds the shared title-bar widgets, looked up by id either from an Activity or from an inflated
 * View, and exposes them so a screen can set the title, the right-hand text, the background color
 * and button handlers. Most getters switch their widget to VISIBLE before returning it, so
 * fetching a widget also shows it.
 */
package pelrelor;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

public class TitleBar {
	private TextView textView_title_back;
	private TextView textView_title;
	private ImageView imageView_title_back;
	private ImageView imaveView_title_right;
	private ImageView imageView_title_addto;
	private RelativeLayout view_title_bar;
	private TextView textView_title_right;
	
	/**
	 * findViewById returns null for an id the current layout lacks, and any method that then
	 * touches that widget throws NullPointerException. The layout must contain every id the screen
	 * goes on to use.
	 */
	public TitleBar(Activity activity) {
		this.textView_title = (TextView) activity.findViewById(R.id.textView_title);
		this.textView_title_back = (TextView) activity.findViewById(R.id.textView_title_back);
		this.textView_title_right = (TextView) activity.findViewById(R.id.textView_title_right);
		this.imageView_title_back = (ImageView) activity.findViewById(R.id.imageView_title_back);
		this.imaveView_title_right = (ImageView) activity.findViewById(R.id.imaveView_title_right);
		this.view_title_bar = (RelativeLayout) activity.findViewById(R.id.view_title_bar); 
		this.imageView_title_addto = (ImageView) activity.findViewById(R.id.imageView_title_addto); 
	}
	/**
	 * Same lookups against a given View, for layouts inflated outside an Activity such as a
	 * fragment's root view.
	 */
	public TitleBar(View view) {
		this.textView_title_back =  (TextView) view.findViewById(R.id.textView_title_back);
		this.textView_title =  (TextView) view.findViewById(R.id.textView_title);
		this.textView_title_right =  (TextView) view.findViewById(R.id.textView_title_right);
		this.view_title_bar =  (RelativeLayout) view.findViewById(R.id.view_title_bar);		
		this.imageView_title_back =  (ImageView) view.findViewById(R.id.imageView_title_back);
		this.imaveView_title_right =  (ImageView) view.findViewById(R.id.imaveView_title_right);
		this.imageView_title_addto =  (ImageView) view.findViewById(R.id.imageView_title_addto);
		
	}
	public ImageView getImageView_title_back() {
		imageView_title_back.setVisibility(View.VISIBLE);
		return imageView_title_back;
	}

	public ImageView getImaveView_title_right() {
		imaveView_title_right.setVisibility(View.VISIBLE);
		return imaveView_title_right;
	}

	/**
	 * Shows the title view as well as setting its text.
	 */
	public void setTitle(String title){		
		textView_title.setVisibility(View.VISIBLE);
		textView_title.setText(title);
	}
	/**
	 * Unlike most getters here, this one and getView_title_bar leave visibility unchanged.
	 */
	public TextView getTextView_title(){		
		
		return textView_title;
	}

	public RelativeLayout getView_title_bar() {
		return view_title_bar;
	}
	/**
	 * Takes a packed ARGB color value, not a color resource id.
	 */
	public void setBackgroundColor(int color){
		view_title_bar.setBackgroundColor(color);
	}

	public TextView getTextView_title_right() {
		textView_title_right.setVisibility(View.VISIBLE);
		return textView_title_right;
	}	
	/**
	 * Setting the right text also shows it; setTextView_title_right_gone hides it again with GONE,
	 * so it takes no layout space.
	 */
	public void setTextView_title_right(String right) {
		textView_title_right.setVisibility(View.VISIBLE);
		this.textView_title_right.setText(right);
	}
	
	public void setTextView_title_right_gone() {
		textView_title_right.setVisibility(View.GONE);
	}

	public TextView getTextView_title_back() {
		textView_title_back.setVisibility(View.VISIBLE);
		return textView_title_back;
	}
	
	public ImageView getImageView_title_addto() {
		imageView_title_addto.setVisibility(View.VISIBLE);
		return imageView_title_addto;
	}	
	
}
