/*
 * A bottom-anchored choice sheet built in steps. builder() inflates the layout and creates the
 * dialog; setCancelable, setCanceledOnTouchOutside and addSheetItem then configure it, and show()
 * displays it. builder() must run first, because every other method uses the dialog or the item
 * container it creates. Each item reports its 1-based position to its listener and then closes the
 * sheet.
 */
package welderia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

/**
 * A sheet of choices sliding up from the bottom, with a cancel row; a choice runs its listener
 * (numbered from 1), then closes the sheet.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        /**
         * Item text colours as hex strings for Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    /**
     * Created in builder(); null before that call.
     */
    private Dialog dialog;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated with no parent; the dialog's window lays it out once it is set as content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses; no item listener runs.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(view);
        // The window is pinned to the bottom and stretched to full width so the sheet spans the
        // screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            final OnSheetItemClickListener listener) {
        // Numbered before the item is added: the first item gets 1 and the second 2, as long as
        // the container holds only items added here.
        final int which = lLayout_content.getChildCount() + 1;
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_actionsheet_item,
                lLayout_content, false);
        item.setText(strItem);
        // A null colour falls back to Blue.
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so each item needs a non-null
                // listener.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        lLayout_content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
