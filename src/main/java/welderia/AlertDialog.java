/*
 * A confirm dialog built the same way as ActionSheetDialog. builder() inflates the layout, keeps
 * its title, message and two button views, and creates the dialog; the setters then fill and
 * reveal those views, and show() displays it. builder() must be called before any setter or
 * show(), because they all use the views and dialog it creates.
 */
package welderia;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

/**
 * A confirm dialog: title, message and up to two buttons; a button runs its listener, then closes
 * the dialog.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Each setter makes its view visible; a title, message or button that is never set keeps the
     * visibility from the layout.
     */
    private TextView txt_title, txt_msg, btn_neg, btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return button(btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return button(btn_neg, text, listener);
    }

    /**
     * Shared by both buttons. Calling it again on the same button replaces its text and listener.
     */
    private AlertDialog button(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
