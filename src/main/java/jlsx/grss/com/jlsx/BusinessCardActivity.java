/*
 * Fills the business card from the signed-in user held in the static LMTool.user: the photo
 * through finalB, then the nickname with sex, the ID, the city and the description.
 */
package jlsx.grss.com.jlsx;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;
import welderia.LMTool;

import net.tsz.afinal.annotation.view.ViewInject;

/*    我的名片：当前用户的名片*/
public class BusinessCardActivity extends LMFragmentActivity {
    @ViewInject(id = R.id.businesscard_image)
    ImageView businesscard_image;
    @ViewInject(id = R.id.businesscard_name)
    TextView businesscard_name;
    @ViewInject(id = R.id.businesscard_id)
    TextView businesscard_id;
    @ViewInject(id = R.id.businesscard_city)
    TextView businesscard_city;
    @ViewInject(id = R.id.businesscard_desc)
    TextView businesscard_desc;

    @Override
    public Integer setContent() {
        return R.layout.businesscard_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("我的名片");
    }

    /**
     * Reads LMTool.user directly, so that user must be set before this page opens.
     */
    @Override
    protected void init() {
        finalB(businesscard_image, LMTool.user.getUserPhoto());
        // Sex 1 appends "  男"; any other value, including 0 or 2, appends "  女".
        businesscard_name.setText(LMTool.user.getNikeName() + (LMTool.user.getUserSex() == 1 ? "  男" : "  女"));
        // The ID is prefixed with a full-width colon, e.g. "ID：123".
        businesscard_id.setText("ID：" + LMTool.user.getUserId());
        businesscard_city.setText(LMTool.user.getCity());
        businesscard_desc.setText(LMTool.user.getUserDesc());
    }
}
