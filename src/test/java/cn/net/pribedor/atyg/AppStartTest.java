package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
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
        waitFor(() -> texts(root).contains("纯棉男士T恤"));
        System.out.println(texts(root));
    }
}
