/*
 * Handles this client's side of a vote. voteStart shows a single-choice dialog with A to D and
 * sends the chosen letter as a voteSuccess package. voteFail sends an abstention of the same type
 * unless MyFlag.isSendVote shows that an answer already went out. The dialog listeners and
 * voteFail share that flag, and select holds the current choice between taps.
 */
package action;

import activity.StudentActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class VoteAction {
	
	/**
	 * The dialog preselects index 0, which matches the default select of "A", so confirming
	 * without tapping sends "A".
	 */
	private String[] selectGroup = { "A", "B", "C", "D" };
	private String select = "A";
	private AlertDialog dialog;
	
	public void voteStart(){//投票开始
		// The dialog is kept in a field so getDialog can return it. That field is null until
		// voteStart runs.
		dialog = new AlertDialog.Builder(StudentActivity.studentActivity)
		.setTitle("单选题：")
		.setSingleChoiceItems(selectGroup, 0, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						select = selectGroup[which];
					}
				})
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MPackage pack = new MPackage();
						pack.setPackType(PackType.voteSuccess);
						pack.setFrom(MyInfo.myId);
						pack.setTo(MyInfo.myName);
						pack.setMessage(select);
						try {
							MyInfo.objectOutputStream.writeObject(pack);//这部分是向服务器发送消息
							MyInfo.objectOutputStream.flush();
							Toast.makeText(StudentActivity.studentActivity, "投票发送成功！", Toast.LENGTH_LONG)
							.show();
							// Tells voteFail a vote was already sent so no abstention goes out.
							MyFlag.isSendVote=true;
							
							} catch (IOException e) {
								e.printStackTrace();
								}	
						// select is reset for the next vote.
						select = "A";
					}
				}).show();

	}
	public void voteFail(){//超时弃权则发送弃权
		// The flag is used up here. If a vote was sent, it is only reset for the next vote.
		// Otherwise the dialog is closed through the student screen's handler, the abstention is
		// sent, and a toast is posted.
		if(MyFlag.isSendVote){
			MyFlag.isSendVote = false;
		}else{
			HandlerAciton hs = new HandlerAciton();
			hs.dismissVote();
			MPackage pack = new MPackage();
			pack.setPackType(PackType.voteSuccess);
			pack.setFrom(MyInfo.myId);
			pack.setTo(MyInfo.myName);
			// The package type is the same as for a real answer; only the message text differs.
			pack.setMessage("弃权");
			try {
				MyInfo.objectOutputStream.writeObject(pack);//这部分是向服务器发送消息
				MyInfo.objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
					}
			hs.toastVote();
		}
	}
	public AlertDialog getDialog() {
		return dialog;
	}
}
