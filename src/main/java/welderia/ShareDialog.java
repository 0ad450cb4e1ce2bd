/*
 * Shows a bottom-anchored sharing sheet for a given link and starts a share to one of three
 * platforms through the social share library. share_dialog_s stores the context and link in
 * fields, shows the dialog, and binds one cancel control plus three platform entries. Each entry
 * calls share_success with its platform code and the dialog, so the sheet can be closed once
 * sharing has started. Both methods cast the context to Activity, so callers must pass an
 * Activity.
 */
package welderia;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog {
    private Context context;
    private String share_url;


    public void share_dialog_s(Context context, String share_url) {
        this.share_url = share_url;
        this.context = context;
        // Declared final so the click listeners below can close this same dialog.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        LinearLayout layout = (LinearLayout) ((Activity) context).getLayoutInflater()
                .inflate(R.layout.share_dialog, null);
        window.setContentView(layout);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        // 获取屏幕宽和高
        view.getWindowVisibleDisplayFrame(rect);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Writing p back applies the full width and the wrapped height to the sheet's window.
        window.setAttributes(p);
        // 设置出现或关闭时的动画
        window.setWindowAnimations(R.style.AnimBottom);
        // 设置显示在底部
        window.setGravity(Gravity.BOTTOM);
        TextView cancle = (TextView) window.findViewById(R.id.share_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The three entries pass platform codes 0, 1 and 2, which share_success turns into WEIXIN,
        // WEIXIN_CIRCLE and SINA.
        LinearLayout share_weixin = (LinearLayout) layout.findViewById(R.id.share_weixin);
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_success(0, dialog);
            }
        });
        LinearLayout share_circle = (LinearLayout) layout.findViewById(R.id.share_circle);
        share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_success(1, dialog);
            }
        });
        LinearLayout share_sina = (LinearLayout) layout.findViewById(R.id.share_sina);
        share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_success(2, dialog);
            }
        });


    }


    /**
     * platform: 0 is WeChat, 1 is WeChat moments, and any other value is Sina. This
     * reads the context and share_url stored by share_dialog_s, so that method must run first.
     */
    public void share_success(int platform, android.app.AlertDialog dialog) {
        CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(context);
        // A progress dialog is handed to the share library through its static Config.dialog field
        // before share() is called.
        Config.dialog = progressDialog;
        // The shared image is the app's launcher icon, decoded from resources using the stored
        // context.
        UMImage image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        ShareAction shareAction = new ShareAction(((Activity) context));
        if (platform == 0) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (platform == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            shareAction.setPlatform(SHARE_MEDIA.SINA);
        }
        shareAction.withTitle("教练随行");
        shareAction.withText("我的个人名片");
        shareAction.withTargetUrl(share_url);
        shareAction.withMedia(image);
        shareAction.share();
        // The picker closes once share() returns, without waiting for any share result.
        dialog.dismiss();
    }
}
