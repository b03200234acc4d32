/*
 * Handles the results of requests to speak. permitSuccess and permitInterrupted switch between
 * StudentActivity and the drawing or PPT screens and keep MyFlag.pageNow in step, because
 * HandlerAciton uses pageNow to route messages. permitAgree and permitRecover record, through
 * MyFlag.isPermitOther and permitUserID, whether this client has let another user speak. Server
 * packages go over MyInfo.objectOutputStream, and IOExceptions are only logged.
 */
package action;

import activity.DrawActivity;
import activity.PPTActivity;
import activity.StudentActivity;

import android.content.Intent;

import dao.bean.User;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class PermitAciton {
	
public void permitSuccess(){//申请被允许，进入画板
	// pageNow is set before the screen switches, so routing based on pageNow already points at the
	// drawing screen (5).
	MyFlag.pageNow = 5;//直接画图
	MyFlag.isApply = false;
	Intent intent = new Intent(StudentActivity.studentActivity.getApplicationContext(), DrawActivity.class);// 从A到B
	StudentActivity.studentActivity.startActivity(intent);// 开始跳转
	StudentActivity.studentActivity.finish();
	MPackage pack = new MPackage();//创建请求包
	pack.setPackType(PackType.drawStart);
	pack.setFrom(MyInfo.myId);
	try {
		// drawStart is sent after the screen has already switched. If sending fails, the failure
		// is only logged and the switch is not undone.
		MyInfo.objectOutputStream.writeObject(pack);//这部分是向服务器发送消息
		MyInfo.objectOutputStream.flush();
	} catch (IOException e) {
		e.printStackTrace();
	}
}
public void permitFail(){//申请被拒绝
	HandlerAciton hs = new HandlerAciton();//发消息显示
	hs.permitFail();
	MyFlag.isApply = false;
}
public void permitAgree(String selectInfo){//允许别人发言
	// selectInfo must look like "name - idEnding". For example, "abc - 12" gives the name "abc"
	// and the suffix "12". Without " - ", index [1] throws ArrayIndexOutOfBoundsException.
	String selectName  = selectInfo.split(" - ")[0];
	String idEnds = selectInfo.split(" - ")[1];
	for(User user : MyInfo.allStudent){
		// The first user whose name matches and whose id ends with the suffix is picked. If none
		// matches, permitUserID keeps its previous value and the package is addressed to that id.
		if(user.getUname().equals(selectName) && user.getUid().endsWith(idEnds)){
			MyFlag.permitUserID = user.getUid();
			break;
		}
	}
	MPackage pack = new MPackage();//创建请求包
	pack.setPackType(PackType.PermitAgree);
	pack.setFrom(MyInfo.myId);
	pack.setTo(MyFlag.permitUserID);
	try {
		MyInfo.objectOutputStream.writeObject(pack);//这部分是向服务器发送消息
		MyInfo.objectOutputStream.flush();
	} catch (IOException e) {
		e.printStackTrace();
	}
	// The flag is set even when sending failed. permitRecover clears it.
	MyFlag.isPermitOther= true;
}
public void permitInterrupted(){//打断当前的模块
	MyFlag.isApply = false;
	// Only the drawing screen (5) and the PPT screen (3) are closed. From any other page, only the
	// flags and the dialog change.
	if(MyFlag.pageNow==5){//在画图界面
		 Intent intent = new Intent(DrawActivity.drawActivity.getApplicationContext(), StudentActivity.class);// 从A到B
		 DrawActivity.drawActivity.startActivity(intent);// 开始跳转
		 DrawActivity.drawActivity.finish();
	}else if(MyFlag.pageNow==3){//在PPT界面
		 Intent intent2 = new Intent(PPTActivity.pptActivity.getApplicationContext(), StudentActivity.class);// 从A到B
         PPTActivity.pptActivity.startActivity(intent2);// 开始跳转
         PPTActivity.pptActivity.finish(); 
	}
	// Set to the student screen's index before posting interruptDlg, which also targets
	// StudentActivity.
	MyFlag.pageNow = 2;
	HandlerAciton hs = new HandlerAciton();
	hs.interruptDlg();
}
public void permitRecover(){
	MyFlag.isPermitOther= false;
}

}
