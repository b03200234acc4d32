/*
 * Exercises the login screen. It covers the automatic server search when WiFi is on, manual login
 * as teacher or student, and the toasts for an empty IP, a refused connection, an unknown host and
 * a wrong password. It also covers the help and settings dialogs and leaving with a double back
 * press. Results are read from the "config" shared preferences, toasts, dialogs and the next
 * started activity. Exit, thrown by the security manager in place of System.exit, shows that the
 * app tried to quit.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;

import activity.LoginActivity;
import activity.StudentActivity;
import activity.TeacherActivity;

import com.dorvato.andtelecontrol.R;

import dialog.SetDialog;

import info.MyInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pc.PcServer;

/** Jobs 1 to 5: the login screen. */
public class LoginScreenTest extends AppTest {

	/**
	 * The "config" preferences are where the app keeps the server ip and port after a successful
	 * search, login or settings save.
	 */
	private SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Toasts from network work arrive off the main thread, so this polls instead of reading the
	 * latest toast once.
	 */
	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchFindsTheServerSavesItAndLogsIn() throws Exception {
		// SearchServer scans the /24 of the first non-loopback address: only the run's own namespace may be it
		assertEquals("1", System.getenv("TP_NETNS"));
		startServer("10.231.7.1", "users.txt");
		wifi(true);
		Robolectric.buildActivity(LoginActivity.class).setup();
		next(TeacherActivity.class);
		// The address and port the search found are saved for later runs.
		assertEquals("10.231.7.1", config().getString("ip", null));
		assertEquals("2000", config().getString("port", null));
	}

	@Test
	public void searchWithNothingAnsweringToasts() {
		// Nothing listens on port 2000 in the scanned range, so the search ends with the failure
		// toast.
		assertEquals("1", System.getenv("TP_NETNS"));
		wifi(true);
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitForToast("服务器搜索失败，请您手动配置！");
	}

	@Test
	public void withoutWifiNoSearch() {
		// setUp left the network off, so the app toasts at once during setup without searching,
		// and no wait is needed.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("Wifi没有连接，请先手动开启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginAsTeacher() throws Exception {
		login("users.txt", TeacherActivity.class);
		assertEquals("teacher", MyInfo.myType);
		assertEquals("127.0.0.1", config().getString("ip", null));
	}

	@Test
	public void loginAsStudentShowsTheLesson() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		assertEquals("当前课程 - 数学", ((android.widget.TextView) student.findViewById(R.id.student_lesson)).getText().toString());
	}

	@Test
	public void loginErrorsToast() throws Exception {
		// An empty IP is rejected before any connection is tried, so the toast is already there
		// after the click.
		tapLogin("");
		assertEquals("服务端IP不能为空", ShadowToast.getTextOfLatestToast());
		tapLogin("127.0.0.1"); // nothing listens
		waitForToast("端口有误，请重新配置！");
		// The reserved .invalid domain never resolves, which takes the unknown-host branch.
		tapLogin("no.such.host.invalid");
		waitForToast("服务器有误，请重新配置！");
		File users = File.createTempFile("users", ".txt");
		// In this users file, user 10000's password field is "other", so the server answers the
		// login with the wrong-password reply.
		Files.writeString(users.toPath(), "10000,other,王老师,teacher,三年二班,数学,\n");
		startServer("127.0.0.1", users.getPath());
		tapLogin("127.0.0.1");
		waitForToast("密码错误！");
	}

	@Test
	public void helpButtonShowsHelp() {
		tapLogin("").findViewById(R.id.btnSet).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals("使用帮助：", shadowOf(help).getTitle());
	}

	@Test
	public void settingsMenuSetsServer() throws Exception {
		// Port 2004 differs from the default 2000, so the final login succeeds only if the port
		// typed into the settings dialog is saved and used.
		server = new PcServer("127.0.0.1", 2004, new File("stubs/users.txt"));
		server.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText idText = (EditText) login.findViewById(R.id.idText);
		idText.setText("127.0.0.9");
		shadowOf(login).clickMenuItem(R.id.menu_settings);
		Dialog set = ShadowDialog.getLatestDialog();
		assertTrue(set instanceof SetDialog && set.isShowing());
		((EditText) set.findViewById(R.id.textIP)).setText(" 127.0.0.1 ");
		((EditText) set.findViewById(R.id.textPort)).setText("2004");
		// Cancel must leave everything as it was: MyInfo.ip stays empty, the IP field keeps its
		// text, and no port is saved.
		set.findViewById(R.id.serverCancel).performClick();
		assertFalse(set.isShowing());
		assertEquals("", MyInfo.ip);
		assertEquals("127.0.0.9", idText.getText().toString());
		assertNull(config().getString("port", null));

		shadowOf(login).clickMenuItem(R.id.menu_settings);
		set = ShadowDialog.getLatestDialog();
		((EditText) set.findViewById(R.id.textIP)).setText(" 127.0.0.1 ");
		((EditText) set.findViewById(R.id.textPort)).setText("2004");
		set.findViewById(R.id.serverSet).performClick();
		assertEquals("127.0.0.1", config().getString("ip", null));
		assertEquals("2004", config().getString("port", null));
		assertEquals("127.0.0.1", idText.getText().toString());
		login.findViewById(R.id.btnLogin).performClick();
		next(TeacherActivity.class);
	}

	@Test(expected = Exit.class)
	public void backTwiceLeaves() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first back press only toasts, and the second one reaches System.exit, which throws
		// the Exit that the annotation expects.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
