/*
 * Fragment showing one full image page of the guide. newInstance stores the image resource id and
 * a page number in the arguments bundle, onCreate copies them into fields, and onCreateView puts
 * the image on screen. When the page number is 4, a tap on the image opens MainActivity and
 * finishes the activity read from LMApplication.lmFragmentActivity.
 */
package garvibex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import jlsx.grss.com.jlsx.MainActivity;

import welderia.LMApplication;
import welderia.LMFragmentActivity;
import welderia.LMViewHolder;

public class Page4 extends Fragment {
    View view;
    int sid; // 页序号，为4时点击进入主界面

    int id; // 图片资源id

    LMFragmentActivity fm;

    ImageView image;

    public static Page4 newInstance(int id, int sid) {
        Page4 newFragment = new Page4();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("sid", sid);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment recreation, so the values are read from here rather than from
        // constructor state; without arguments, id and sid stay 0.
        Bundle args = getArguments();
        if (args != null) {
            sid = args.getInt("sid");
            id = args.getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fm = LMApplication.lmFragmentActivity;
        // attachToRoot is false because the ViewPager adds the returned view itself.
        view = inflater.inflate(R.layout.page4, container,false);
        image = (ImageView) LMViewHolder.get(view,R.id.linear_page4);
        image.setImageResource(id);
        if (sid == 4) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fm.startLMActivity(MainActivity.class);
                    fm.finish();
                }
            });
        }
        return view;
    }
}
