package action;

import activity.StudentActivity;

import info.MyFlag;
import info.MyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tools.MyDateFormat;

/**
 * Saves received bytes as a jpg under the SD card's TPfiles/id/lesson/date folder, named Note_ or
 * Task_ depending on isNoteApply.
 */
public class NoteAciton extends Thread {
	private Object data;
	public static String noteSite;
	
	//构造方法，接收笔记
	public NoteAciton(Object data) {
		this.data = data;
	}
	//开启线程，线程把笔记保存到SD卡上
	public void run() {
		if(!StudentActivity.sdcard.equals("")){//判断是否存在SD卡
			FileOutputStream fileOutPutStream = null;
			
			if(MyFlag.isNoteApply){
				noteSite="/TPfiles/" + MyInfo.myId + "/"
						 + MyInfo.myLesson + "/"
						+ MyDateFormat.getMyDate() + "/Note_"
						+ MyDateFormat.getHM() + ".jpg";
			}else{
				noteSite="/TPfiles/" + MyInfo.myId + "/"
						+ MyInfo.myLesson + "/"
						+ MyDateFormat.getMyDate() + "/Task_"
						+ MyDateFormat.getHM() + ".jpg";		
			}
			
			// Names use only hours and minutes, so a second file in the same minute gets _2, _3...
			File file = new File(StudentActivity.sdcard+ noteSite);
			try {
				file.getParentFile().mkdirs();
				String site = noteSite;
				for (int i = 2; file.exists(); i++) {
					noteSite = site.replace(".jpg", "_" + i + ".jpg");
					file = new File(StudentActivity.sdcard+ noteSite);
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				fileOutPutStream = new FileOutputStream(file);
				// data must be a byte[].
				fileOutPutStream.write((byte[]) data);
				fileOutPutStream.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (fileOutPutStream != null) {
					try {
						fileOutPutStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The dialog, which also clears the flag, runs even when there is no card or the write failed.
		HandlerAciton hs = new HandlerAciton();
		hs.noteReceiveDlg();
	}
}
