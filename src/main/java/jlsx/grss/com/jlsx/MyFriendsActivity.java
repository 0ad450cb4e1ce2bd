/*
 * Hosts a ContactListFragment in the myfriends_content container under the title set in findViews;
 * init does nothing.
 */
package jlsx.grss.com.jlsx;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.dorlavel.jlsxuser.R;
import com.hyphenate.chatuidemo.ui.ContactListFragment;

import welderia.LMFragmentActivity;

public class MyFriendsActivity extends LMFragmentActivity {
    @Override
    public Integer setContent() {
        return R.layout.myfriends_activity;
    }

    ContactListFragment contactListFragment;
    /**
     * Manager and transaction are obtained during field initialisation, when the activity object
     * is constructed; the single transaction is committed once in findViews.
     */
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    @Override
    protected void findViews() {
        setLMtiele("我的好友");

        contactListFragment = new ContactListFragment();
        fragmentTransaction.add(R.id.myfriends_content, contactListFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void init() {

    }
}
