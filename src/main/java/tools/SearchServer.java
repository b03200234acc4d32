/*
 * Searches the local subnet for the server by trying TCP connects with a 5 ms timeout, over ports
 * 2000 to 2005 and last-octet values 1 to 254, going port by port. On the first connect that
 * succeeds, it stores the address in MyInfo, saves ip and port through the login screen's
 * preferences editor, posts message 3 to the login handler and stops. Messages 1 and 2 to the
 * login screen bracket each toast, and toastStr is set between them.
 */
package tools;

import activity.LoginActivity;

import android.os.Message;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public class SearchServer extends Thread {

	private LoginActivity loginActivity;

	/**
	 * Set once a connect succeeds; it ends both loops.
	 */
	private boolean isSearchSuccess = false;

	public SearchServer(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	@Override
	public void run() {
		MyInfo.localIp = getLocalIpAddress();

		if (MyInfo.localIp != null) {

			// For an address a.b.c.d this keeps "a.b.c." including the trailing dot, so only the
			// last octet varies.
			String ipStarts = MyInfo.localIp.substring(0,
					MyInfo.localIp.lastIndexOf(".") + 1);

			// 6 ports times 254 hosts gives up to 1524 attempts, each bounded by the 5 ms connect
			// timeout.
			for (int i = 2000; i <= 2005; i++) {// 2000-2005之内的端口

				for (int j = 1; j < 255; j++) {
					String serverIP = ipStarts + j;

					try {
						Socket socket = new Socket();
						InetSocketAddress isa = new InetSocketAddress(serverIP,
								i);
						// A refused or timed-out connect throws and moves on to the next host;
						// only a completed connect reaches the lines below.
						socket.connect(isa, 5);
						loginActivity.sendHandler(1);
						loginActivity.toastStr = "服务器搜索成功，系统自动连接！";
						loginActivity.sendHandler(2);

						MyInfo.ip = serverIP;
						MyInfo.port = i + "";

						loginActivity.sharedEditor
								.putString("ip", MyInfo.ip);
						loginActivity.sharedEditor.putString(
								"port", MyInfo.port);
						loginActivity.sharedEditor.commit();

						isSearchSuccess = true;

						Message message = Message.obtain();
						// The handler receives the Integer 3 in obj.
						message.obj = 3;
						LoginActivity.loginActivity.getHandler().sendMessage(
								message);

						// The probe socket only tests reachability and is closed before the loop
						// is left.
						socket.close();

						break;
					} catch (UnknownHostException e) {
					} catch (IOException e) {
					}

				}
				// The inner break leaves only the host loop; this check also leaves the port loop.
				if (isSearchSuccess) {
					break;
				}
			
		}
		
		// The failure toast is shown only while pageNow is 0.
		if (!isSearchSuccess && MyFlag.pageNow == 0) {
			loginActivity.sendHandler(1);
			loginActivity.toastStr = "服务器搜索失败，请您手动配置！";
			loginActivity.sendHandler(2);
		}
		
		} else {
			// Without a non-loopback IPv4 address no scan runs; message 1 is still sent, and the
			// toast only while pageNow is 0.
			loginActivity.sendHandler(1);
			
			if (MyFlag.pageNow == 0) {
				loginActivity.toastStr = "服务器搜索有误，请您手动配置！";
				loginActivity.sendHandler(2);
			}
		}
	}

	/**
	 * Returns the first non-loopback address whose text form is IPv4, in interface enumeration
	 * order, or null if there is none or listing the interfaces throws SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			ArrayList<NetworkInterface> nilist = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : nilist) {
				ArrayList<InetAddress> ialist = Collections.list(ni
						.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {
						String ipv4 = address.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4))
							return ipv4;
					}
				}

			}
		} catch (SocketException ex) {

		}
		return null;
	}
}
