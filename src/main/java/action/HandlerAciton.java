/*
 * Passes UI work from other code to the activities. Each public method pairs a message code with
 * an activity index, and sendMessage posts that code to the chosen activity's Handler. A code
 * means something only to the activity that receives it. For example, code 4 closes the vote
 * dialog in StudentActivity (2) but reports vote progress in VoteActivity (6).
 */
package action;

import activity.DrawActivity;
import activity.ListActivity;
import activity.MouseActivity;
import activity.PPTActivity;
import activity.StudentActivity;
import activity.SystemActivity;
import activity.TeacherActivity;
import activity.VoteActivity;

import android.os.Message;

import info.MyFlag;

public class HandlerAciton {
	
	public void voteStart(){//投票开始
		sendMessage(1, 2);
	}
	public void voteResult(){//投票结果
		sendMessage(3, 6);
	}
	public void dismissVote(){//关闭投票对话框
		sendMessage(4, 2);
	}
	public void toastVote(){//发送信息后的气泡
		sendMessage(5, 2);
	}
	public void voteCount(){//投票进度
		sendMessage(4, 6);
	}
	
	public void drawScreen(){//画板绘图
		sendMessage(1, 5);
	}
	public void interruptDlg(){//申请打断对话框
		sendMessage(6, 2);
	}
	public void noteReceiveDlg(){//接收笔记对话框
		sendMessage(7, 2);
	}
	public void stopServer(){//终止服务
		// The index is MyFlag.pageNow, so the message reaches whichever screen is current. This
		// works because pageNow uses the same numbers, for example 2 for the student screen and 5
		// for the drawing screen.
		sendMessage(2, MyFlag.pageNow);
	}
	public void permitFail(){//禁止发言对话框
		sendMessage(3, 2);
	}
	public void pptImage(){//ppt播放图片
		sendMessage(3, 3);
	}
	public void drawLast(){//画板重绘最后的线条
		sendMessage(3, 5);
	}
	
	//消息发送方法
	public void sendMessage(int code,int activity){
		Message message = Message.obtain();//获取message
		// The int is autoboxed to an Integer in obj, so receivers must read it as one.
		message.obj = code;//obj存放消息代码
		
		// Indexes 1 to 8 each map to one activity's static instance, and that instance must be
		// non-null. Any other index sends nothing.
		if(activity== 1){
			TeacherActivity.teacherActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 2){
			StudentActivity.studentActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 3){
			PPTActivity.pptActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 4){
			ListActivity.listActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 5){
			DrawActivity.drawActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 6){
			VoteActivity.voteActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 7){
			MouseActivity.mouseActivity.getHandler().sendMessage(message);//发送message
		}else if(activity== 8){
			SystemActivity.systemActivity.getHandler().sendMessage(message);//发送message
		}
	}
}
