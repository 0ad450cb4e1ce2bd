/*
 * Shows a swipe-to-delete message list filled with ten sample entries. The entries live in a
 * HashMap keyed 0..n-1 that is shared with ChatAdapter; deleting a row or pulling to refresh
 * builds a new map, hands it to the adapter and rebinds it, then shows a placeholder image only
 * when the list is empty. onCreateView must run findview before intview, since intview uses the
 * views it looks up.
 */
package fragment_mode;

import adapter.ChatAdapter;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;

import jlsx.grss.com.jlsx.MainActivity;

import welderia.ViewTool;

import mode.Video_one;

import xlistview.SwipeMenu;
import xlistview.SwipeMenuCreator;
import xlistview.SwipeMenuItem;
import xlistview.SwipeMenuListView;
import xlistview.XListView;

/**
 * 消息的界面
 */
public class Chat_mode extends Fragment {

    View view;
    /**
     * Static, and reset from MainActivity.main on each onCreateView; used for dp-to-pixel
     * conversion and toasts.
     */
    public static MainActivity main;
    private SwipeMenuListView listView_four_chat;
    private ImageView chat_mode_message;
    /**
     * Keys run 0..size-1 without gaps; the delete handler reads the adapter's list by index, so
     * every rebuild keeps them contiguous.
     */
    private HashMap<Integer, Video_one> chatModeList;
    private ChatAdapter chatAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main = MainActivity.main;
        view = inflater.inflate(R.layout.chart_mode, container, false);

        findview();
        intview();
        return view;
    }

    /**
     * 找控件
     */
    private void findview() {
        listView_four_chat = (SwipeMenuListView) view.findViewById(R.id.chart_mode_list);
        chat_mode_message = (ImageView) view.findViewById(R.id.chat_mode_message);
    }

    /**
     * 初始化view
     */
    private void intview() {
        chatModeList = new HashMap<>();
        Video_one video_one = null;
        // Ten sample rows with ids 0 to 9, each named with a fixed prefix plus its index.
        for (int i = 0; i < 10; i++) {
            video_one = new Video_one();
            video_one.setId(i);
            video_one.setSearch_name("汤唯" + i);
            chatModeList.put(i, video_one);
        }
        // The adapter receives this same map, and later rebuilds swap in a new one through
        // setList.
        chatAdapter = new ChatAdapter(getActivity(), chatModeList);
        listView_four_chat.setAdapter(chatAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建菜单项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());

                // Red background for the single delete action, 90dp wide after conversion to
                // pixels for the current screen.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(ViewTool.dip2px(main, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView_four_chat.setMenuCreator(creator);

        listView_four_chat
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // The menu holds one item, so index 0 is the delete action and other
                        // indexes do nothing.
                        switch (index) {
                            case 0:
                                //删除
                                chatModeList = new HashMap<Integer, Video_one>();
                                int i1 = 0;
                                // Copies every row except the swiped one into a fresh map,
                                // renumbering keys: with rows 0, 1, 2 and position 1, old rows 0
                                // and 2 land at keys 0 and 1.
                                for (int i = 0; i < chatAdapter.getList().size(); i++) {
                                    if (i != position) {
                                        Video_one video_one = new Video_one();
                                        video_one.setId(chatAdapter.getList().get(i).getId());
                                        video_one.setSearch_name(chatAdapter.getList().get(i).getSearch_name());
                                        chatModeList.put(i1, video_one);
                                        i1++;
                                    }
                                }
                                chatAdapter.setList(chatModeList);
                                // The adapter is set on the list again as well as notified, so the
                                // list redraws from the new map.
                                listView_four_chat.setAdapter(chatAdapter);
                                chatAdapter.notifyDataSetChanged();
                                // Deleting the last row shows the placeholder icon; otherwise it
                                // stays hidden.
                                if (chatAdapter.getList().size() == 0) {
                                    chat_mode_message.setVisibility(View.VISIBLE);
                                    chat_mode_message.setImageResource(R.drawable.icon_chat_system);
                                } else {
                                    chat_mode_message.setVisibility(View.GONE);
                                }
                                break;
                        }
                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });


        listView_four_chat.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh discards any deletions and restores the same ten sample rows, so the
                // size check that follows always takes the hidden-placeholder branch.
                chatModeList = new HashMap<Integer, Video_one>();
                Video_one video_one = null;
                for (int i = 0; i < 10; i++) {
                    video_one = new Video_one();
                    video_one.setId(i);
                    video_one.setSearch_name("汤唯" + i);
                    chatModeList.put(i, video_one);
                }
                chatAdapter.setList(chatModeList);
                listView_four_chat.setAdapter(chatAdapter);
                chatAdapter.notifyDataSetChanged();
                listView_four_chat.onLoad();
                if (chatAdapter.getList().size() == 0) {
                    chat_mode_message.setVisibility(View.VISIBLE);
                    chat_mode_message.setImageResource(R.drawable.icon_chat_system);
                } else {
                    chat_mode_message.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more adds no rows; it only calls onLoad.
                listView_four_chat.onLoad();
            }
        });

        listView_four_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks only show a toast with the position passed by the list.
                main.toast((position) + "click");
            }
        });
    }

}
