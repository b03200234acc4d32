/*
 * Runs the teacher's remote-control screens against the local server. It covers about and exit
 * from the menu, exit with the back key, and the whiteboard's ink sending, map dragging and redraw
 * of the last ink. It also covers slide control and thumbnails, the lock and shutdown commands,
 * mouse buttons and keys, and the server shutting down. Each test logs in as teacher 10000 through
 * login(), opens a screen, and drives it with taps, touches, menu items and dialog buttons. It
 * then checks the recorded packets, the activity changes, and widget or field state read by
 * reflection.
 */
package app;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import action.DrawBoard;

import activity.DrawActivity;
import activity.MouseActivity;
import activity.PPTActivity;
import activity.SystemActivity;
import activity.TeacherActivity;

import com.dorvato.andtelecontrol.R;

import dialog.AboutDialog;

import java.util.List;

import mPackage.PackType;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import thread.CReadThread;

/** Jobs 6 to 10 and 18: the teacher's phone drives the PC. */
public class TeacherTest extends AppTest {

	/**
	 * Down and event times and the meta state are all 0, and the event is dispatched straight to
	 * the view, so its touch handling runs synchronously on this thread.
	 */
	private static void touch(View view, int action, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void menuAboutAndSafeExit() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		shadowOf(teacher).clickMenuItem(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Menu item 1 exits: System.exit throws Exit, and the server still receives userDownLine
		// from 10000.
		assertThrows(Exit.class, () -> shadowOf(teacher).clickMenuItem(1));
		assertEquals("10000", received(PackType.userDownLine).getFrom());
	}

	@Test
	public void backAsksThenLeaves() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		teacher.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Cancelling keeps the app running, so a second back press asks again.
		press(BUTTON_NEGATIVE);
		teacher.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("您确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertThrows(Exit.class, () -> press(BUTTON_POSITIVE));
		received(PackType.userDownLine);
	}

	@Test
	public void whiteboardShowsScreenSendsInkAndRedrawsIt() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		tap(teacher, R.id.teacher_vote);
		DrawActivity draw = next(DrawActivity.class);
		received(PackType.drawStart);
		DrawBoard board = ReflectionHelpers.getField(draw, "drawBoard");
		// A bitmap width of 1024 shows that the screen image from the server has been loaded into
		// the board.
		waitFor(() -> ((Bitmap) ReflectionHelpers.getField(board, "bitmap")).getWidth() == 1024);
		// Declining the redraw dialog sends drawLastCancel instead of asking for the last ink.
		press(BUTTON_NEGATIVE); // no redraw
		received(PackType.drawLastCancel);

		// Each call to onCreateOptionsMenu toggles the board between dragging and drawing, as the
		// menu key would.
		draw.onCreateOptionsMenu(new RoboMenu()); // menu key: draw mode
		touch(board, MotionEvent.ACTION_DOWN, 10, 10);
		touch(board, MotionEvent.ACTION_MOVE, 50, 60);
		touch(board, MotionEvent.ACTION_UP, 50, 60);
		List<?> ink = (List<?>) received(PackType.drawIng).getMessage();
		// One down, move and up stroke is sent as a single drawIng whose list has two entries.
		assertEquals(2, ink.size());
		draw.onCreateOptionsMenu(new RoboMenu()); // back to dragging the map
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// The finger travels -100 horizontally and -30 vertically in total, and the offsets end at
		// -10 and -3; the third draw, with no new move, must not shift them again.
		touch(board, MotionEvent.ACTION_DOWN, 200, 200);
		touch(board, MotionEvent.ACTION_MOVE, 150, 200);
		board.draw(canvas);
		touch(board, MotionEvent.ACTION_MOVE, 100, 170);
		board.draw(canvas);
		board.draw(canvas); // a redraw with no move
		assertEquals(-10, (int) ReflectionHelpers.getField(board, "moveX"));
		assertEquals(-3, (int) ReflectionHelpers.getField(board, "moveY"));
		draw.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		received(PackType.drawEnd);
		teacher = next(TeacherActivity.class);

		tap(teacher, R.id.teacher_vote);
		draw = next(DrawActivity.class);
		// Accepting the dialog sends drawLastApply, and the reply fills
		// DrawActivity.lastUserPoints.
		press(BUTTON_POSITIVE); // redraw the last ink
		received(PackType.drawLastApply);
		waitFor(() -> DrawActivity.lastUserPoints != null);
		assertEquals(2, DrawActivity.lastUserPoints.size());
		// The second entry is the stroke drawn earlier, from (10,10) to (50,60).
		assertTrue(java.util.Arrays.equals(new int[] { 10, 10, 50, 60 }, DrawActivity.lastUserPoints.get(1)));
		DrawBoard board2 = ReflectionHelpers.getField(draw, "drawBoard");
		// The new board draws from the very list that came back, not from a copy.
		assertSame(DrawActivity.lastUserPoints, ReflectionHelpers.getField(board2, "pointsDraw"));
	}

	@Test
	public void slides() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		tap(teacher, R.id.teacher_ppt);
		PPTActivity ppt = next(PPTActivity.class);
		ImageView image = ppt.findViewById(R.id.pptimage);
		TextView show = ppt.findViewById(R.id.ppttext);
		TextView thumbnail = ppt.findViewById(R.id.pptimagebtn);
		// Waits until the first slide image has arrived before pressing anything.
		waitFor(() -> image.getDrawable() != null);
		received(PackType.pptImageApply);
		tap(ppt, R.id.pptnext);
		tap(ppt, R.id.pptprev);
		// pptbtn toggles between starting the show and returning, so two taps send both pptShow
		// and pptEsc.
		tap(ppt, R.id.pptbtn);
		assertEquals(" 返 回 ", show.getText().toString());
		tap(ppt, R.id.pptbtn);
		assertEquals("幻灯片", show.getText().toString());
		received(PackType.pptShow);
		received(PackType.pptEsc);
		received(PackType.pptNext);
		received(PackType.pptPrev);
		tap(ppt, R.id.pptimagebtn);
		// Closing the thumbnail leaves the image view with no bitmap, and opening it again loads a
		// new one.
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals("打开缩略图", thumbnail.getText().toString());
		tap(ppt, R.id.pptimagebtn);
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		assertEquals("关闭缩略图", thumbnail.getText().toString());
		ppt.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		next(TeacherActivity.class);
	}

	@Test
	public void systemLockStaysShutdownLeaves() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		tap(teacher, R.id.teacher_user);
		SystemActivity system = next(SystemActivity.class);
		tap(system, R.id.system_lock);
		press(BUTTON_POSITIVE);
		// The lock packet carries 4, and the app then shows the success message.
		received(PackType.systemApply, 4);
		assertEquals("计算机锁定成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(BUTTON_POSITIVE);
		tap(system, R.id.system_shutdown);
		press(BUTTON_POSITIVE);
		received(PackType.systemApply, 1);
		// After the shutdown packet, which carries 1, confirming the dialog exits the app.
		assertThrows(Exit.class, () -> press(BUTTON_POSITIVE));
		received(PackType.userDownLine);
	}

	@Test
	public void mouseAndKeys() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		tap(teacher, R.id.teacher_draw);
		MouseActivity mouse = next(MouseActivity.class);
		View right = mouse.findViewById(R.id.mouseright);
		View down = mouse.findViewById(R.id.mousedown);
		touch(right, MotionEvent.ACTION_DOWN, 0, 0);
		// Both buttons are held at once, and each sends its own mouseApply code.
		touch(down, MotionEvent.ACTION_DOWN, 0, 0); // two held at once
		received(PackType.mouseApply, 4);
		received(PackType.mouseApply, 2);
		// Centre clicks and Enter are sent repeatedly while the buttons are held, with short
		// sleeps, so these sends interleave with the others on the one object stream.
		for (int i = 0; i < 30; i++) { // centre clicks and keys while they are held
			touch(mouse.findViewById(R.id.mouse), MotionEvent.ACTION_UP, 0, 0);
			tap(mouse, R.id.mouse_btn_enter);
			Thread.sleep(5);
		}
		touch(right, MotionEvent.ACTION_UP, 0, 0);
		// A cancelled gesture must release the button just as a lift does, which is what clears
		// isBtnDownDown.
		touch(down, MotionEvent.ACTION_CANCEL, 0, 0); // the system takes the gesture
		assertFalse(MouseActivity.isBtnDownDown);
		tap(mouse, R.id.mouse_btn_esc);
		received(PackType.keyboardApply, 1); // the stream is still whole
		received(PackType.mouseApply, 0);
		received(PackType.keyboardApply, 2);
		mouse.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(TeacherActivity.class);
	}

	@Test
	public void serverStopShowsDialogThenLeaves() throws Exception {
		login("users.txt", TeacherActivity.class);
		// The "stop" command shuts the server down, and the app shows its closing dialog.
		server.command("stop");
		waitFor(() -> "服务器已关闭，程序将自动退出！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Every CReadThread must end before the exit is confirmed.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CReadThread)); // it stops reading
		assertThrows(Exit.class, () -> press(BUTTON_POSITIVE));
	}
}
