/*
 * Hosts five tab fragments in main_content and switches between them from a bottom bar of five
 * TextViews. setTabSelection hides every tab built so far, builds and adds the chosen one on first
 * use, shows it and recolours the bar, so each tab keeps its state while hidden. The static main
 * field exposes the current instance, and activity results are forwarded to the second tab.
 */
package jlsx.grss.com.jlsx;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import fragment_mode.Mode_five;
import fragment_mode.Mode_four;
import fragment_mode.Mode_one;
import fragment_mode.Mode_three;
import fragment_mode.Mode_two;
import welderia.LMFragmentActivity;

/**
 * The main screen: five tabs (home, health data, community, messages, me) over a bottom bar.
 */
public class MainActivity extends LMFragmentActivity implements View.OnClickListener {
    /**
     * Set in setContent, so it points at the newest MainActivity once that activity's layout is
     * chosen.
     */
    public static MainActivity main;
    /**
     * Position i here matches case i in createTab and slot i in tabs and tabViews.
     */
    private static final int[] TAB_IDS = { R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4,
            R.id.main_tab5 };
    private final TextView[] tabViews = new TextView[TAB_IDS.length];
    /**
     * A slot stays null until its tab is first selected.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];

    @Override
    public Integer setContent() {
        main = this;
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(this);
        }
    }

    @Override
    protected void init() {
        setNOLMtitle("主页");
        // Starts on the first tab, which builds Mode_one.
        setTabSelection(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The ids are distinct, so at most one index matches.
            if (v.getId() == TAB_IDS[i]) {
                setTabSelection(i);
            }
        }
    }

    private Fragment createTab(int index) {
        // Indexes 0 to 3 map to Mode_one through Mode_four; 4 and any other value fall through to
        // Mode_five.
        switch (index) {
            case 0:
                return new Mode_one();
            case 1:
                return new Mode_two();
            case 2:
                return new Mode_three();
            case 3:
                return new Mode_four();
            default:
                return new Mode_five();
        }
    }

    /**
     * index must be 0 to 4, because it indexes tabs directly.
     */
    public void setTabSelection(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides all created tabs first, so only the selected one stays visible.
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        // For example, the first tap on tab 3 creates Mode_four and adds it; later taps only show
        // the existing instance.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.main_content, tabs[index]);
        }
        transaction.show(tabs[index]);
        // commit schedules the transaction to run on the main thread afterwards, not inside this
        // call.
        transaction.commit();
        for (int i = 0; i < tabViews.length; i++) {
            // The selected tab is red and all others are huise_zi.
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.huise_zi));
        }
    }

    /** 健康资料页的拍照、相册和裁剪结果回到本页，转交给它 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the second tab receives results, and only if it has already been created.
        if (tabs[1] != null) {
            tabs[1].onActivityResult(requestCode, resultCode, data);
        }
    }
}
