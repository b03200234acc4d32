/*
 * Remote for a slide show: it asks for a preview image on creation, and its buttons send pptPrev,
 * pptShow or pptEsc, and pptNext packages on the shared MyInfo.objectOutputStream. A Handler
 * closes a MyDialog on message 2, and on message 3 it decodes the static pptPreview bytes into the
 * image view while the preview is switched on. The preview toggle only changes this screen. For a
 * teacher, the back key returns to TeacherActivity. For any other user type, an options menu sends
 * drawStart or PermitCancel and moves to DrawActivity or StudentActivity. Each screen change sets
 * MyFlag.pageNow first, and jumpActivity then closes this activity.
 */
package activity;

import action.HandlerAciton;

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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class PPTActivity extends Activity {

	/**
	 * Set in onCreate, so it refers to the latest instance and is null before the first one is
	 * created.
	 */
	public static PPTActivity pptActivity;
	/**页面服务器备份byte[]*/
	public static Object pptPreview = null;
	/**
	 * Assigned only after sendPPTImage has run in onCreate, so getHandler returns null until
	 * onCreate reaches that assignment.
	 */
	private Handler handler;
	/**上一页、放映、下一页、打开缩略图*/
	private ImageButton pptPrev = null;
	private ImageButton pptBtn = null;
	private ImageButton pptNext = null;
	private TextView pptText = null;
	private TextView pptImageBtn = null;
	/**缩略图*/
	private ImageView pptImage = null;
	/**是否打开缩略图*/
	private boolean isPreview = true;
	
	/**	放映状态
	 * 0---->由"播放"变成"退出"
	 * 1---->由"退出"变成"播放"
	 */
	int pptNow = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppt);
		
		pptActivity = this;
		pptPrev = (ImageButton)findViewById(R.id.pptprev);
		pptBtn = (ImageButton)findViewById(R.id.pptbtn);
		pptNext = (ImageButton)findViewById(R.id.pptnext);
		pptText = (TextView)findViewById(R.id.ppttext);
		pptImageBtn = (TextView)findViewById(R.id.pptimagebtn);
		pptImage = (ImageView)findViewById(R.id.pptimage);
		
		BtnListener btnListener = new BtnListener();
		pptPrev.setOnClickListener(btnListener);
		pptBtn.setOnClickListener(btnListener);
		pptNext.setOnClickListener(btnListener);
		pptImageBtn.setOnClickListener(btnListener);
		
		// The request goes out before the handler below exists.
		sendPPTImage();
		
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// 接收消息并且去更新UI线程上的控件内容
				int message = (Integer)msg.obj;
				// Message 3 shows the image only while isPreview is true. Null bytes leave the
				// current image in place. If the bytes can't be decoded, decodeByteArray returns
				// null and setImageBitmap(null) clears the view.
				if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(PPTActivity.this);
				} else if (message == 3) {
					if (isPreview) {
						byte[] bytes = (byte[])pptPreview;
						if (bytes != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
							pptImage.setImageBitmap(bitmap);
						}
					}
				}
			}
		};
	}
	
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 请求缩略图
	 */
	private void sendPPTImage() {
		// The request carries only its type and sender fields and no message value; this write
		// does not lock the stream.
		MPackage pptimagePkg = new MPackage();
		pptimagePkg.setPackType(PackType.pptImageApply);
		pptimagePkg.setFromID(MyInfo.myId);
		pptimagePkg.setFromName(MyInfo.myName);
		try {
			MyInfo.objectOutputStream.writeObject(pptimagePkg);
			MyInfo.objectOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private class BtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The sender fields are filled before the clicked button is known: setFrom gets myId
			// and setTo gets myName.
			MPackage pptPackage = new MPackage();
			pptPackage.setFrom(MyInfo.myId);
			pptPackage.setTo(MyInfo.myName);
			if (v.getId() == pptPrev.getId()) {
				pptPackage.setPackType(PackType.pptPrev);
			} else if (v.getId() == pptBtn.getId()) {
				// pptNow alternates between 0 and 1 on each tap. Example: the first tap sends
				// pptShow and sets 1, and the second tap sends pptEsc and sets 0, with the label
				// changing each time.
				if (pptNow == 0) {
					//如果是由"播放"变成"退出"的情况，执行如下操作
					pptPackage.setPackType(PackType.pptShow);
					pptNow = 1;
					pptText.setText(" 返 回 ");
				} else if (pptNow == 1) {
					//如果是由"退出"变成"播放"的情况，执行如下操作
					pptPackage.setPackType(PackType.pptEsc);
					pptNow = 0;
					pptText.setText("幻灯片");
				}
			} else if (v.getId() == pptNext.getId()) {
				pptPackage.setPackType(PackType.pptNext);
			} else if (v.getId() == pptImageBtn.getId()) {
				// Switching the preview off clears the shown bitmap, so a message 3 that arrives
				// later is ignored. Switching it on hands over to HandlerAciton.pptImage.
				if (isPreview) {
					pptImage.setImageBitmap(null);
					pptImageBtn.setText("打开缩略图");
					isPreview = false;
				} else {
					pptImageBtn.setText("关闭缩略图");
					isPreview = true;
					HandlerAciton handlerAciton = new HandlerAciton();
					handlerAciton.pptImage();
				}
				return; // 缩略图开关只在本机，不发送
			}
			try {
				MyInfo.objectOutputStream.writeObject(pptPackage);
				MyInfo.objectOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*教师端*/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only a teacher is moved; for other user types the back key is not handled here. In
			// both cases the method returns false and does not call super.
			if ("teacher".equals(MyInfo.myType)) {
				MyFlag.pageNow = 1;
				jumpActivity(TeacherActivity.class);
			}
		}
		return false;
	}
	
	/**
	 * 添加实时绘图和关闭授权菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The two items, ids 0 and 1 in group 1, exist only for non-teacher users;
		// onOptionsItemSelected matches on these same ids.
		if (!"teacher".equals(MyInfo.myType)) {
			menu.add(1,0,0,"实时绘图");
			menu.add(1, 1, 1, "关闭授权");
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 处理菜单选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		/**教师端不做任何操作*/
		if (!"teacher".equals(MyInfo.myType)) {
			// The package is written before the jump, and pageNow is set before the new activity
			// starts: 5 for DrawActivity, or 2 for StudentActivity after a PermitCancel.
			if (item.getItemId() == 0) {
				MPackage startDraw = new MPackage();
				startDraw.setPackType(PackType.drawStart);
				startDraw.setFrom(MyInfo.myId);
				try {
					MyInfo.objectOutputStream.writeObject(startDraw);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				MyFlag.pageNow = 5;
				jumpActivity(DrawActivity.class);
			} else if (item.getItemId() == 1) {
				
				MPackage cancelDraw = new MPackage();
				cancelDraw.setPackType(PackType.PermitCancel);
				cancelDraw.setFrom(MyInfo.myId);
				cancelDraw.setTo(MyInfo.myName);
				try {
					MyInfo.objectOutputStream.writeObject(cancelDraw);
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
	 * Starts the target activity from the application context and then finishes this one, so each
	 * menu and back-key switch replaces this screen.
	 */
	public void jumpActivity(Class jumpClass) {
		Intent intent = new Intent(getApplicationContext(), jumpClass);
		startActivity(intent);
		finish();
	}
}
