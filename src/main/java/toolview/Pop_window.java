/*
 * Popup with two side-by-side lists of region_mode items, each showing titles with the selected
 * row in R.color.red_zi. The constructor stores both lists, sets size and touch behaviour,
 * inflates R.layout.region_pop and calls initUI, which binds one adapter to each list and wires
 * the clicks. A left click only moves the left highlight and reports the item; a right click
 * closes the popup first and then reports. Selected indexes live in the static typel and typer,
 * which the adapters read while drawing rows.
 */
package toolview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;

import welderia.LMApplication;
import welderia.LMViewHolder;
import welderia.ViewTool;

import mode.region_mode;

public class Pop_window extends PopupWindow {

    protected final int LIST_PADDING = 0;

    private Rect mRect = new Rect();

    private final int[] mLocation = new int[2];

    private boolean mIsDirty;

    private int popupGravity = 0;

    private OnItemOnClickListenerl mItemOnClickListenerl;
    private OnItemOnClickListenerr mItemOnClickListenerr;

    private Context mContext;

    private ListView mListViewl;
    private ListView mListViewr;

    private listAdapte_pop listAdapterl;
    private listAdapte_pop_R listAdapterr;
    public ArrayList<region_mode> ActionItemsl;
    public ArrayList<region_mode> ActionItemsr;

    /**
     * Static, so the selection is shared by every Pop_window and kept after dismissal; a new popup
     * opens with the previous highlight.
     */
    public static int typel = 0;
    public static int typer = 0;

    /**
     * window_width and window_height go straight to setWidth and setHeight; both lists are kept by
     * reference, not copied.
     */
    public Pop_window(Context context, int window_width, int window_height,
                      ArrayList<region_mode> ActionItemsl, ArrayList<region_mode> ActionItemsr) {
        mContext = context;
        this.ActionItemsl = ActionItemsl;
        this.ActionItemsr = ActionItemsr;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(window_width);
        setHeight(window_height);
        // A non-null background lets outside touches dismiss the popup on older platform versions;
        // with setOutsideTouchable(true), tapping outside closes it.
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.region_pop, null));

        initUI();
    }

    /**
     * Initialize UI.
     */
    private void initUI() {
        mListViewl = (ListView) getContentView().findViewById(R.id.region_pop_listl);
        mListViewr = (ListView) getContentView().findViewById(R.id.region_pop_listr);
        listAdapterl = new listAdapte_pop();
        listAdapterr = new listAdapte_pop_R();
        // The adapters share the same list objects as ActionItemsl and ActionItemsr, so the click
        // handlers' get(position) reads the same data the rows show.
        listAdapterl.ActionItemsl_a=ActionItemsl;
        listAdapterr.ActionItemsr_a=ActionItemsr ;
        mListViewl.setAdapter(listAdapterl);
        mListViewr.setAdapter(listAdapterr);
        mListViewl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                typel=position;
                // Invalidating makes the list rebuild its rows, so getView recolors both the new
                // and the old selection.
                listAdapterl.notifyDataSetInvalidated();
                if (mItemOnClickListenerl != null) {
                    mItemOnClickListenerl
                            .onItemClick(
                                    ActionItemsl.get(position),
                                    position);
                }
            }
        });

        mListViewr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The right list ends the choice: the popup is dismissed before the selection is
                // stored and the listener runs.
                dismiss();
                typer=position;
                listAdapterr.notifyDataSetInvalidated();
                if (mItemOnClickListenerr != null) {
                    mItemOnClickListenerr
                            .onItemClick(
                                    ActionItemsr.get(position),
                                    position);
                }
            }
        });
    }

    /**
     * Show the popup below the anchor view.
     */
    public void show(View anchor) {

        // Fills mLocation with the anchor's screen x and y, and mRect then spans the anchor's full
        // bounds.
        anchor.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());

        // x is 0 with gravity 0; y is the anchor's bottom edge plus ViewTool.px2dip(mContext, 50).
        // Example: an anchor with top 200 and height 100 gives mRect.bottom 300, so y is 300 plus
        // that offset.
        showAtLocation(anchor, popupGravity, 0,
                mRect.bottom + ViewTool.px2dip(mContext, 50));

    }

    /**
     * Set listener for clicks on the left list.
     *
     * @param listener OnItemOnClickListenerl
     */
    public void setItemOnClickListenerl(OnItemOnClickListenerl listener) {
        mItemOnClickListenerl = listener;
    }

    public void setItemOnClickListenerr(OnItemOnClickListenerr listener) {
        mItemOnClickListenerr = listener;
    }

    /**
     * Click on an item of the left list.
     */
    public interface OnItemOnClickListenerl {
        void onItemClick(region_mode item, int position);
    }

    public interface OnItemOnClickListenerr {
        void onItemClick(region_mode item, int position);
    }

    /**
     * listAdapte_pop of mListViewl.
     */
    public class listAdapte_pop extends BaseAdapter {
        public ArrayList<region_mode> ActionItemsl_a;

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows until data is set.
            return ActionItemsl_a == null ? 0 : ActionItemsl_a.size();
        }

        @Override
        public Object getItem(int position) {
            return ActionItemsl_a.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = null;

            // Reuses recycled rows: a new row is inflated once and its TextView cached in the
            // Holder tag, and later calls take the Holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                // Inflated with LMApplication.lmFragmentActivity as context, while colors are read
                // through mContext.
                convertView = LinearLayout.inflate(
                        LMApplication.lmFragmentActivity, R.layout.pop_address_window, null);
                holder.pop_address_window_text = LMViewHolder.
                        get(convertView, R.id.pop_address_window_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.pop_address_window_text.setText(ActionItemsl_a.get(position).getTitle());
            // Only the row equal to typel gets R.color.red_zi, and all others are reset to black;
            // the reset is needed because recycled rows keep their previous color.
            if (position == typel) {
                holder.pop_address_window_text.setTextColor(
                        mContext.getResources().getColor(R.color.red_zi));

            } else {

                holder.pop_address_window_text.setTextColor(
                        mContext.getResources().getColor(R.color.black));

            }
            return convertView;
        }

        class Holder {
            TextView pop_address_window_text;
        }
    }

    public class listAdapte_pop_R extends BaseAdapter {
        public ArrayList<region_mode> ActionItemsr_a;

        @Override
        public int getCount() {
            return ActionItemsr_a == null ? 0 : ActionItemsr_a.size();
        }

        @Override
        public Object getItem(int position) {
            return ActionItemsr_a.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = null;

            if (convertView == null) {

                holder = new Holder();
                convertView = LinearLayout.inflate(
                        LMApplication.lmFragmentActivity, R.layout.pop_address_window, null);
                holder.pop_address_window_text = LMViewHolder.
                        get(convertView, R.id.pop_address_window_text);
                convertView.setTag(holder);
            } else {

                holder = (Holder) convertView.getTag();
            }
            holder.pop_address_window_text.setText(ActionItemsr_a.get(position).getTitle());
            // Same highlight rule as the left list, driven by typer.
            if (position == typer) {
                holder.pop_address_window_text.setTextColor(
                        mContext.getResources().getColor(R.color.red_zi));
            } else {

                holder.pop_address_window_text.setTextColor(
                        mContext.getResources().getColor(R.color.black));

            }

            return convertView;
        }

        class Holder {
            TextView pop_address_window_text;
        }
    }
}
