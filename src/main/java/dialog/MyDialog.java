/*
 * Builds and shows the AlertDialogs used by the control screens: plain notices, server shutdown,
 * failed or revoked permission, vote counts, revoking a granted user, a received note image and
 * whether to redraw the last ink. Only the first two methods take a context. The rest build on
 * static activity references, so they work only while that activity exists. Two methods send an
 * MPackage over the shared MyInfo.objectOutputStream, reading this user's identity from MyInfo and
 * the grant state from MyFlag.
 */
package dialog;

import action.NoteAciton;

import activity.DrawActivity;
import activity.ListActivity;
import activity.StudentActivity;
import activity.VoteActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvato.andtelecontrol.R;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import list.ListAdapter;

import mPackage.MPackage;
import mPackage.PackType;

/*
 * 功能：控制界面的其它Dialog
 */
public class MyDialog {
	/**
	 * Each field keeps the most recently built dialog of its kind so its own button listener can
	 * dismiss it; every call replaces the previous one.
	 */
	private AlertDialog stopDialog;
	private AlertDialog failDialog;
	private AlertDialog vtCountDialog;
	private AlertDialog interruptDialog;
	private AlertDialog interruptedDialog;
	private AlertDialog noteReceiveDialog;
	private AlertDialog noticeDialog;

	/**
	 * Builds on the caller's context, so it can be shown from any activity; OK dismisses through
	 * the listener's dialog argument.
	 */
	public void dialog(Context context, String message) { // 一般通知
		noticeDialog = new AlertDialog.Builder(context).create();
		noticeDialog.setTitle("系统通知：");
		noticeDialog.setIcon(R.drawable.menu_notice);
		noticeDialog.setMessage(message);
		noticeDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog.show();
	}

	/**
	 * The context must be an Activity because OK casts it; finish() closes that screen, then
	 * System.exit(0) ends the whole process.
	 */
	public void stopDialog(final Context context) { // 停止服务提示框，退出程序
		stopDialog = new AlertDialog.Builder(context).create();
		stopDialog.setTitle("系统通知：");
		stopDialog.setIcon(R.drawable.menu_notice);
		stopDialog.setMessage("服务器已关闭，程序将自动退出！");
		stopDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stopDialog.dismiss();
				((Activity) context).finish();
				System.exit(0); // 结束进程
			}
		});
		stopDialog.show();
	}

	/**
	 * Needs StudentActivity.studentActivity to point to a live activity, because the dialog is
	 * built on it.
	 */
	public void pFailDialog() { // 申请授权失败对话框
		failDialog = new AlertDialog.Builder(StudentActivity.studentActivity)
				.create();
		failDialog.setTitle("系统通知：");
		failDialog.setIcon(R.drawable.menu_notice);
		failDialog.setMessage("对不起，申请授权失败！");
		failDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				failDialog.dismiss();
			}
		});
		failDialog.show();
	}

	public void countDialog() { // 投票统计对话框
		vtCountDialog = new AlertDialog.Builder(VoteActivity.voteActivity)
				.create();
		vtCountDialog.setTitle("投票统计：");
		vtCountDialog.setIcon(R.drawable.menu_notice);
		// Shows whatever text VoteActivity.voteCount holds when the dialog opens; later changes to
		// it are not reflected.
		vtCountDialog.setMessage(VoteActivity.voteCount);
		vtCountDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				vtCountDialog.dismiss();
			}
		});
		vtCountDialog.show();
	}

	@SuppressWarnings("deprecation")
	public void interruptDialog() { // 学生被老师授权后的操作对话框
		// The positive button revokes the user whose id is held in MyFlag.permitUserID.
		interruptDialog = new AlertDialog.Builder(ListActivity.listActivity)
				.setTitle("提示：")
				.setMessage("您需要撤销已授权用户才能继续操作。")
				.setPositiveButton("撤销",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MPackage interruptPkg = new MPackage(); // 关闭已授权用户的包
								interruptPkg.setPackType(PackType.PermitInterrupt);
								interruptPkg.setFrom(MyInfo.myId);
								interruptPkg.setTo(MyFlag.permitUserID);
								try {
									// The PermitInterrupt package goes over the shared stream from
									// this user to the granted user; on IOException the trace is
									// printed and both grant flags stay set.
									MyInfo.objectOutputStream
											.writeObject(interruptPkg);
									MyInfo.objectOutputStream.flush(); // 刷新缓冲区
									// The grant is cleared only once the package is sent.
									MyFlag.isPermitOther = false;
									MyFlag.permitUserID = "";
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Both buttons clear isListDialog so the list can show a dialog again.
								ListAdapter.isListDialog = false;
							}
						})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ListAdapter.isListDialog = false;
							}
						}).show();
	}

	public void interruptedDialog() { // 学生授权被撤销后对话框
		interruptedDialog = new AlertDialog.Builder(
				StudentActivity.studentActivity).create();
		interruptedDialog.setTitle("系统通知：");
		interruptedDialog.setIcon(R.drawable.menu_notice);
		interruptedDialog.setMessage("对不起，您的授权已被撤销！");
		interruptedDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				interruptedDialog.dismiss();
			}
		});
		interruptedDialog.show();
	}

	public void noteReceiveDialog() { // 笔记接收对话框
		String titleStr = "笔记通知：";
		// isNoteApply true keeps the note title; false switches to the homework title.
		if (!MyFlag.isNoteApply) { // 作业回执
			titleStr = "作业通知：";
		}
		MyFlag.isNoteApply = false; // 读过之后才清除

		noteReceiveDialog = new AlertDialog.Builder(
				StudentActivity.studentActivity).create();
		noteReceiveDialog.setTitle(titleStr);
		noteReceiveDialog.setIcon(R.drawable.menu_notice);

		// The image is read from the path StudentActivity.sdcard plus NoteAciton.noteSite.
		ImageView imageview = new ImageView(StudentActivity.studentActivity);
		BitmapDrawable bitmap = new BitmapDrawable(StudentActivity.sdcard
				+ NoteAciton.noteSite);
		Matrix matrix = new Matrix();
		// A 90 degree rotation swaps the sides, so an 800x600 picture becomes 600x800 in the
		// created bitmap; the true argument filters the pixels while transforming.
		matrix.setRotate(90);
		// 创建旋转后的图片对象
		@SuppressWarnings("deprecation")
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap.getBitmap(), 0, 0,
				bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight(),
				matrix, true);
		imageview.setImageBitmap(resizeBitmap);
		noteReceiveDialog.setView(imageview);

		// OK only shows a toast with the save path; the AlertDialog button closes the dialog on
		// its own.
		noteReceiveDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(StudentActivity.studentActivity,
						"保存路径为 SDcard 下：\n" + NoteAciton.noteSite, Toast.LENGTH_LONG)
						.show();
			}
		});
		noteReceiveDialog.show();
	}

	// 上次绘图方法实现
	public void drawLastDlg() {
		AlertDialog.Builder dl = new AlertDialog.Builder(
				DrawActivity.drawActivity);
		// The run of spaces pads the redraw question apart from the menu-key hint inside one
		// message string.
		dl.setMessage("是否需要重绘上一次墨迹？"
				+ "                                                                                "
				+ "提示：菜单键实现拖放/绘图模式的切换");
		dl.setTitle("提示：");
		dl.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Both buttons send a package carrying this user's id and name; only the type
				// differs, drawLastApply or drawLastCancel, so the receiver gets an answer either
				// way.
				MPackage dlPkg = new MPackage();
				dlPkg.setPackType(PackType.drawLastApply);
				dlPkg.setFromID(MyInfo.myId);
				dlPkg.setFromName(MyInfo.myName);
				try {
					// Flushing pushes the package out at once instead of leaving it in the shared
					// stream's buffer.
					MyInfo.objectOutputStream.writeObject(dlPkg);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		dl.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MPackage dlcPkg = new MPackage();
				dlcPkg.setPackType(PackType.drawLastCancel);
				dlcPkg.setFromID(MyInfo.myId);
				dlcPkg.setFromName(MyInfo.myName);
				try {
					MyInfo.objectOutputStream.writeObject(dlcPkg);
					MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		dl.create().show();
	}
}
