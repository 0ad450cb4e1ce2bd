/*
 * Hosts a three-tab messaging screen whose tabs show a conversation list, a contact list and a
 * system-message fragment inside the mode_four_content container. onCreateView inflates the
 * layout, binds the views, wires the click listeners and selects tab 0, then builds a popup menu
 * whose items launch activities. Each child fragment is created and added the first time its tab
 * is selected, and after that it is only hidden or shown, so it is not rebuilt on later switches.
 * Every switch resets all tab styles, hides every existing child, then highlights and adds or
 * shows the chosen one in a single committed transaction. The static MainActivity.main reference
 * is copied into main and used for colors, toasts and activity launches, so it must be set before
 * this view is created.
 */
package fragment_mode;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chatuidemo.ui.ContactListFragment;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;

import jlsx.grss.com.jlsx.Activity_Friending;
import jlsx.grss.com.jlsx.Activity_LookAround;
import jlsx.grss.com.jlsx.MainActivity;
import jlsx.grss.com.jlsx.MipcaActivityCapture;

import widgets.ActionItem;
import widgets.TitlePopup;

public class Mode_four extends Fragment implements View.OnClickListener {
    /**
     * The first trio are the tab labels whose text color toggles. The second trio are indicators
     * whose background toggles between red and transparent, and the same digit pairs a label with
     * its indicator (txt1 with txt11).
     */
    TextView mode_four_txt1,mode_four_txt2,mode_four_txt3;
    TextView mode_four_txt11,mode_four_txt22,mode_four_txt33;
    LinearLayout mode_four_lin1,mode_four_lin2,mode_four_lin3;
    ImageView mode_four_img;
    View view;
    /**
     * Copied from MainActivity.main on each onCreateView, so it reflects whatever the activity
     * last stored there.
     */
    public static MainActivity main;
    /**
     * The three child fields stay null until their tab is first selected, and hideFragments relies
     * on those nulls to skip tabs never opened.
     */
    private ConversationListFragment chat_mode;//聊天
    private ContactListFragment contact_mode;//好友
    private System_mode system_mode;//系统消息
    /**
     * Taken from getFragmentManager in init, so the children are added through the manager this
     * fragment itself belongs to.
     */
    private FragmentManager fragmentManager;
    private TitlePopup titlePopup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before init, because setTabSelection reads colors through main.
        main=MainActivity.main;
        view = inflater.inflate(R.layout.mode_four, container, false);
        // The order matters: findViews fills the fields that init and chuli dereference.
        findViews();
        init();
        chuli();
       return view;
    }

    private void findViews() {
        mode_four_txt1=(TextView)view.findViewById(R.id.mode_four_txt1);
        mode_four_txt2=(TextView)view.findViewById(R.id.mode_four_txt2);
        mode_four_txt3=(TextView)view.findViewById(R.id.mode_four_txt3);
        mode_four_txt11=(TextView)view.findViewById(R.id.mode_four_txt11);
        mode_four_txt22=(TextView)view.findViewById(R.id.mode_four_txt22);
        mode_four_txt33=(TextView)view.findViewById(R.id.mode_four_txt33);
        mode_four_lin1=(LinearLayout)view.findViewById(R.id.mode_four_lin1);
        mode_four_lin2=(LinearLayout)view.findViewById(R.id.mode_four_lin2);
        mode_four_lin3=(LinearLayout)view.findViewById(R.id.mode_four_lin3);
        mode_four_img=(ImageView)view.findViewById(R.id.mode_four_img);
    }
    private void init() {
        mode_four_lin1.setOnClickListener(this);
        mode_four_lin2.setOnClickListener(this);
        mode_four_lin3.setOnClickListener(this);
        mode_four_img.setOnClickListener(this);
        fragmentManager = getFragmentManager();//获取这个父布局的FragmentManager
        // Selecting tab 0 here adds the conversation list the first time the screen appears.
        setTabSelection(0);//根据传入的index参数来设置选中的tab页
    }
    /*
    * 处理 右侧弹出的View
    * */
    private void chuli(){
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(main, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The positions follow the order in which initData adds the items: 0 is add friend, 1 is
        // nearby people and 2 is scan. Any other position only toasts its number.
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position){
                    case 0://加好友
                        main.startLMActivity(Activity_Friending.class);
                        break;
                    case 1://附近的人
                        main.startLMActivity(Activity_LookAround.class);
                        break;
                    case 2://扫一扫
                        main.startLMActivity(MipcaActivityCapture.class);
                        break;
                    default:
                        main.toast(""+position);
                        break;
                }
            }
        });
        // The items are added after the listener is set, and their add order fixes the positions
        // that the switch above expects.
        initData();
    }
    private void initData(){
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(main, "加好友", R.drawable.png_130));
        titlePopup.addAction(new ActionItem(main, "附近的人", R.drawable.png_135));
        titlePopup.addAction(new ActionItem(main, "扫一扫", R.drawable.png_128));
    }
    @Override
    public void onClick(View v) {
        // The three rows map to tab indices 0, 1 and 2, and the image opens the popup anchored at
        // the clicked view.
        switch (v.getId()) {
            case R.id.mode_four_lin1:
                setTabSelection(0);
                break;
            case R.id.mode_four_lin2:
                setTabSelection(1);
                break;
            case R.id.mode_four_lin3:
                setTabSelection(2);
                break;
            case R.id.mode_four_img:
                titlePopup.show(v);
                break;
            default:
                break;
        }
    }
    /**
     * Example of a first switch from tab 0 to tab 1: the chat fragment is hidden and a new contact
     * fragment is added, both in one transaction, so only one child is ever visible.
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        resetBtn();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Any index outside 0–2 leaves every tab reset and every child hidden, but the empty
        // selection is still committed.
        switch (index) {
            case 0:
                // 当点击了聊天tab时，改变控件的背景和文字颜色
                mode_four_txt1.setTextColor(main.getResources().getColor(R.color.white));
                mode_four_txt11.setBackgroundColor(main.getResources().getColor(R.color.red));
                if (chat_mode == null) {
                    // 如果chat_mode为空，则创建一个并添加到界面上
                    chat_mode = new ConversationListFragment();
                    transaction.add(R.id.mode_four_content, chat_mode);
                } else {
                    // 如果chat_mode不为空，则直接将它显示出来
                    transaction.show(chat_mode);
                }
                break;
            case 1:
                // 当点击了好友tab时，改变控件的背景和文字颜色
                mode_four_txt2.setTextColor(main.getResources().getColor(R.color.white));
                mode_four_txt22.setBackgroundColor(main.getResources().getColor(R.color.red));
                if (contact_mode == null) {
                    // 如果contact_mode为空，则创建一个并添加到界面上
                    contact_mode = new ContactListFragment();
                    transaction.add(R.id.mode_four_content, contact_mode);
                } else {
                    // 如果contact_mode不为空，则直接将它显示出来
                    transaction.show(contact_mode);
                }
                break;
            case 2:
                // 当点击了系统消息tab时，改变控件的背景和文字颜色
                mode_four_txt3.setTextColor(main.getResources().getColor(R.color.white));
                mode_four_txt33.setBackgroundColor(main.getResources().getColor(R.color.red));
                if (system_mode == null) {
                    // 如果system_mode为空，则创建一个并添加到界面上
                    system_mode = new System_mode();
                    transaction.add(R.id.mode_four_content, system_mode);
                } else {
                    // 如果system_mode不为空，则直接将它显示出来
                    transaction.show(system_mode);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }
    /**
     * 清除掉所有的选中状态。
     */
    private void resetBtn() {
        // This is the inactive style, gray text and a transparent indicator, applied to all three
        // tabs before one of them is highlighted.
        mode_four_txt1.setTextColor(main.getResources().getColor(R.color.huise_zi));
        mode_four_txt11.setBackgroundColor(main.getResources().getColor(R.color.transparent));
        mode_four_txt2.setTextColor(main.getResources().getColor(R.color.huise_zi));
        mode_four_txt22.setBackgroundColor(main.getResources().getColor(R.color.transparent));
        mode_four_txt3.setTextColor(main.getResources().getColor(R.color.huise_zi));
        mode_four_txt33.setBackgroundColor(main.getResources().getColor(R.color.transparent));
    }
    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // 将所有的Fragment都置为隐藏状态。
        if (chat_mode != null) {
            transaction.hide(chat_mode);
        }
        if (contact_mode != null) {
            transaction.hide(contact_mode);
        }
        if (system_mode != null) {
            transaction.hide(system_mode);
        }
    }
}
