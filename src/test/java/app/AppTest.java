package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import activity.LoginActivity;

import com.dorvato.andtelecontrol.R;

import info.MyFlag;
import info.MyInfo;

import list.ListAdapter;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import mPackage.MPackage;
import mPackage.PackType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import pc.PcServer;

import thread.CReadThread;

/** Runs the app from LoginActivity against the stand-in in stubs/, on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** what System.exit throws while a test runs */
	public static class Exit extends SecurityException {
	}

	protected PcServer server;

	@Before
	public void setUp() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new Exit();
			}
		});
		MyFlag.pageNow = 0;
		MyFlag.isApply = MyFlag.isNoteApply = MyFlag.isSendVote = MyFlag.isPermitOther = false;
		MyInfo.applyStudent = null;
		ListAdapter.isListDialog = false;
		wifi(false);
	}

	@After
	public void tearDown() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CReadThread) {
				t.interrupt();
			}
		}
		if (MyInfo.socket != null) {
			MyInfo.socket.close();
		}
		if (server != null) {
			server.close();
		}
		System.setSecurityManager(null);
	}

	/** the phone's network: WiFi connected, or no network at all */
	protected void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(on);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, wifi);
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	protected void startServer(String bind, String users) throws Exception {
		server = new PcServer(bind, 2000, new File(users.contains("/") ? users : "stubs/" + users));
		server.start();
	}

	/** types the IP on the login screen and taps login */
	protected LoginActivity tapLogin(String ip) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.idText)).setText(ip);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** logs in as the stand-in's user 10000 and returns the screen it leads to */
	protected <T extends Activity> T login(String users, Class<T> screen) throws Exception {
		startServer("127.0.0.1", users);
		tapLogin("127.0.0.1");
		return next(screen);
	}

	/** waits for the app to start the given activity, then builds it */
	protected <T extends Activity> T next(Class<T> screen) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** runs the main looper until the condition holds */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** waits until the stand-in has received a packet of that type, and returns the last one */
	protected MPackage received(PackType type) {
		return received(type, null);
	}

	/** the same, for a packet with that message */
	protected MPackage received(PackType type, Object message) {
		MPackage[] found = new MPackage[1];
		waitFor(() -> {
			synchronized (server.received) {
				for (MPackage p : server.received) {
					if (p.getPackType() == type && (message == null || message.equals(p.getMessage()))) {
						found[0] = p;
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** presses a button of the latest alert dialog and runs what it posts */
	protected void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** another party, e.g. the teacher of a student's job, logged in straight to the stand-in */
	protected static class Peer {
		public final ObjectOutputStream out;
		public final ObjectInputStream in;

		public Peer(String id) throws Exception {
			Socket socket = new Socket("127.0.0.1", 2000);
			socket.setSoTimeout(10000);
			out = new ObjectOutputStream(socket.getOutputStream());
			in = new ObjectInputStream(socket.getInputStream());
			send(PackType.loginApply, id, "123456", null);
			in.readObject();
		}

		public void send(PackType type, String from, String to, Object message) throws Exception {
			MPackage p = new MPackage();
			p.setPackType(type);
			p.setFrom(from);
			p.setTo(to);
			p.setMessage(message);
			out.writeObject(p);
			out.flush();
		}

		/** the next packet of that type */
		public MPackage next(PackType type) throws Exception {
			while (true) {
				MPackage p = (MPackage) in.readObject();
				if (p.getPackType() == type) {
					return p;
				}
			}
		}
	}
}
