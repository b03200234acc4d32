/*
 * Stores the four user arrays from a server update in MyInfo and asks the list screen to refresh
 * when it is showing.
 */
package action;

import activity.ListActivity;

import android.os.Message;

import dao.bean.User;

import info.MyFlag;
import info.MyInfo;

import java.util.ArrayList;

public class UpdateList {

	public void updateList(ArrayList<User[]> list){//更新用户列表
		// The list needs at least four entries in this fixed order. Fewer throws
		// IndexOutOfBoundsException.
		MyInfo.allStudent=list.get(0);//所有用户
		MyInfo.offLineStudent=list.get(1);//离线用户
		MyInfo.onLineStudent=list.get(2);//在线用户
		MyInfo.applyStudent=list.get(3);//申请用户
		// 4 is the list screen's pageNow value, and code 1 is the refresh code sent to its
		// handler.
		if(MyFlag.pageNow==4){
			Message message = Message.obtain();//获取message
			message.obj = 1;//obj存放消息代码
			ListActivity.listActivity.getHandler().sendMessage(message);//发送message
		}

	}
}
