/*
 * Starts HomeActivity with no one signed in, since AppTestBase clears the sign-in before each
 * test, and checks what a tourist gets. The shop's categories and products load, the banner pager
 * holds three pages and the tram tab shows its package. A tap on the personal tab starts the login
 * action instead of opening that tab.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.modules.login.LoginActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void touristSeesShopAndTramAndIsSentToLoginFromGatedTabs() {
        HomeActivity home = start(HomeActivity.class, null);
        View root = home.getWindow().getDecorView();
        // categories, a recommended product, a hot product (pages of the hot list are best sellers first)
        waitFor(() -> texts(root).containsAll(java.util.Arrays.asList("数码", "全部", "智能手机 X1", "纯棉男士T恤")));
        ViewGroup banner = (ViewGroup) root.findViewById(R.id.banner);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        root.findViewById(R.id.ll_home).performClick();
        waitFor(() -> "云算力托管套餐".equals(((TextView) root.findViewById(R.id.tv_goods_name)).getText().toString()));

        root.findViewById(R.id.ll_my).performClick();
        // getNextStartedActivity takes the intent off the queue. Resolving it through the package
        // manager checks that LoginActivity is declared for the action, not just that some intent
        // was sent.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals("pribedor.atyg.intent.action.LOGIN", login.getAction());
        assertEquals(LoginActivity.class.getName(), home.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        // After the refused tap the main pager still holds two pages.
        assertEquals(2, ((ViewPager) root.findViewById(R.id.viewpager_main)).getAdapter().getCount());
    }
}
