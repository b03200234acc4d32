/*
 * Lets the teacher start and end a vote and shows the results that arrive. Results come in through
 * public static fields. result is only read here, so whoever posts code 3 must set it first; code
 * 3 appends it and code 4 opens a count dialog, both only while MyFlag.pageNow is 6. resultList is
 * replayed into the text box each time the activity is created. Create and end send voteCreate and
 * voteEnd MPackages through MyInfo.objectOutputStream.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;
import java.util.ArrayList;

import mPackage.MPackage;
import mPackage.PackType;

public class VoteActivity extends Activity {

	public static VoteActivity voteActivity;
	public static String result = "";
	/**
	 * Replaced with a new empty list on each vote creation; this class only reads its entries.
	 */
	public static ArrayList<String> resultList = new ArrayList<String>();
	public static String voteCount = "";

	private EditText vote_result = null;
	private Button vote_create = null;
	private Button vote_end = null;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		voteActivity = this;
		vote_result = (EditText) findViewById(R.id.vote_result);
		vote_create = (Button) findViewById(R.id.vote_create);
		vote_end = (Button) findViewById(R.id.vote_end);
		// Each new instance starts with end disabled, whatever the state of the vote on the
		// previous screen.
		vote_end.setEnabled(false);

		/**
		 * 监听
		 */
		BtnListener btnListener = new BtnListener();
		vote_create.setOnClickListener(btnListener);
		vote_end.setOnClickListener(btnListener);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				int message = (Integer) msg.obj;
				if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(VoteActivity.this);
				}

				// 投票结果显示
				else if (message == 3) {
					// Results posted while another page is current are dropped from the view here.
					if (MyFlag.pageNow == 6) {
						vote_result.append(result + "\n");
					}
				}

				/** 投票结果计数 */
				else if (message == 4) {
					if (MyFlag.pageNow == 6) {
						MyDialog myDialog = new MyDialog();
						myDialog.countDialog();
					}
				}
			}
		};

		// Entries are appended with no separator, unlike code 3, which adds a newline. To show one
		// per line, each entry must carry its own line break.
		if (!resultList.isEmpty()) {
			for (String s : resultList) {
				vote_result.append(s);
			}
		}

	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Back always returns to TeacherActivity with page 1. Returning false skips the base class's
	 * key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyFlag.pageNow = 1;
			jumpActivity(TeacherActivity.class);
		}
		return false;
	}

	public void jumpActivity(Class backClass) {
		Intent intent = new Intent(getApplicationContext(), backClass);
		startActivity(intent);
		finish();
	}

	/**
	 * 按钮监听
	 */
	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == vote_create.getId()) {
				// Clearing before sending stops the previous vote's results from being replayed on
				// the next onCreate.
				result = "";
				resultList = new ArrayList<String>();
				// 发送创建投票包
				MPackage voteCreate = new MPackage();
				voteCreate.setPackType(PackType.voteCreate);
				voteCreate.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(voteCreate);
					MyInfo.objectOutputStream.flush();

					// Create and end alternate, so exactly one of the two buttons is enabled at any
					// time. They switch only once the package is sent.
					vote_create.setEnabled(false);
					vote_end.setEnabled(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (v.getId() == vote_end.getId()) {
				// 发送投票结束包
				MPackage vEndPackage = new MPackage();
				vEndPackage.setPackType(PackType.voteEnd);
				vEndPackage.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(vEndPackage);
					MyInfo.objectOutputStream.flush();

					// After a successful end package, create is enabled again for the next vote;
					// on failure the buttons stay as they were.
					vote_create.setEnabled(true);
					vote_end.setEnabled(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
