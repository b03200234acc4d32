/*
 * Acts as the teacher's main menu. Four buttons and an options menu open other screens through
 * jumpActivity, each setting MyFlag.pageNow first: 5 draw, 3 PPT, 8 system, 7 mouse, 4 list, 6
 * vote. jumpActivity finishes this activity, so coming back means creating a new instance. Only
 * the teacher_vote button also sends a package, a drawStart MPackage through
 * MyInfo.objectOutputStream, before leaving. The Handler acts on code 2 only. Back and the exit
 * menu item both go offline and end the process.
 */
package activity;

import action.UserAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvato.andtelecontrol.R;

import dialog.AboutDialog;
import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class TeacherActivity extends Activity {

	/**
	 * Set to the latest instance in onCreate; the About menu item passes it as the dialog's
	 * context.
	 */
	public static TeacherActivity teacherActivity;
	private TextView teacher_lesson = null;
	private ImageButton teacher_vote = null;
	private ImageButton teacher_ppt = null;
	private ImageButton teacher_user = null;
	private ImageButton teacher_draw = null;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		teacherActivity = this;

		// 定义控件
		teacher_lesson = (TextView) findViewById(R.id.teacher_lesson);
		teacher_vote = (ImageButton) findViewById(R.id.teacher_vote);
		teacher_ppt = (ImageButton) findViewById(R.id.teacher_ppt);
		teacher_user = (ImageButton) findViewById(R.id.teacher_user);
		teacher_draw = (ImageButton) findViewById(R.id.teacher_draw);

		// 更改信息
		teacher_lesson.setText("手机遥控器");

		/**
		 * 监听
		 */
		BtnListener btnListener = new BtnListener();
		teacher_vote.setOnClickListener(btnListener);
		teacher_ppt.setOnClickListener(btnListener);
		teacher_user.setOnClickListener(btnListener);
		teacher_draw.setOnClickListener(btnListener);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				int message = (Integer) msg.obj;
				if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(TeacherActivity.this);
				}

			}
		};
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Starts backClass and finishes this screen, so only the new screen stays on the back stack
	 * from here.
	 */
	public void jumpActivity(Class backClass) {
		Intent intent = new Intent(getApplicationContext(), backClass);
		startActivity(intent);
		finish();
	}

	/**
	 * 创建Menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 3 are matched in onOptionsItemSelected, so changing one place requires
		// changing the other.
		menu.add(1, 0, 0, "版权信息");
		menu.add(1, 1, 1, "安全退出");
		menu.add(1, 2, 2, "学生列表");
		menu.add(1, 3, 3, "投票");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu事件
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// Uses the static teacherActivity, which is this same object as long as this is the
			// newest instance.
			AboutDialog aboutDialog = new AboutDialog(teacherActivity);
			aboutDialog.show();
		} else if (item.getItemId() == 1) {
			UserAction userAction = new UserAction();
			userAction.userDownLine();
			// Unlike Back, this menu item exits with no confirmation.
			System.exit(0);
		} else if (item.getItemId() == 2) {
			MyFlag.pageNow = 4;
			jumpActivity(ListActivity.class);
		} else if (item.getItemId() == 3) {
			MyFlag.pageNow = 6;
			jumpActivity(VoteActivity.class);
		}
		// Returns the superclass result for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 点击返回键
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

		// As in StudentActivity, super is never called, so the base class's Back handling does not
		// run.
		return false;
	}

	/**
	 * 定义按钮事件监听
	 */
	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == teacher_vote.getId()) {
				// The teacher_vote button sets page 5, sends drawStart and opens DrawActivity.
				// pageNow and the jump happen even when the write fails.
				MyFlag.pageNow = 5;
				// 发送绘图开始包
				MPackage vPackage = new MPackage();
				vPackage.setPackType(PackType.drawStart);
				vPackage.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(vPackage);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				jumpActivity(DrawActivity.class);
			} else if (v.getId() == teacher_ppt.getId()) {
				MyFlag.pageNow = 3;
				jumpActivity(PPTActivity.class);
			} else if (v.getId() == teacher_user.getId()) {
				MyFlag.pageNow = 8;
				// The teacher_user button leads to the system-command screen, page 8.
				jumpActivity(SystemActivity.class);
			} else if (v.getId() == teacher_draw.getId()) {
				MyFlag.pageNow = 7;
				jumpActivity(MouseActivity.class);
			}
		}
	};

}
