/*
 * Keeps static session state shared across the client: the server and local addresses, the
 * signed-in user's details, the connection socket with its object streams, and arrays of users
 * grouped by status.
 */
package info;

import dao.bean.User;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class MyInfo {

	public static String ip = null;
	public static String port = null;
	public static String localIp = null;

	public static String myId = null;
	public static String myPwd = null;
	public static String myName = null;
	/**
	 * CReadThread calls equals on myType to compare it with "teacher", so it must be set before
	 * that thread starts.
	 */
	public static String myType = null;
	public static String myScore = null;
	public static String myClass = null;
	public static String myLesson = null;
	
	public static Socket socket = null;
	public static ObjectInputStream objectInputStream = null;
	public static ObjectOutputStream objectOutputStream = null;

	public static User[] allStudent;
	public static User[] onLineStudent;
	public static User[] offLineStudent;
	public static User[] applyStudent;

}
