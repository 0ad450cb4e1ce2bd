/*
 * Inflates the community head item layout, appends it to the given LinearLayout and returns its
 * image view so the caller can fill it or attach a click listener.
 */
package fragment_mode;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavel.jlsxuser.R;

public class Linear_HomeView {
    private Context context;
    public Linear_HomeView(Context context) {
        this.context = context;
    }
    /**
     * 主页所要addview所引用到的
     */
    public ImageView Linear_Homeadd(LinearLayout line) {

        // Inflated with no parent, so the layout gets its place only through the addView call
        // below.
        View view = LinearLayout.inflate(context, R.layout.mode_three_community_head_item, null);
        ImageView imageView_home_special = (ImageView) view.findViewById(R.id.imageView_home_special);
        line.addView(view);
        return imageView_home_special;
    }
}
