/*
 * Signs this client off: it sends a userDownLine package with the user's id and name, then closes
 * the shared stream and socket fields in MyInfo and sets each to null.
 */
package action;

import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

public class UserAction {
	
	public void userDownLine(){//用户下线
		MPackage pack = new MPackage();//创建请求包
		pack.setPackType(PackType.userDownLine);
		pack.setFrom(MyInfo.myId);
		pack.setTo(MyInfo.myName);
		try {
			MyInfo.objectOutputStream.writeObject(pack);//这部分是向服务器发送消息
			MyInfo.objectOutputStream.flush();
			// The package is flushed before the stream is closed. If any write or close throws,
			// the steps after it are skipped, so those resources stay open and their fields stay
			// set.
			MyInfo.objectOutputStream.close();
			// 释放资源
			MyInfo.objectOutputStream=null;
			MyInfo.objectInputStream.close();
			MyInfo.objectInputStream=null;
			MyInfo.socket.close();
			MyInfo.socket=null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
