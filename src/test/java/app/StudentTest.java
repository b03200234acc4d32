/*
 * Runs the student side. The app logs in as student 10000 from users-student.txt, and where a
 * teacher is needed, a Peer logs in as 10001 and sends packets straight to the local server. Tests
 * cover asking for and losing the floor, the whiteboard and slide menus, voting with and without a
 * choice, screenshot notes and homework images saved under StudentActivity.sdcard, and leaving
 * with the back key. Checks combine toasts, dialog messages, the apply icon's resource, MyFlag
 * fields and the packets the server has recorded.
 */
package app;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;

import action.NoteAciton;

import activity.DrawActivity;
import activity.PPTActivity;
import activity.StudentActivity;

import com.dorvato.andtelecontrol.R;

import info.MyFlag;

import java.io.File;

import mPackage.PackType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 17: the student's phone; the teacher is a peer logged in to the stand-in. */
public class StudentTest extends AppTest {

	/**
	 * The drawable's resource id tells which of the two states the apply button shows: asking or
	 * cancelling.
	 */
	private int icon(StudentActivity student) {
		return shadowOf(((ImageView) student.findViewById(R.id.view_apply)).getDrawable()).getCreatedFromResId();
	}

	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void askForTheFloorGrantedThenRevoked() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		Peer teacher = new Peer("10001");
		// Each tap on the apply button toggles between sending PermitApply and PermitApplyCancel,
		// and the icon and toast change with it.
		tap(student, R.id.student_apply);
		assertEquals("您已经发起授权申请", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.student_apply_cancel, icon(student));
		received(PackType.PermitApply);
		tap(student, R.id.student_apply);
		assertEquals("您已经取消授权申请", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.student_apply, icon(student));
		received(PackType.PermitApplyCancel);

		// Applies again so that the teacher's PermitAgree finds a pending request, which moves the
		// app to the whiteboard.
		tap(student, R.id.student_apply);
		teacher.send(PackType.PermitAgree, "10001", "10000", null);
		next(DrawActivity.class);
		assertEquals("10000", received(PackType.drawStart).getFrom());
		// isApply is cleared once the request is granted.
		assertFalse(MyFlag.isApply);
		// A PermitInterrupt from the teacher sends the student back to the main screen and shows
		// the revoke message there.
		teacher.send(PackType.PermitInterrupt, "10001", "10000", null);
		next(StudentActivity.class);
		waitFor(() -> "对不起，您的授权已被撤销！".equals(latestMessage()));
	}

	@Test
	public void askWithNoTeacherIsRefused() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		// No teacher is logged in, so the request is refused, and the icon and isApply return to
		// their idle state.
		tap(student, R.id.student_apply);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "对不起，申请授权失败！".equals(latestMessage()));
		assertEquals(R.drawable.student_apply, icon(student));
		assertFalse(MyFlag.isApply);
	}

	@Test
	public void whiteboardMenuSlidesAndGivingUpTheFloor() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		Peer teacher = new Peer("10001");
		tap(student, R.id.student_apply);
		teacher.send(PackType.PermitAgree, "10001", "10000", null);
		DrawActivity draw = next(DrawActivity.class);
		shadowOf(draw).clickMenuItem(0);
		// Menu item 0 switches to drawing mode, which leaves isDrag false.
		assertEquals("已切换为绘图模式", ShadowToast.getTextOfLatestToast());
		assertFalse(MyFlag.isDrag);
		shadowOf(draw).clickMenuItem(1); // slide control
		received(PackType.drawEnd);
		PPTActivity ppt = next(PPTActivity.class);
		// pageNow follows the screen the student is on: 3 on the slides, 5 on live drawing opened
		// from the slides, and 2 back on the main screen.
		assertEquals(3, MyFlag.pageNow);
		tap(ppt, R.id.pptnext);
		received(PackType.pptNext);
		shadowOf(ppt).clickMenuItem(0); // live drawing
		draw = next(DrawActivity.class);
		assertEquals(5, MyFlag.pageNow);
		shadowOf(draw).clickMenuItem(2); // give up the floor
		received(PackType.PermitCancel);
		// After the student gives up the floor, the teacher is sent PermitRecover.
		teacher.next(PackType.PermitRecover);
		next(StudentActivity.class);
		assertEquals(2, MyFlag.pageNow);
	}

	@Test
	public void voteChoiceThenAbstention() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		Peer teacher = new Peer("10001");
		teacher.send(PackType.voteCreate, "10001", null, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Item index 2 is the third choice, which reaches the server as the message "C".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		press(BUTTON_POSITIVE);
		assertEquals("投票发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", received(PackType.voteSuccess, "C").getTo());
		teacher.send(PackType.voteEnd, "10001", null, null);
		teacher.next(PackType.voteCount);
		// The student already answered, so the end of the vote only clears isSendVote, and the
		// latest toast is still the earlier success.
		waitFor(() -> !MyFlag.isSendVote); // voted: no abstention
		assertEquals("投票发送成功！", ShadowToast.getTextOfLatestToast());

		teacher.send(PackType.voteCreate, "10001", null, null);
		received(PackType.voteCreate);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The vote ends while the choice dialog is still open, so the app sends "弃权" itself,
		// toasts, and closes the dialog.
		teacher.send(PackType.voteEnd, "10001", null, null);
		received(PackType.voteSuccess, "弃权");
		waitFor(() -> "投票结束，自动弃权！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choice.isShowing());
	}

	@Test
	public void screenshotNoteAndHomeworkReceipt() throws Exception {
		// External storage must report mounted, or the image could not be written under the sdcard
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		tap(student, R.id.student_note);
		// The second tap comes while isNoteApply is still set, so it only toasts that a request is
		// already pending.
		tap(student, R.id.student_note);
		assertEquals("您已经发起过截图笔记申请，请耐心等待..", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "笔记通知：".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The path is /TPfiles/<user id>/<lesson>/<day folder>/Note_<HHmm>.jpg, using
		// MyDateFormat's yyyy-MM-dd and HHmm formats.
		assertTrue(NoteAciton.noteSite, NoteAciton.noteSite.matches("/TPfiles/10000/数学/\\d{4}-\\d\\d-\\d\\d/Note_\\d{4}\\.jpg"));
		File note = new File(StudentActivity.sdcard + NoteAciton.noteSite);
		assertTrue(note.length() > 0);
		assertFalse(MyFlag.isNoteApply);

		// The server's "task" command pushes a homework image to the phone.
		server.command("task");
		waitFor(() -> "作业通知：".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		String task = NoteAciton.noteSite;
		assertTrue(task, task.matches("/TPfiles/10000/数学/.*/Task_\\d{4}\\.jpg"));
		server.command("task"); // a second one in the same minute
		// Two images with the same HHmm stamp would share a name, so the second must get a
		// different path while the first file stays intact.
		waitFor(() -> !task.equals(NoteAciton.noteSite));
		assertTrue(new File(StudentActivity.sdcard + task).length() > 0);
		assertTrue(new File(StudentActivity.sdcard + NoteAciton.noteSite).length() > 0);
	}

	@Test
	public void backAsksThenLeaves() throws Exception {
		StudentActivity student = login("users-student.txt", StudentActivity.class);
		student.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("您确定要退出吗？", latestMessage());
		// Confirming the exit reaches System.exit, which throws Exit, but userDownLine has already
		// been sent and MyInfo.socket cleared.
		assertThrows(Exit.class, () -> press(BUTTON_POSITIVE));
		assertEquals("10000", received(PackType.userDownLine).getFrom());
		assertNull(info.MyInfo.socket);
	}
}
