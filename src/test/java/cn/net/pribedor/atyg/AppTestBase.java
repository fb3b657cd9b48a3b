/*
 * Shared base for the Robolectric tests. The backend is started once per class, and every test
 * then begins with reset backend data, a new AuthRepository, and cleared Glide and click state.
 * Tests build activities with start or next, act through taps, drags and the password keyboard,
 * then call waitFor or idle. That is needed because the app's answers arrive as work posted to the
 * main looper, which only runs when the test idles it. texts, find and the other searches walk the
 * live view tree, so only views that are already laid out can be found.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.base.utils.CheckClickUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;

/**
 * Starts the backend stand-in once, gives every test fresh data and a fresh sign-in state, and
 * waits for the app's answers on the main looper.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void resetState() throws Exception {
        Backend.reset();
        // Clearing the private singleton makes init build a new repository, so a token saved by an
        // earlier test's signIn is not kept.
        Field instance = AuthRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AuthRepository.init(RuntimeEnvironment.getApplication());
        // CheckClickUtil keeps its last tap across tests, while each test's clock starts anew.
        Field last = CheckClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        // A new Glide: a load still running when a test ends never reports to the next test's
        // main looper, and a later load of the same image at the same size would wait on it.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /** Signs the user in as LoginActivity does: the token and the user are stored. */
    public static void signIn(String userId) {
        // Backend.login's answer is stored as the token, and Backend.userInfo's JSON is parsed
        // into a User. Later requests and screens then see a signed-in user without passing
        // through the login screen.
        AuthRepository auth = AuthRepository.getInstance();
        auth.saveToken(Backend.login(userId));
        auth.saveAuthBean(JSON.parseObject(Backend.userInfo(userId), User.class));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idle() runs only what is already due on the
        // looper. The 20 ms sleep gives work on other threads time to post back. Example: a
        // condition first true on the third round returns after two sleeps, about 40 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist on return. With a null intent Robolectric supplies a default one.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    public static void idle(long ms) {
        // idleFor advances the looper's clock and runs the delayed messages that fall due within
        // ms, such as timed dismissals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity that from started next, checked to be of that type, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Taking the intent removes it from the queue, so a second call to next on the same
        // activity checks the intent started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared, and it needs an explicit intent: one with only an
        // action has no component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** HomeActivity on its personal tab, loaded. */
    public static HomeActivity home() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        // The wallet row exists only once the personal tab's views are inflated, so finding it
        // marks the tab as loaded.
        waitFor(() -> home.findViewById(R.id.ll_my_wallet) != null);
        return home;
    }

    /** HomeActivity after a tap on the personal tab's row of that id. */
    public static HomeActivity mine(int id) {
        HomeActivity home = home();
        // No wait follows the tap; callers wait on whatever the tap opens.
        home.findViewById(id).performClick();
        return home;
    }

    /** Adds the views of that type under v to out. */
    public static <T> void find(View v, Class<T> type, List<T> out) {
        // A matching view is added and not searched further, so a matching ViewGroup's children
        // are never visited. The order is depth-first, parents before children.
        if (type.isInstance(v)) out.add(type.cast(v));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** Taps the shown text of that dialog, then lets two seconds pass. */
    public static void click(Dialog dialog, String text) {
        List<TextView> views = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), TextView.class, views);
        for (TextView tv : views) {
            // The text must match exactly and the view must be shown, meaning it and its ancestors
            // are visible. The first such view in depth-first order is tapped, and no match raises
            // an AssertionError.
            if (text.equals(tv.getText().toString()) && tv.isShown()) {
                tv.performClick();
                idle(2000);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Types the digits on the number keyboard under root. */
    public static void typePwd(View root, String digits) {
        int[] keys = {R.id.kb_0, R.id.kb_1, R.id.kb_2, R.id.kb_3, R.id.kb_4, R.id.kb_5, R.id.kb_6, R.id.kb_7, R.id.kb_8, R.id.kb_9};
        // Each char picks a key by its offset from '0', so "123" taps kb_1, kb_2 and kb_3. Any
        // non-digit falls outside the array and throws.
        for (char c : digits.toCharArray()) root.findViewById(keys[c - '0']).performClick();
    }

    /** A drag down (a pull from the start) or up (a pull from the end) on a pull-to-refresh view. */
    public static void drag(View v, boolean down) {
        // At x 100, a drag down goes from y 100 to 400 and a drag up from 400 to 100, 150 px per
        // move. The UP repeats the last y, so the release happens where the move ended.
        float[] ys = down ? new float[]{100, 250, 400, 400} : new float[]{400, 250, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All events share one down time and follow each other 20 ms apart, a gesture of about 60
        // ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
    }

    /** Scrolls the pull view's list to its end, then drags it up. */
    public static void pullUpAtEnd(View pv) {
        ListView list = (ListView) pv.findViewById(android.R.id.list);
        // The view must hold a ListView with id android.R.id.list. The idle lets it lay out at its
        // last row, so the pull view sees the end and takes the upward drag as a pull from the
        // end.
        list.setSelection(list.getCount() - 1);
        idle(100);
        drag(pv, false);
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, and
        // TextViews with empty text add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
