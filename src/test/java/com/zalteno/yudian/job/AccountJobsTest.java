/*
 * Drives the account screens end to end through the AppTest helpers. Each test launches or opens
 * an activity, types into fields and clicks by view id, then checks three things: the toast, which
 * activity starts next, and the stub server's store (the user, login and sms tables, and the
 * seed). Some steps wait on a server answer; these poll with until(). Checks decided on the page
 * itself read the toast right after the click. Passwords are compared as Users.hash of the plain
 * text, and a new user is expected to log in with 123456.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.MainActivity;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityFindBackPassword;
import com.zalteno.yudian.activity.ActivityHomePage;
import com.zalteno.yudian.activity.ActivityYDLogin;
import com.zalteno.yudian.activity.ActivityYDRegister;
import com.zalteno.yudian.activity.ActivityYDRegisterFinish;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Users;

/** J01-J07: start, version check, log in, register, recover and change the password, log out. */
public class AccountJobsTest extends AppTest {

    @Test
    public void j01_backTwiceLeavesAndASavedSessionOpensHome() {
        // The first launch has no saved session, so the login screen stays and no update dialog
        // may appear for the seeded version.
        Activity login = launch();
        assertNull("no update offered for an up-to-date app", ShadowDialog.getLatestDialog());
        // The first back press only shows a hint toast and leaves the screen open; the second one
        // finishes it.
        back(login);
        assertEquals("再按一次退出「羽点」", toast());
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());

        // Logging in leaves a session behind, so the next launch finishes the login screen at once
        // and hands over to the main screen on the home tab.
        loginAs(newUser(), "123456");
        Activity again = launch();
        assertTrue(again.isFinishing());
        Activity main = next(again);
        assertEquals(ActivityHomePage.class, tab(main).getClass());
        // On the main screen the same double press moves the task to the background instead of
        // finishing it.
        back(main);
        assertEquals("再按一次返回桌面", toast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        back(main);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void j02_aNewerVersionOffersTheUpdate() throws Exception {
        // The seed's version object is edited in place and restored from its saved text in the
        // finally block, so later launches do not see the newer version.
        JSONObject v = store().seed.getJSONObject("version");
        String old = v.toString();
        try {
            // All fields are set as strings; forced starts as 0 here and is switched to 1 below
            // for the forced case.
            v.put("versionCode", "2").put("version", "2.0").put("message", "修复问题").put("forced", "0");
            Activity login = launch();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("检测到新版本2.0", text(offer, R.id.tv_alert_dialog_title));
            assertEquals("修复问题", text(offer, R.id.tv_alert_dialog_msg));
            // Accepting the offer opens a second dialog, not the same one, and a toast reports the
            // refused storage permission.
            click(offer, R.id.btn_alert_dialog_pos);
            Dialog download = ShadowDialog.getLatestDialog();
            assertNotSame(offer, download);
            assertTrue(download.isShowing());
            // without the storage permission nothing is downloaded
            assertEquals("下载失败，您已经拒绝文件读取权限", toast());

            // a forced update refused closes the app
            v.put("forced", "1");
            // A new launch reads the changed forced flag; pressing the negative button must then
            // finish the login screen.
            login = launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_neg).performClick();
            assertTrue(login.isFinishing());
        } finally {
            store().seed.put("version", new JSONObject(old));
        }
    }

    @Test
    public void j03_logIn() {
        String m = newUser();
        Activity main = loginAs(m, "123456");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(ActivityHomePage.class, tab(main).getClass());
        assertEquals(m, pref("userphone"));
        assertNotNull(store().find("login", "login_id", pref("login_id")));
    }

    @Test
    public void loginRefusesABadPhoneAndAWrongPassword() {
        Activity login = launch();
        // Only ten digits, so the phone check fails on the page and the toast can be read right
        // after the click, with no wait.
        type(login, R.id.et_login_phone, "1380000000");
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_tologin);
        assertEquals("手机号格式不正确", toast());
        // A real account with the wrong password reaches the server, hence the poll for its answer
        // and the check that no screen was started.
        type(login, R.id.et_login_phone, newUser());
        type(login, R.id.et_login_pwd, "654321");
        click(login, R.id.btn_tologin);
        until("the answer", () -> "密码错误".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void j04_registerWithAnSmsCode() {
        Activity login = launch();
        click(login, R.id.btn_register);
        Activity reg = next(login);
        // freshMobile() loops until user() finds no account for the number.
        String m = freshMobile();
        type(reg, R.id.fet_register_phone, m);
        click(reg, R.id.btn_register_get_code);
        until("the code", () -> "验证码已发送".equals(toast()));
        // The code is read back from the stub's sms table, from the newest row for this number.
        type(reg, R.id.fet_register_code, code(m));
        click(reg, R.id.top_right_text_button);
        until("the next page", () -> started(reg));
        Activity fin = next(reg);
        type(fin, R.id.cet_register_pwd, "abc123");
        type(fin, R.id.cet_register_pwd_again, "abc123");
        view(fin, R.id.top_right_text_button).performClick();
        // The wait accepts either outcome, finishing or starting the next screen, because either
        // may be seen first.
        until("an answer", () -> fin.isFinishing() || started(fin));
        // as on a device, a finished screen is destroyed, which drops its requests
        if (fin.isFinishing()) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(fin);
        until("the home page", () -> started(fin));
        assertTrue(ShadowToast.showedToast("注册成功！"));
        assertEquals(MainActivity.class, next(fin).getClass());
        // The store keeps Users.hash of the password text, and the login screen opened at the
        // start must have finished too.
        assertEquals(Users.hash("abc123"), user(m).optString("password"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksPhoneCodeAndPasswords() {
        Activity reg = open(new Intent(launch(), ActivityYDRegister.class));
        String m = freshMobile();
        // Dropping the first digit leaves ten digits, e.g. 13700421000 becomes 3700421000, which
        // fails the format check.
        type(reg, R.id.fet_register_phone, m.substring(1));
        click(reg, R.id.btn_register_get_code);
        assertEquals("手机号格式不正确", toast());
        type(reg, R.id.fet_register_phone, m);
        click(reg, R.id.top_right_text_button);
        assertEquals("验证码不能为空", toast());
        // Both refusals come before any request, so no SMS row exists for the number.
        assertTrue(store().where("sms", "mobile", m).isEmpty());

        // The finish page is opened directly, with the number under both extras, so only the
        // password match is exercised.
        Activity fin = open(new Intent(reg, ActivityYDRegisterFinish.class).putExtra("phone", m).putExtra("mobile", m));
        type(fin, R.id.cet_register_pwd, "abc123");
        type(fin, R.id.cet_register_pwd_again, "abc124");
        click(fin, R.id.top_right_text_button);
        assertEquals("您两次输入的密码不一致，请重新输入", toast());
        assertFalse(fin.isFinishing());
    }

    /** Gets a code for the phone typed in, then asks to reset the password to abc123 with that confirmation. */
    private static void resetTo(Activity f, String m, String confirmation) {
        click(f, R.id.btn_findpwd_get_code);
        // The code toast is awaited before code() reads the sms table, so the row for this request
        // is there.
        until("the code", () -> "验证码已发送".equals(toast()));
        type(f, R.id.et_findpwd_code, code(m));
        type(f, R.id.et_findpwd_pwd, "abc123");
        type(f, R.id.et_findpwd_pwd_again, confirmation);
        click(f, R.id.btn_set_pwd_again);
    }

    @Test
    public void j05_recoverThePassword() {
        String m = newUser();
        Activity login = launch();
        click(login, R.id.btn_forgetPwd);
        Activity f = next(login);
        type(f, R.id.et_findpwd_phone, m);
        resetTo(f, m, "abc123");
        until("the answer", () -> "密码设置成功".equals(toast()));
        assertTrue(f.isFinishing());
        assertEquals(Users.hash("abc123"), user(m).optString("password"));
    }

    @Test
    public void recoverNeedsPhoneCodeAndPassword() {
        Activity f = open(new Intent(launch(), ActivityFindBackPassword.class));
        // Eleven digits, but the number starts with 2, and the format check refuses it.
        type(f, R.id.et_findpwd_phone, "23800000001");
        click(f, R.id.btn_findpwd_get_code);
        assertEquals("手机号格式不正确", toast());
        String m = newUser();
        type(f, R.id.et_findpwd_phone, m);
        type(f, R.id.et_findpwd_pwd, "abc123");
        click(f, R.id.btn_set_pwd_again);
        assertEquals("验证码不能为空", toast());
        // Any code passes the empty check; the password is then cleared to reach the next check.
        type(f, R.id.et_findpwd_code, "123456");
        type(f, R.id.et_findpwd_pwd, "");
        click(f, R.id.btn_set_pwd_again);
        assertEquals("密码不能为空", toast());
        assertTrue(store().where("sms", "mobile", m).isEmpty());
        // With a real code but a mismatched confirmation, the reset is refused on the page, the
        // screen stays open and the stored hash is still that of 123456.
        resetTo(f, m, "abc124");
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(f.isFinishing());
        assertEquals(Users.hash("123456"), user(m).optString("password"));
    }

    @Test
    public void j06_changeThePassword() {
        String m = newUser();
        Activity setting = setting(m);
        Dialog d = oldPassword(setting, "123456");
        // Confirming the correct old password closes the dialog and starts the update page.
        until("the next page", () -> started(setting));
        assertFalse(d.isShowing());
        Activity up = next(setting);
        type(up, R.id.et_update_pwd, "abc123");
        click(up, R.id.top_right_text_button);
        until("the answer", () -> up.isFinishing());
        assertEquals("密码修改成功", toast());
        assertEquals(Users.hash("abc123"), user(m).optString("password"));
    }

    @Test
    public void changePasswordNeedsTheRightOldOneAndANewOne() {
        Activity setting = setting(newUser());
        // An empty old password is refused on the page, so the toast is read without waiting; the
        // dialog is dismissed so that getLatestDialog returns the next one.
        Dialog d = oldPassword(setting, "");
        assertEquals("请输入原密码", toast());
        d.dismiss();
        d = oldPassword(setting, "654321");
        // A wrong password needs the server's answer, after which the dialog stays open for
        // another try.
        until("the answer", () -> "原密码错误".equals(toast()));
        assertTrue(d.isShowing());

        d.dismiss();
        oldPassword(setting, "123456");
        until("the next page", () -> started(setting));
        Activity up = next(setting);
        // Confirming with the new-password field left empty is refused on the page.
        click(up, R.id.top_right_text_button);
        assertEquals("请输入新密码", toast());
        assertFalse(up.isFinishing());
    }

    @Test
    public void j07_logOut() {
        String m = newUser();
        Activity setting = setting(m);
        click(setting, R.id.btn_exit_login);
        Activity login = next(setting);
        assertEquals(ActivityYDLogin.class, login.getClass());
        assertFalse(login.isFinishing());
        // Logging out empties the saved login_id but keeps the phone, which the new login screen
        // shows in its field.
        assertEquals("", pref("login_id"));
        assertEquals(m, text(login, R.id.et_login_phone));
        assertTrue(setting.isFinishing());
    }

    /** Logged in, the settings page opened from the "me" tab. */
    private static Activity setting(String mobile) {
        Activity my = myTab(mobile);
        click(my, R.id.iv_my_setting);
        return next(my);
    }

    /** Opens the change-password dialog, types the old password and confirms. */
    private static Dialog oldPassword(Activity setting, String pwd) {
        click(setting, R.id.rl_update_password);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.et_setting_old_pwd, pwd);
        click(d, R.id.tv_update_pwd_sure);
        return d;
    }

    private static void back(Activity a) {
        // Only a key-down event is sent; settle() runs before callers read the toast or finishing
        // state.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The last SMS code the stand-in sent to the mobile (store table "sms"). */
    private static String code(String mobile) {
        // Takes the last row, so after several requests for one number the newest code is used;
        // with no row, get(-1) throws IndexOutOfBoundsException.
        List<JSONObject> sms = store().where("sms", "mobile", mobile);
        return sms.get(sms.size() - 1).optString("code");
    }

    /** A mobile with no account. */
    private static String freshMobile() {
        String m;
        do {
            // Draws 0 to 9999999 and pads it to seven digits after 1370, e.g. a random 0.0421
            // gives 421000 and 13700421000; the loop retries while user() finds an account.
            m = String.format("1370%07d", (int) (Math.random() * 1e7));
        } while (user(m) != null);
        return m;
    }
}
