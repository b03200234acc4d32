/*
 * Login screen. It loads the saved id, password and server address from the "config" preferences,
 * then starts SearchServer if WiFi is connected. LoginThread opens a socket to MyInfo.ip and port
 * and sends a loginApply MPackage over object streams. It then reads one reply: loginFail shows
 * the server's text, and any other reply carries a User. Background threads reach the UI only
 * through sendHandler codes: 1 dismisses the progress dialog, 2 shows toastStr, and 3 puts
 * MyInfo.ip in the field and starts a login. After a successful login, the socket and streams are
 * stored in MyInfo and given to CReadThread, the user's details are saved, and the app moves to
 * the teacher or student screen.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvato.andtelecontrol.R;

import dao.bean.User;

import dialog.SetDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import mPackage.MPackage;
import mPackage.PackType;

import thread.CReadThread;

import tools.SearchServer;

public class LoginActivity extends Activity {
	/**
	 * Set in onCreate so other code, such as the server search, can reach this instance and its
	 * handler.
	 */
	public static LoginActivity loginActivity = null;

	private EditText idText = null;
	private EditText pwdText = null;
	private Button btnLogin = null;
	private Button btnSet = null;
	private ProgressDialog dialog = null;
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor sharedEditor;

	/**
	 * LoginThread writes this before posting code 2, and the handler reads it on the UI thread, so
	 * it must be set before sendHandler(2).
	 */
	public String toastStr = "";
	/**
	 * 0 means the next back press only warns. 1 means a back press within the two-second window
	 * exits.
	 */
	private int exitCode = 0;
	private Handler handler;

	private AlertDialog noticeDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		loginActivity = this;

		// 初始化布局控件
		idText = (EditText) findViewById(R.id.idText);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSet = (Button) findViewById(R.id.btnSet);

		// 实例化SharedPreferences
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		sharedEditor = sharedPreferences.edit();
		// Fallback values apply when nothing was saved yet, including an empty server address.
		MyInfo.myId = sharedPreferences.getString("id", "10000");
		MyInfo.myPwd = sharedPreferences.getString("pwd", "123456");
		MyInfo.ip = sharedPreferences.getString("ip", "");
		MyInfo.port = sharedPreferences.getString("port", "2000");

		// The text field holds the server address; the login button reads it back into MyInfo.ip.
		idText.setText(MyInfo.ip);
		// Any port read from preferences is replaced here by "2000".
		MyInfo.port = "2000"; // 默认端口

		BtnListener listener = new BtnListener();
		btnLogin.setOnClickListener(listener);
		btnSet.setOnClickListener(listener);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj must be a boxed Integer, as sendHandler puts it.
				int message = (Integer) msg.obj;
				if (message == 1) { // 消失滚动条
					dialog.dismiss();
				} else if (message == 2) { // 显示toast
					Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_LONG).show();
				} else if (message == 3) {
					idText.setText(MyInfo.ip);
					dialog = new ProgressDialog(LoginActivity.this);
					dialog.setMessage("请等待，正在验证...");
					dialog.show();

					LoginThread loginThread = new LoginThread();
					loginThread.start();
				}
			}
		};

		if (isWiFiActive()) {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage("请等待，正在搜索服务器...");
			dialog.show();
			SearchServer searchServer = new SearchServer(this); // 自动搜索服务器
			searchServer.start();
		} else {
			Toast.makeText(this, "Wifi没有连接，请先手动开启！", Toast.LENGTH_LONG).show();
		}

	}

	public Handler getHandler() {
		return handler;
	}

	// 判断Wifi是否连接
	public boolean isWiFiActive() {
		// Returns true only if some network whose type name is "WIFI" reports connected. A null
		// service or a null network list gives false.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/*
	 * 公开的发送handler的方法
	 */
	public void sendHandler(int code) {
		// Message.obtain reuses pooled messages. The int is boxed into obj, which matches the
		// Integer cast in handleMessage.
		Message message = Message.obtain();
		// 使用message的obj属性传递数据。obj属性的类型为Object
		message.obj = code;
		handler.sendMessage(message);
	}

	/**
	 * finish() removes the login screen, so back on the next screen does not return here.
	 */
	public void jumpActivity(Class c) {
		Intent intent = new Intent(getApplicationContext(), c);
		startActivity(intent);
		finish();
	}

	private class LoginThread extends Thread {
		@Override
		public void run() {
			String loginID = "10000";
			String loginPwd = "123456";

			try {
				// MyInfo.port must hold a decimal number for parseInt.
				int intPort = Integer.parseInt(MyInfo.port);
				// 创建一个socket，指名服务器端ip和端口号
				Socket socket = new Socket(MyInfo.ip, intPort);

				// The output stream is created before the input stream. The ObjectInputStream
				// constructor blocks until it reads the peer's stream header, so doing input first
				// could leave both sides waiting.
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						socket.getOutputStream());
				ObjectInputStream objectInputStream = new ObjectInputStream(
						socket.getInputStream());

				MPackage pack_Login = new MPackage();
				pack_Login.setPackType(PackType.loginApply);
				// The package's from field carries the login id, and its to field carries the
				// password.
				pack_Login.setFrom(loginID);
				pack_Login.setTo(loginPwd);
				objectOutputStream.writeObject(pack_Login);
				objectOutputStream.flush();

				// Blocks this thread until the server's single reply arrives.
				MPackage packageResult = (MPackage) objectInputStream
						.readObject();// 接受登陆确认数据包

				if (packageResult.getPackType() == PackType.loginFail) { // 登陆失败
					sendHandler(1);
					// On failure the message is the server's reason text. The socket and both
					// streams are closed because they are not kept.
					toastStr = ((String) packageResult.getMessage());
					sendHandler(2);
					objectOutputStream.close();
					objectInputStream.close();
					socket.close();

				} else { // 登陆成功
					// Any reply type other than loginFail is treated as success, and its message
					// must be a User.
					User u = (User) packageResult.getMessage();

					// 存储登陆者的信息
					MyInfo.myId = u.getUid();
					MyInfo.myName = u.getUname();
					MyInfo.myPwd = u.getUpwd();
					MyInfo.myClass = u.getUclass();
					MyInfo.myLesson = u.getUlesson();

					// 更新信息到SharedPreferences里面
					sharedEditor.putString("id", MyInfo.myId);
					sharedEditor.putString("pwd", MyInfo.myPwd);
					sharedEditor.putString("ip", MyInfo.ip);
					sharedEditor.commit();

					// Only the exact type "teacher" makes a teacher. Every other type becomes a
					// student and also gets a score.
					if ("teacher".equals(u.getUtype())) {
						MyInfo.myType = "teacher";
					} else {
						MyInfo.myType = "student";
						MyInfo.myScore = u.getUscore();
					}

					// Further reads from this connection happen in CReadThread, which receives the
					// same socket and streams that are stored in MyInfo below.
					CReadThread cReadThread = new CReadThread(socket,
							objectInputStream, objectOutputStream);
					cReadThread.start();

					MyInfo.socket = socket;
					MyInfo.objectInputStream = objectInputStream;
					MyInfo.objectOutputStream = objectOutputStream;

					// The progress dialog is dismissed before the jump finishes this screen.
					sendHandler(1);

					if ("teacher".equals(MyInfo.myType)) { // 老师登陆
						MyFlag.pageNow = 1;
						jumpActivity(TeacherActivity.class);
					} else { // 学生登陆
						MyFlag.pageNow = 2;
						jumpActivity(StudentActivity.class);
					}
				}
			} catch (UnknownHostException e) {
				sendHandler(1);
				toastStr = "服务器有误，请重新配置！";
				sendHandler(2);
				e.printStackTrace();
			} catch (IOException e) {
				sendHandler(1);
				toastStr = "端口有误，请重新配置！";
				sendHandler(2);
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				sendHandler(1);
				e.printStackTrace();
			}
		}
	}

	private class BtnListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.btnLogin) {
				MyInfo.ip = idText.getText().toString().trim();
				// trim() never returns null, so the empty-string check is the one that matters.
				if (MyInfo.ip == null || "".equals(MyInfo.ip)) {
					Toast.makeText(LoginActivity.this, "服务端IP不能为空", Toast.LENGTH_SHORT).show();
				} else {
					dialog = new ProgressDialog(LoginActivity.this);
					dialog.setMessage("请等待，正在验证...");
					dialog.show();

					LoginThread loginThread = new LoginThread();
					loginThread.start();
				}
			} else if (v.getId() == R.id.btnSet) { // 使用帮助
				noticeDialog = new AlertDialog.Builder(LoginActivity.this)
						.create();
				noticeDialog.setTitle("使用帮助：");
				noticeDialog.setIcon(R.drawable.menu_system);
				noticeDialog.setMessage("电脑端下载： " + "\n" + "http://downloads.example/pc-client");

				noticeDialog.setButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						noticeDialog.dismiss();
					}
				});
				noticeDialog.show();
			}
		}
	}

	// 菜单：服务器配置
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			SetDialog setDialog = new SetDialog(this);
			setDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	// 重写返回键，两秒内连按两次退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press arms exit and schedules ExitTask for 2000 ms later. For example,
			// presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only warn twice.
			if (exitCode == 0) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitCode = 1;
				Timer t = new Timer();
				ExitTask mytask = new ExitTask();
				t.schedule(mytask, 2000);
			} else if (exitCode == 1) {
				// Ends the whole process, not just this screen.
				System.exit(0);
			}
		}
		return false;
	}

	private class ExitTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, not the UI thread, and rearms the warning.
			exitCode = 0;
		}
	}

}
