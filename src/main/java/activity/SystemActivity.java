/*
 * Sends four commands to the controlled computer: shutdown, restart, log off and lock, numbered 1
 * to 4. A button click opens a confirmation dialog. Confirming sends a systemApply MPackage with
 * that number through MyInfo.objectOutputStream and then shows a result dialog. On that dialog, OK
 * goes offline and ends the process for 1 to 3, but only closes the dialog for 4. The Handler acts
 * only on code 2, and Back goes to TeacherActivity with MyFlag.pageNow set to 1.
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
import android.view.View;
import android.widget.ImageButton;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class SystemActivity extends Activity {

	/**
	 * Set to the latest instance in onCreate so code outside the class can call getHandler on it.
	 */
	public static SystemActivity systemActivity;
	private ImageButton system_shutdown = null;
	private ImageButton system_restart = null;
	private ImageButton system_cancel = null;
	private ImageButton system_lock = null;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		systemActivity = this;

		system_shutdown = (ImageButton) findViewById(R.id.system_shutdown);
		system_restart = (ImageButton) findViewById(R.id.system_restart);
		system_cancel = (ImageButton) findViewById(R.id.system_cancel);
		system_lock = (ImageButton) findViewById(R.id.system_lock);

		/**
		 * 监听
		 */
		BtnListener btnListener = new BtnListener();
		system_shutdown.setOnClickListener(btnListener);
		system_restart.setOnClickListener(btnListener);
		system_cancel.setOnClickListener(btnListener);
		system_lock.setOnClickListener(btnListener);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				int message = (Integer) msg.obj;
				if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(SystemActivity.this);
				}
			}
		};
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 弹出Dialog
	 */
	private void showDialog(int order, String msg) {
		// Result dialog; order decides whether its OK button keeps the app running or ends it.
		AlertDialog dialog = new AlertDialog.Builder(SystemActivity.this)
				.create();
		dialog.setTitle("系统消息：");
		dialog.setIcon(R.drawable.menu_notice);
		dialog.setMessage(msg);
		dialog.setButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 订单为锁定则点击确定不退出
						 */
						if (order == 4) {
							// Lock (4) leaves the phone app running, so the teacher can send
							// another command.
							dialog.dismiss();
						}
						/**
						 * 订单为关机、重启、注销退出
						 */
						else {
							// Any order other than 4 goes offline and exits, since the controlled
							// computer is expected to go down.
							UserAction userAction = new UserAction();
							userAction.userDownLine();
							dialog.dismiss();
							System.exit(0);
						}
					}
				});
		dialog.show();
	}

	/**
	 * 弹出确认Dialog
	 */
	private void showConfirmDlg(final int order, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示：");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						/**
						 * 执行动作
						 */
						sendSystem(order);

						/**
						 * 弹出消息Dialog
						 */
						if (order == 1) {
							showDialog(order, "计算机关闭成功，程序将自动退出！");
						} else if (order == 2) {
							showDialog(order, "计算机重启成功，程序将自动退出！");
						} else if (order == 3) {
							showDialog(order, "计算机注销成功，程序将自动退出！");
						} else if (order == 4) {
							showDialog(order, "计算机锁定成功！");
						}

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

	/**
	 * 发送订单
	 */
	private void sendSystem(int order) {
		// Unlike the other screens' packages, this one fills setFromID and setFromName, and
		// carries the order number through setMessage.
		MPackage systemPkg = new MPackage();
		systemPkg.setPackType(PackType.systemApply);
		systemPkg.setFromID(MyInfo.myId);
		systemPkg.setFromName(MyInfo.myName);
		systemPkg.setMessage(order);

		try {
			MyInfo.objectOutputStream.writeObject(systemPkg);
			MyInfo.objectOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点击返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Posting defers the switch until the current key event finishes. super.onKeyDown
			// still runs below, and its result is returned.
			new Handler().post(new Runnable() {
				public void run() {
					// pageNow is set before the next screen starts, so it is already 1 when
					// TeacherActivity is created.
					MyFlag.pageNow = 1;

					Intent intent = new Intent(getApplicationContext(),
							TeacherActivity.class);
					startActivity(intent);
					SystemActivity.this.finish();
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == system_shutdown.getId()) {
				// Button to order: shutdown 1, restart 2, log off 3, lock 4. showConfirmDlg and
				// showDialog test these same numbers.
				showConfirmDlg(1, "您确定要关闭计算机吗？");
			} else if (v.getId() == system_restart.getId()) {
				showConfirmDlg(2, "您确定要重启计算机吗？");
			} else if (v.getId() == system_cancel.getId()) {
				showConfirmDlg(3, "您确定要注销计算机吗？");
			} else if (v.getId() == system_lock.getId()) {
				showConfirmDlg(4, "您确定要锁定计算机吗？");
			}
		}
	}

}
