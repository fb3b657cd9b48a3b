/*
 * Drives the real-name verification flow under Robolectric. Each test signs in as a fixed user id
 * and walks from the home, wallet or agency screens to the identity form or the result screen. It
 * then checks both what the screen shows and the record that RealNameApi holds for that user. The
 * tests rely on each user's starting record: 10002 has none, 10121 is in progress, 10122 has
 * failed and 10001 passes every gate. The helpers build on one another: image writes a PNG, pick
 * returns it as the picker's result, fill sets the four text fields, and commitExpecting taps
 * submit and polls the window through snack.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.bank.BankActivity;
import cn.net.pribedor.atyg.home.mine.mydata.UserInfoActivity;
import cn.net.pribedor.atyg.home.mine.wallet.WalletActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyWithDrawActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyAuthActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyResultActivity;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.RealNameApi;

@RunWith(RobolectricTestRunner.class)
// LEGACY: under NATIVE, BitmapFactory.decodeFile (the app compresses before upload) needs java.io opened.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RealNameTest extends AppTestBase {

    @Test
    public void userWithoutRecordUploadsBothSidesAndSubmitsThenWaitsForReview() throws Exception {
        signIn("10002");
        HomeActivity home = home();
        home.findViewById(R.id.ll_my_data).performClick();
        // UserInfoActivity is built from the intent that HomeActivity just started, and it is kept
        // as a controller so the test can pause and resume it later to see the status again.
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TextView status = info.get().findViewById(R.id.tv_auth_status);
        // The status text arrives asynchronously, so the test polls until it shows the no-record
        // wording for user 10002 before opening the form.
        waitFor(() -> "未认证".equals(status.getText().toString()));
        info.get().findViewById(R.id.ll_real_auth).performClick();
        IdentifyAuthActivity auth = next(info.get(), IdentifyAuthActivity.class);

        // Request code 999 is the front slot and 888 the back slot; pick uses the code to choose
        // which preview to wait on.
        pick(auth, R.id.tv_front_card, 999, image(auth, "front.png", Color.RED));
        pick(auth, R.id.tv_back_card_choose, 888, image(auth, "back.png", Color.BLUE));
        fill(auth, "赵六", "11010119950505123X", "北京市公安局海淀分局", "2020.01.01-2040.01.01");
        auth.findViewById(R.id.tv_commit).performClick();
        // After the success message the form finishes only after a delay, so the main looper is
        // idled for two seconds before isFinishing is checked.
        waitFor(() -> snack(auth, "提交成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(auth.isFinishing());
        IdentifyResultActivity result = next(auth, IdentifyResultActivity.class);
        // The result screen shows its in-review layout and hides the failure layout.
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_identify).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_fail).getVisibility());

        // RealNameApi.record returns JSON text; Status 1 is what the info screen later shows as
        // awaiting review.
        JSONObject rec = JSON.parseObject(RealNameApi.record("10002"));
        assertEquals(1, rec.getIntValue("Status"));
        assertEquals("11010119950505123X", rec.getString("CredNo"));
        assertEquals("身份证", rec.getString("CredType"));
        // The first byte 0xff is how a JPEG starts, and a PNG starts with 0x89, so this proves the
        // picked PNG was re-encoded before upload.
        try (InputStream in = new URL(rec.getString("FrontPicture")).openStream()) {
            assertEquals(0xff, in.read()); // the app's JPEG copy, as uploaded
        }
        // Pausing and resuming the kept controller is what lets the status label change to the
        // in-review text without starting the screen again.
        info.pause().resume();
        waitFor(() -> "待审核".equals(status.getText().toString()));
    }

    @Test
    public void failedAgentSeesTheReasonAndReauthenticatesFromTheFilledForm() {
        signIn("10122");
        HomeActivity home = home();
        // The agency entry stays hidden until the home screen has loaded the user's data, so it
        // must be visible before it is clicked.
        waitFor(() -> home.findViewById(R.id.ll_agency).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.ll_agency).performClick();
        AgencyActivity agency = next(home, AgencyActivity.class);
        // The gate decides from the loaded record, so the withdraw tap waits until mUserReal is
        // set.
        waitLoaded(agency);
        agency.findViewById(R.id.ll_agency_withdraw).performClick();
        IdentifyResultActivity result = confirm(agency, "实名认证失败，查看结果？", IdentifyResultActivity.class);
        assertEquals("身份证反面照片不清晰，请重新上传", ((TextView) result.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.ll_identify).getVisibility());

        // Choosing to re-authenticate finishes the result screen and resets the stored status to 0
        // before the form opens.
        result.findViewById(R.id.tv_re_auth).performClick();
        // peekNextStartedActivity leaves the intent queued, so next can still consume it below.
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertTrue(result.isFinishing());
        assertEquals(0, JSON.parseObject(RealNameApi.record("10122")).getIntValue("Status"));
        IdentifyAuthActivity auth = next(result, IdentifyAuthActivity.class);
        EditText name = auth.findViewById(R.id.ed_cardname);
        // The form is pre-filled from the failed record, so the name and validity fields come back
        // without typing.
        waitFor(() -> "王五".equals(name.getText().toString()));
        assertEquals("2016.03.01-2026.03.01", ((EditText) auth.findViewById(R.id.idcard_date)).getText().toString());
        // the pictures on record pass without a new upload
        auth.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> snack(auth, "提交成功"));
        JSONObject rec = JSON.parseObject(RealNameApi.record("10122"));
        assertEquals(1, rec.getIntValue("Status"));
        // The stored back picture path is unchanged, which confirms nothing new was uploaded.
        assertTrue(rec.getString("BackPicture").endsWith("/img/real10122_back__.png"));
    }

    @Test
    public void walletSendsUnverifiedUsersToAuthenticationAndPendingOnesToTheResult() {
        signIn("10002");
        WalletActivity wallet = next(mine(R.id.ll_my_wallet), WalletActivity.class);
        waitLoaded(wallet);
        wallet.findViewById(R.id.fl_withdraw).performClick();
        // User 10002 has no record, so withdraw shows a dialog that leads to the form.
        confirm(wallet, "还未进行实名认证", IdentifyAuthActivity.class);

        // Signing in again in the same test switches to user 10121, whose record is still in
        // progress.
        signIn("10121");
        WalletActivity pending = next(mine(R.id.ll_my_wallet), WalletActivity.class);
        waitLoaded(pending);
        pending.findViewById(R.id.fl_bank).performClick();
        IdentifyResultActivity result = confirm(pending, "实名认证进行中，查看进度？", IdentifyResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_identify).getVisibility());
    }

    @Test
    public void approvedUserPassesTheGates() {
        signIn("10001");
        HomeActivity home = home();
        home.findViewById(R.id.ll_my_wallet).performClick();
        WalletActivity wallet = next(home, WalletActivity.class);
        waitLoaded(wallet);
        wallet.findViewById(R.id.fl_bank).performClick();
        // For an approved user no dialog appears: the bank screen starts directly.
        assertEquals(BankActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        waitFor(() -> home.findViewById(R.id.ll_agency).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.ll_agency).performClick();
        AgencyActivity agency = next(home, AgencyActivity.class);
        waitLoaded(agency);
        agency.findViewById(R.id.ll_agency_withdraw).performClick();
        assertEquals(AgencyWithDrawActivity.class.getName(), shadowOf(agency).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ll_my_data).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        TextView status = info.findViewById(R.id.tv_auth_status);
        // Once approved, the status label shows the user's name instead of a status word, the
        // arrow is hidden and tapping the row starts nothing.
        waitFor(() -> "张三".equals(status.getText().toString()));
        assertEquals(View.GONE, info.findViewById(R.id.iv_real_auth).getVisibility());
        info.findViewById(R.id.ll_real_auth).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void submitChecksEachFieldAndShowsTheStandInsRefusal() throws Exception {
        signIn("10002");
        // Each commit below fixes only the field that the previous message named, so the messages
        // prove the order of checks: front and back pictures, then name (empty, digits, symbols),
        // number (empty, symbols), authority, validity, and last the number format.
        IdentifyAuthActivity auth = start(IdentifyAuthActivity.class, null);
        commitExpecting(auth, "请上传身份证正面照片");
        pick(auth, R.id.tv_front_card, 999, image(auth, "front.png", Color.RED));
        commitExpecting(auth, "请上传身份证反面照片");
        // tv_back_card asks for request 888 just as tv_back_card_choose does in the first test.
        pick(auth, R.id.tv_back_card, 888, image(auth, "back.png", Color.BLUE));
        commitExpecting(auth, "请输入真实姓名");
        fill(auth, "赵六1", "", "", "");
        commitExpecting(auth, "姓名不能包含数字");
        fill(auth, "赵#六", "", "", "");
        commitExpecting(auth, "姓名不能包含特殊符号");
        fill(auth, "赵六", "", "", "");
        commitExpecting(auth, "请输入身份证号码");
        fill(auth, "赵六", "110101-1995", "", "");
        commitExpecting(auth, "身份证号码不能包含特殊符号");
        fill(auth, "赵六", "1101011995", "", "");
        commitExpecting(auth, "请输入签发机关");
        fill(auth, "赵六", "1101011995", "北京市公安局", "");
        commitExpecting(auth, "请输入有效期限");
        // With every field filled, the ten-character number 1101011995 is refused only at the
        // final format check.
        fill(auth, "赵六", "1101011995", "北京市公安局", "长期");
        commitExpecting(auth, "身份证号码格式错误");
        assertFalse(auth.isFinishing());
        // No record was created, and RealNameApi.record then returns the text "null".
        assertEquals("null", RealNameApi.record("10002"));
    }

    // ----------------------------------------------------------------------------------------

    /** Waits until the screen holds the stand-in's real-name record. */
    private static void waitLoaded(Activity activity) {
        // getDeclaredField looks only at the screen's own class, and a missing field fails at once
        // through AssertionError instead of waiting forever.
        waitFor(() -> {
            try {
                java.lang.reflect.Field f = activity.getClass().getDeclaredField("mUserReal");
                f.setAccessible(true);
                return f.get(activity) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The gate's dialog says text; its right button opens the next screen. */
    private static <T extends Activity> T confirm(Activity gate, String text, Class<T> type) {
        // The gate shows its dialog synchronously on the tap, so the latest dialog is the one it
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        return next(gate, type);
    }

    private static File image(Activity activity, String name, int color) throws Exception {
        // A 320x200 bitmap filled with one colour is enough for the app to decode and compress,
        // and the separate file names keep front and back from overwriting each other.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the button, answers ImageSelectActivity with the file, waits for the uploaded preview. */
    private static void pick(IdentifyAuthActivity auth, int button, int requestCode, File file) {
        // The preview is chosen by request code before the click, because the same code is
        // asserted on the intent the button starts.
        ImageView preview = auth.findViewById(requestCode == 999 ? R.id.iv_front : R.id.iv_back);
        auth.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(requestCode, pick.requestCode);
        // The file path goes back in the "data" extra, and from there the app uploads the picture
        // and fills the preview asynchronously.
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        waitFor(() -> preview.getDrawable() != null);
    }

    private static void fill(Activity auth, String name, String no, String authority, String validity) {
        ((EditText) auth.findViewById(R.id.ed_cardname)).setText(name);
        ((EditText) auth.findViewById(R.id.ed_cardnumder)).setText(no);
        ((EditText) auth.findViewById(R.id.et_qianfajigou)).setText(authority);
        ((EditText) auth.findViewById(R.id.idcard_date)).setText(validity);
    }

    private static void commitExpecting(Activity auth, String message) {
        auth.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> snack(auth, message));
    }

    private static boolean snack(Activity activity, String message) {
        // Every text in the decor view is searched, so the message matches wherever it appears in
        // the window, not only in a snackbar.
        return texts(activity.getWindow().getDecorView()).contains(message);
    }
}
