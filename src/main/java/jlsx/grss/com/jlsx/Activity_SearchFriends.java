/*
 * Friend-search screen with an input box whose keyboard search action checks that the query is not
 * blank and then only shows a toast; tapping the side label closes the screen.
 */
package jlsx.grss.com.jlsx;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import welderia.LMFragmentActivity;

import widgets.ClearEditText;

public class Activity_SearchFriends extends LMFragmentActivity implements View.OnClickListener {
    private TextView textView_search;
    private ClearEditText edit_search;

    @Override
    public Integer setContent() {
        return R.layout.activity_searchfriends;
    }

    @Override
    protected void findViews() {
        setNOLMtitle("搜索好友");
        textView_search = (TextView) findViewById(R.id.textView_searchfriends);
        edit_search = (ClearEditText) findViewById(R.id.edit_searchfriends);
        textView_search.setOnClickListener(this);
    }

    @Override
    protected void init() {
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or Enter and returns true in both branches;
                // no search request is made.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                        toast("搜索");
                    } else {
                        toast("搜索框不能为空！");
                    }
                    return true;
                }
                return false;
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
            // The side label closes the screen.
            case R.id.textView_searchfriends:
                finish();
                break;
            default:
                break;
        }
    }
}
