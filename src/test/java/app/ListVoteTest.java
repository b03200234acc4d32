/*
 * Drives the teacher's student list and vote screens. The teacher logs in through the login
 * screen, while Peer sockets log students 20001 and 20002 straight in to the local PcServer.
 * Checks read the list adapter's contents, dialogs and MyFlag, and the packets the server has
 * recorded. The floor test runs one full grant, revoke and cancel cycle, so each step relies on
 * the MyFlag and isListDialog state that the earlier steps leave behind.
 */
package app;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import activity.ListActivity;
import activity.TeacherActivity;
import activity.VoteActivity;

import com.dorvato.andtelecontrol.R;

import info.MyFlag;
import info.MyInfo;

import mPackage.PackType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 and 12: the teacher's student list and vote. */
public class ListVoteTest extends AppTest {

	/**
	 * Reads the adapter back from the on-screen list view, so the checks see the same data the
	 * screen shows.
	 */
	private ExpandableListAdapter adapter(ListActivity list) {
		return ((ExpandableListView) list.findViewById(R.id.exlist)).getExpandableListAdapter();
	}

	/**
	 * Builds a fresh child view with no convertView or parent and reads the name text it was
	 * given.
	 */
	private String child(ListActivity list, int group, int child) {
		TextView view = (TextView) adapter(list).getChildView(group, child, false, null, null).findViewById(R.id.list_child_name);
		return view.getText().toString();
	}

	/**
	 * Clicks a newly built view for group 0, child 0, so the click goes through whatever listener
	 * getChildView attaches to it.
	 */
	private void tapApplicant(ListActivity list) {
		adapter(list).getChildView(0, 0, false, null, null).performClick();
	}

	@Test
	public void listGivesAndRevokesTheFloor() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		Peer zhang = new Peer("20001");
		zhang.send(PackType.PermitApply, "20001", "张三", null);
		waitFor(() -> MyInfo.applyStudent != null && MyInfo.applyStudent.length == 1);
		shadowOf(teacher).clickMenuItem(2);
		ListActivity list = next(ListActivity.class);
		// The applicant appears in group 0 and again in group 1, and the two students who are not
		// logged in make up group 2.
		assertEquals("张三 - 001", child(list, 0, 0));
		assertEquals("张三 - 001", child(list, 1, 0));
		assertEquals(2, adapter(list).getChildrenCount(2)); // 李四, 王五 off line

		Peer li = new Peer("20002"); // refreshed while shown
		// The list refreshes off the main thread when 20002 logs in, so the check polls until
		// group 1 holds two entries.
		waitFor(() -> adapter(list).getChildrenCount(1) == 2);

		tapApplicant(list);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// isListDialog is still set by the first tap, so this tap returns early and the latest
		// dialog stays the same object.
		tapApplicant(list); // no second dialog while one is up
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
		press(BUTTON_POSITIVE);
		assertEquals("20001", received(PackType.PermitAgree).getTo());
		zhang.next(PackType.PermitSuccess);
		assertTrue(MyFlag.isPermitOther);
		// Once the floor is granted, the applicant leaves group 0.
		waitFor(() -> adapter(list).getChildrenCount(0) == 0);

		list.onKeyDown(KeyEvent.KEYCODE_BACK, null); // back asks to revoke first
		assertEquals("您需要撤销已授权用户才能继续操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(BUTTON_NEGATIVE);
		li.send(PackType.PermitApply, "20002", "李四", null);
		waitFor(() -> adapter(list).getChildrenCount(0) == 1);
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		// isPermitOther is true at this point, so the tap opens the revoke dialog instead of the
		// grant confirmation, and the check only requires it to be a new dialog.
		tapApplicant(list);
		assertNotSame(back, ShadowAlertDialog.getLatestAlertDialog());
		press(BUTTON_POSITIVE); // revoke
		assertEquals("20001", received(PackType.PermitInterrupt).getTo());
		zhang.next(PackType.PermitInterrupted);
		assertFalse(MyFlag.isPermitOther);

		tapApplicant(list); // 李四 gets the floor, then gives it up
		press(BUTTON_POSITIVE);
		li.next(PackType.PermitSuccess);
		li.send(PackType.PermitCancel, "20002", "李四", null);
		// Once 李四 sends PermitCancel, isPermitOther falls back to false, so the back key leaves
		// for TeacherActivity without asking to revoke first.
		waitFor(() -> !MyFlag.isPermitOther);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		next(TeacherActivity.class);
	}

	@Test
	public void voteCreateResultsEndTally() throws Exception {
		TeacherActivity teacher = login("users.txt", TeacherActivity.class);
		Peer zhang = new Peer("20001");
		// 20002 is logged in but never votes, which is what produces the single abstention in the
		// tally below.
		new Peer("20002");
		shadowOf(teacher).clickMenuItem(3);
		VoteActivity vote = next(VoteActivity.class);
		tap(vote, R.id.vote_create);
		zhang.next(PackType.voteStart);
		zhang.send(PackType.voteSuccess, "20001", "张三", "B");
		EditText result = vote.findViewById(R.id.vote_result);
		// Each vote appears as a "name: choice" line in the result box.
		waitFor(() -> result.getText().toString().equals("张三: B\n"));
		tap(vote, R.id.vote_end);
		zhang.next(PackType.voteFail);
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("投票统计："));
		// The tally counts one B from 张三 and one abstention for the logged-in student who did not
		// answer, so the counts sum to the two students online.
		assertEquals("A: 0\nB: 1\nC: 0\nD: 0\n弃权: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
