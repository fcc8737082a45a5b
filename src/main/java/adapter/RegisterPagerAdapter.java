package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrorex.ims.activity.account.register.FragmentAdapter;

/**
 * Pager of the register/reset and WeChat bind flows: steps are pushed as the user advances and
 * popped when going back.
 */
public class RegisterPagerAdapter extends FragmentAdapter {

    public RegisterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getFragment(int position) {
        return getItem(position);
    }

    public void pushPage(Fragment fragment) {
        addFragment(fragment);
    }

    public void popPage() {
        removeFragment(getCount() - 1);
    }

    public int size() {
        return getCount();
    }
}
