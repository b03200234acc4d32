/*
 * Runs the student screen: it shows the current lesson and lets the student toggle a permission
 * request or ask once for a screenshot note. Each request is sent by writing an MPackage to the
 * shared MyInfo.objectOutputStream. The Handler reacts to Integer codes 1 to 7 posted to it, and
 * the static studentActivity and getHandler let code outside the class reach the live instance to
 * post them. MyFlag.isApply and MyFlag.isNoteApply keep the request state between clicks. The Back
 * key asks for confirmation, then goes offline and ends the process.
 */
package activity;

import action.UserAction;
import action.VoteAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class StudentActivity extends Activity {

	/**
	 * Points at the most recently created instance; it stays null until the first onCreate.
	 */
	public static StudentActivity studentActivity;
	/**
	 * Filled only when external storage is mounted during onCreate; otherwise it keeps its earlier
	 * value.
	 */
	public static String sdcard = "";
	private TextView student_lesson = null;
	private ImageButton student_apply = null;
	private ImageView view_apply = null;
	private ImageButton student_note = null;
	private Handler handler;
	private VoteAction voteAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student);
		studentActivity = this;

		student_apply = (ImageButton) findViewById(R.id.student_apply);
		student_note = (ImageButton) findViewById(R.id.student_note);
		student_lesson = (TextView) findViewById(R.id.student_lesson);
		view_apply = (ImageView) findViewById(R.id.view_apply);

		// MyInfo.myLesson is read only here, so a later change is not shown until the activity is
		// created again.
		student_lesson.setText("当前课程 - " + MyInfo.myLesson);

		/**
		 * 监听
		 */
		BtnListener btnListener = new BtnListener();
		// Both buttons share one listener, which tells them apart by view id.
		student_apply.setOnClickListener(btnListener);
		student_note.setOnClickListener(btnListener);

		/**
		 * SDCard
		 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdcard = Environment.getExternalStorageDirectory().toString();
		} else {
			Toast.makeText(StudentActivity.this,
					"SDCard不存在，将会影响截图笔记的使用！", Toast.LENGTH_SHORT).show();
		}

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj must be an Integer; null fails when unboxed and any other type fails the
				// cast. Codes other than 1 to 7 are ignored.
				int message = (Integer) msg.obj;
				/**
				 * 老师发起投票
				 */
				if (message == 1) {
					// Each code 1 replaces voteAction with a new VoteAction, so a later code 4
					// dismisses the dialog of the latest one.
					voteAction = new VoteAction();
					voteAction.voteStart();

				} else if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(StudentActivity.this);
				}

				else if (message == 3) {
					// Code 3 puts back the plain apply image and shows the failure dialog.
					view_apply.setImageResource(R.drawable.student_apply);
					MyDialog myDialog = new MyDialog();
					myDialog.pFailDialog();
				} else if (message == 4) {
					// Code 4 needs a code 1 to have come first; before that voteAction is null and
					// this call throws NullPointerException.
					voteAction.getDialog().dismiss();
				}

				/**
				 * 投票结束提示
				 */
				else if (message == 5) {
					Toast.makeText(StudentActivity.this, "投票结束，自动弃权！",
							Toast.LENGTH_LONG).show();
				} else if (message == 6) {
					// Code 6 shows the cancel image, the same picture used while a request is
					// outstanding.
					view_apply
							.setImageResource(R.drawable.student_apply_cancel);
					MyDialog myDialog = new MyDialog();
					myDialog.interruptedDialog();
				} else if (message == 7) {
					MyDialog myDialog = new MyDialog();
					myDialog.noteReceiveDialog();
				}
			}

		};
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Returns false for every key, and super is never called, so the base class's own Back
	 * handling is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定要退出吗？");
			builder.setTitle("提示：");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							UserAction userAction = new UserAction();
							// Goes offline before System.exit, because exit ends the whole process
							// at once.
							userAction.userDownLine();
							dialog.dismiss();
							System.exit(0);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		return false;
	}

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 授权申请
			if (v.getId() == student_apply.getId()) {
				// isApply true means a request is outstanding. A click then sends a cancel and
				// clears the flag; otherwise it sends an apply and sets the flag.
				if (MyFlag.isApply) {
					MyFlag.isApply = false;
					view_apply.setImageResource(R.drawable.student_apply);
					Toast.makeText(StudentActivity.this, "您已经取消授权申请",
							Toast.LENGTH_SHORT).show();

					MPackage aPackage = new MPackage();
					aPackage.setPackType(PackType.PermitApplyCancel);
					aPackage.setFrom(MyInfo.myId);
					aPackage.setTo(MyInfo.myName);

					// The flag and image have already changed, so when the write fails the screen
					// shows a state that was never sent. The failure is only printed.
					try {
						MyInfo.objectOutputStream.writeObject(aPackage);
						MyInfo.objectOutputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					MyFlag.isApply = true;
					view_apply
							.setImageResource(R.drawable.student_apply_cancel);
					Toast.makeText(StudentActivity.this, "您已经发起授权申请",
							Toast.LENGTH_SHORT).show();

					MPackage permitPackage = new MPackage();
					permitPackage.setPackType(PackType.PermitApply);
					permitPackage.setFrom(MyInfo.myId);
					permitPackage.setTo(MyInfo.myName);

					try {
						MyInfo.objectOutputStream.writeObject(permitPackage);
						MyInfo.objectOutputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (v.getId() == student_note.getId()) {
				// Once set, isNoteApply is never cleared in this class, so each later click only
				// shows the waiting toast.
				if (MyFlag.isNoteApply) {
					Toast.makeText(StudentActivity.this, "您已经发起过截图笔记申请，请耐心等待..",
							Toast.LENGTH_SHORT).show();
				} else {
					MyFlag.isNoteApply = true;
					Toast.makeText(StudentActivity.this, "您已经发起截图笔记申请",
							Toast.LENGTH_SHORT).show();

					/**
					 * 发送截图笔记申请
					 */
					MPackage noteApply = new MPackage();
					// Filled like the apply packages; only the PackType differs.
					noteApply.setPackType(PackType.noteApply);
					noteApply.setFrom(MyInfo.myId);
					noteApply.setTo(MyInfo.myName);
					try {
						MyInfo.objectOutputStream.writeObject(noteApply);
						MyInfo.objectOutputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}

	};
}
