/*
 * Search screen with a local search history and a popup that switches the search target between
 * coaches (index 0) and venues (index 1). Submitting a non-empty query from the keyboard saves it
 * through SearchTools, reloads the history into the adapter, then opens the coach or venue result
 * screen with the query in a Public_mode. Tapping a history row either deletes it (type "IV") or
 * copies its text into the box. searchType is the shared state linking the popup choice to the
 * screen that opens.
 */
package jlsx.grss.com.jlsx;

import adapter.HistorySearchAdapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import java.util.ArrayList;
import java.util.List;

import welderia.LMFragmentActivity;

import mode.Public_mode;
import mode.Search;

import net.tsz.afinal.annotation.view.ViewInject;

import toolview.LeftTitlePopup;

import pelrelor.SearchTools;

import widgets.ActionItem;
import widgets.ClearEditText;
import widgets.NoScrollListview;

public class Activity_Search extends LMFragmentActivity implements HistorySearchAdapter.OnItemClickListener, View.OnClickListener {
    private TextView textView_search;
    private ClearEditText edit_search;
    private NoScrollListview history_list;
    private SearchTools ttools;
    private HistorySearchAdapter historyAdapter;
    /**
     * Replaced with a freshly loaded list after every save or delete, then given to the adapter
     * with setList.
     */
    private List<Search> history_search_list = new ArrayList<Search>();
    private LeftTitlePopup leftTitlePopup;
    @ViewInject(id = R.id.tt_search_text)
    TextView tt_search_text;
    String[] ss_text = new String[]{"教练", "场馆"};
    /**
     * 0 searches coaches and 1 searches venues; set from the popup position, which follows the
     * order of ss_text.
     */
    private int searchType = 0;

    @Override
    public Integer setContent() {
        return R.layout.activity_search;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("搜索");
        textView_search = (TextView) findViewById(R.id.textView_search);
        edit_search = (ClearEditText) findViewById(R.id.edit_search);
        history_list = (NoScrollListview) findViewById(R.id.history_list);
        textView_search.setOnClickListener(this);
    }

    @Override
    protected void init() {
        ttools = SearchTools.Initialize(this);
        // Find_Historys_All fills the list it is given and returns it, so the result is assigned
        // back.
        history_search_list = ttools.Find_Historys_All(history_search_list);
        historyAdapter = new HistorySearchAdapter(this, history_search_list);
        history_list.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or an Enter key; both branches return true
                // so the event is consumed, while other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                        List<Search> search_list = new ArrayList<>();
                        search_list = ttools.Find_Historys_All(search_list);
                        Search history = new Search();
                        history.setSearch_name(edit_search.getText().toString());
                        // The new entry's id is the current history count, e.g. with 3 saved
                        // entries the new one gets id 3.
                        history.setId(search_list.size());
                        ttools.SAVE_History(history);
                        history_search_list = new ArrayList<>();
                        history_search_list = ttools.Find_Historys_All(history_search_list);
                        historyAdapter.setList(history_search_list);
                        historyAdapter.notifyDataSetChanged();
                        // The raw query text, untrimmed, goes to the result screen as
                        // public_mode.context.
                        Public_mode public_mode = new Public_mode();
                        public_mode.context = edit_search.getText().toString();
                        if (searchType == 0) {
                            startLMActivity(SearchManagerActivity.class, public_mode);
                        } else {
                            startLMActivity(SearchvenueActivity.class, public_mode);
                        }
                    } else {
                        toast("搜索框不能为空！");
                    }
                    return true;
                }
                return false;
            }
        });
        pop();
    }

    public void pop() {
        // Items are added in ss_text order, so the clicked position indexes both the label and
        // searchType.
        leftTitlePopup = new LeftTitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTitlePopup.addAction(new ActionItem(this, ss_text[0], R.drawable.png_130));
        leftTitlePopup.addAction(new ActionItem(this, ss_text[1], R.drawable.png_130));

        tt_search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTitlePopup.show(v);
            }
        });
        leftTitlePopup.setItemOnClickListener(new LeftTitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                tt_search_text.setText(ss_text[position]);
                searchType = position;
            }
        });
    }

    /**
     * True for null or for an object whose toString() is empty.
     */
    public boolean isEmpty(Object object) {
        return object == null ? true : object.toString().isEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_search:
                // The textView_search label closes the screen rather than running a search.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position, String type, Search search) {
        // "IV" deletes the entry by id and reloads the list; any other type only fills the box and
        // does not start a search.
        if (type.equals("IV")) {
            ttools.DELETE_Num(search.getId());
            history_search_list = new ArrayList<>();
            history_search_list = ttools.Find_Historys_All(history_search_list);
            historyAdapter.setList(history_search_list);
            historyAdapter.notifyDataSetChanged();
            toast("删除成功");
        } else {
            edit_search.setText(search.getSearch_name());
        }
    }
}
