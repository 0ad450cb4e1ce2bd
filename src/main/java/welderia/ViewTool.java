/*
 * Reads trimmed text from fields and converts between dp and px by the display density.
 */
package welderia;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Reads text out of views and converts between dp and px.
 */
public class ViewTool {

    public String edi_str(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String text_str(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: at density 1.5, 10dp gives (int) 15.5 = 15
        // px, and 11dp gives (int) 17.0 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
