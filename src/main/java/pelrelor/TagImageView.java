/*
 * A RelativeLayout that places text labels, white on translucent black, at given pixel offsets
 * inside itself.
 */
package pelrelor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图片修饰：放图片的布局，文字标签放在指定位置上
 */
public class TagImageView extends RelativeLayout {

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTextTag(String text, int x, int y) {
		TextView tag = new TextView(getContext());
		tag.setText(text);
		tag.setTextColor(Color.WHITE);
		// Text size is 14 sp; the padding below is in pixels.
		tag.setTextSize(14);
		// Alpha 0x99 is 153 of 255, which is about 60% opaque black.
		tag.setBackgroundColor(0x99000000);
		tag.setPadding(12, 4, 12, 4);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 标签不超出图片
		params.leftMargin = Math.max(0, Math.min(x, getWidth() - 120));
		// Same clamp as the left margin, which leaves 120 px across, while this one leaves 60 px
		// down. With width 500, x = 450 becomes 380. Before layout the width and height are 0, so
		// both margins become 0.
		params.topMargin = Math.max(0, Math.min(y, getHeight() - 60));
		addView(tag, params);
	}
}
