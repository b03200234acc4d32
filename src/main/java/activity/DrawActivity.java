/*
 * Shows a full-screen DrawBoard and changes it in response to integer codes posted to its Handler:
 * code 1 decodes the static data bytes into a bitmap and redraws, code 2 shows a stop dialog, and
 * code 3 draws the latest user image. Other code reaches the handler through the static
 * drawActivity reference and getHandler(). When the user leaves the screen, a drawEnd package goes
 * out on the shared MyInfo.objectOutputStream, MyFlag.pageNow is set to match the target screen,
 * and jumpActivity switches screens. The menu key toggles MyFlag.isDrag between drag mode and draw
 * mode.
 */
package activity;

import action.DrawBoard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;
import java.util.ArrayList;

import mPackage.MPackage;
import mPackage.PackType;

/**
 * 绘图界面Activity
 *
 */
public class DrawActivity extends Activity {
	/**
	 * Set in onCreate so other code can reach this instance and its handler.
	 */
	public static DrawActivity drawActivity = null;
	private DrawBoard drawBoard;
	private Handler handler;
	/**
	 * Expected to hold the encoded image as a byte[] by the time code 1 is posted, because the
	 * handler casts it without checking.
	 */
	public static Object data;
	public static ArrayList<int[]> lastUserPoints = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		drawActivity = this;
		drawBoard = new DrawBoard(this);
		setContentView(drawBoard);

		// 初始化标识量
		MyFlag.isDrag = true;

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj must be a boxed Integer; any other type fails the cast, and null fails
				// on unboxing.
				int message = (Integer) msg.obj;

				if (message == 1) {
					// 通过byte[]字节数组得到bitmap图片
					byte[] tcpData = (byte[]) data;
					if (tcpData != null) {
						// Decodes the whole array as one encoded image, starting at offset 0.
						Bitmap result = BitmapFactory.decodeByteArray(tcpData,
								0, tcpData.length);
						drawBoard.setBitmap(result);
						drawBoard.drawScreen();
					}
				} else if (message == 2) { // 停止授权
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(DrawActivity.this);
				} else if (message == 3) { // 显示最新的用户图像
					drawBoard.drawLast();
				}

			}
		};

		// Runs after the handler exists, so the dialog's work can already post codes to it.
		MyDialog myDialog = new MyDialog();
		myDialog.drawLastDlg();
	}

	public Handler getHandler() {
		return handler;
	}

	// 重写返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only teachers handle back here. super is not called, so for other users the back key
			// does not close the screen.
			if ("teacher".equals(MyInfo.myType)) {
				// 发送结束绘图请求
				MPackage pack_drawEnd = new MPackage();
				pack_drawEnd.setPackType(PackType.drawEnd);
				pack_drawEnd.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(pack_drawEnd);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 1 pairs with the teacher screen, 2 with the student screen, and 3 with the PPT
				// screen, wherever pageNow is set before a jump.
				MyFlag.pageNow = 1;
				jumpActivity(TeacherActivity.class);
			}
		}
		return false;
	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Teachers get no menu. Each menu-key press flips isDrag, and returning false keeps any
		// menu from being shown.
		if ("teacher".equals(MyInfo.myType)) {
			if (MyFlag.isDrag) { // 切换
				Toast.makeText(getApplicationContext(), "已切换为绘图模式",
						Toast.LENGTH_SHORT).show();
				MyFlag.isDrag = false;
			} else {
				Toast.makeText(getApplicationContext(), "已切换为拖放模式",
						Toast.LENGTH_SHORT).show();
				MyFlag.isDrag = true;
			}
			return false;
		}

		// The item ids 0, 1 and 2 here are the values that onOptionsItemSelected branches on.
		menu.add(1, 0, 0, "绘图模式");
		menu.add(1, 1, 1, "PPT控制");
		menu.add(1, 2, 2, "关闭授权");
		return super.onCreateOptionsMenu(menu);
	}

	// 为菜单选项添加事件响应
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("teacher".equals(MyInfo.myType)) {
			return super.onOptionsItemSelected(item);
		} else {
			// The item title always names the mode the next tap switches to. For example, while in
			// drag mode it reads "绘图模式", and tapping it turns off isDrag and changes the title to
			// "拖放模式".
			if (item.getItemId() == 0) {
				if (MyFlag.isDrag) { // 切换
					Toast.makeText(getApplicationContext(), "已切换为绘图模式",
							Toast.LENGTH_SHORT).show();
					MyFlag.isDrag = false;
					item.setTitle("拖放模式");
				} else {
					Toast.makeText(getApplicationContext(), "已切换为拖放模式",
							Toast.LENGTH_SHORT).show();
					MyFlag.isDrag = true;
					item.setTitle("绘图模式");
				}
			} else if (item.getItemId() == 1) {
				MPackage pack_drawEnd = new MPackage();
				pack_drawEnd.setPackType(PackType.drawEnd);
				pack_drawEnd.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(pack_drawEnd);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				MyFlag.pageNow = 3;
				jumpActivity(PPTActivity.class);
			} else if (item.getItemId() == 2) {
				// 发送结束绘图请求
				MPackage pack_drawEnd = new MPackage();
				pack_drawEnd.setPackType(PackType.drawEnd);
				pack_drawEnd.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(pack_drawEnd);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 发送关闭授权请求
				MPackage pack = new MPackage();
				pack.setPackType(PackType.PermitCancel);
				pack.setFrom(MyInfo.myId);
				pack.setTo(MyInfo.myName);

				try {
					MyInfo.objectOutputStream.writeObject(pack);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				MyFlag.pageNow = 2;
				jumpActivity(StudentActivity.class);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * finish() removes this screen, so back on the new screen does not return here. The intent
	 * only uses the context to resolve the target class.
	 */
	public void jumpActivity(Class c) {
		Intent intent = new Intent(getApplicationContext(), c);
		startActivity(intent);
		finish();
	}
}
