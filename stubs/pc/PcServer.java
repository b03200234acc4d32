/*
 * Stand-in for the PC-side server, which can't be had here (the real one drives the PC's
 * whiteboard, PowerPoint, mouse, keys and power). It speaks the app's own protocol, mPackage.MPackage
 * objects through ObjectOutputStream/ObjectInputStream on one TCP port, and answers from what it
 * receives: users from a file, who is online and who asks for the floor, votes, an image that it
 * keeps as its screen and draws the ink on, and a slide number. Mouse, keys and power orders are only
 * printed; it commands no machine.
 *
 * Settings (system properties): tp.port (2000), tp.bind (127.0.0.1), tp.users (stubs/users.txt).
 * Typed commands: "stop" sends stopServer to every client and ends; "task" sends a homework receipt
 * (noteReceive) to the online students.
 */
package pc;

import dao.bean.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import mPackage.MPackage;
import mPackage.PackType;

public class PcServer extends Thread {

	private static final String[] CHOICES = { "A", "B", "C", "D", "弃权" };
	private static final String[] KEYS = { "", "Esc", "Enter", "right click", "Left", "Backspace", "Right" };
	private static final String[] SYSTEM = { "", "shut down", "restart", "log off", "lock" };
	private static final int SLIDES = 10;

	private final ServerSocket serverSocket;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Client> online = new LinkedHashMap<String, Client>();
	private final List<String> asking = new ArrayList<String>();
	/** every packet received, in order */
	public final List<MPackage> received = Collections.synchronizedList(new ArrayList<MPackage>());

	private final BufferedImage screen = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
	private String lastDrawer;
	private ArrayList<int[]> lastPoints = new ArrayList<int[]>();
	private boolean voteOpen;
	private final Set<String> voted = new HashSet<String>();
	private final Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
	private int slide = 1;
	private boolean showing;
	private int mouseX = 960, mouseY = 540;

	public PcServer(String bind, int port, File usersFile) throws IOException {
		super("PcServer");
		for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
			String[] f = (line + ",").split(",", -1);
			if (!line.startsWith("#") && f.length >= 8) { // id,password,name,type,class,lesson,score
				users.put(f[0], new User(f[0], f[2], f[1], f[3], f[4], f[5], f[6]));
			}
		}
		Graphics2D g = screen.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		g.dispose();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bind));
	}

	public static void main(String[] args) throws IOException {
		PcServer server = new PcServer(System.getProperty("tp.bind", "127.0.0.1"),
				Integer.parseInt(System.getProperty("tp.port", "2000")),
				new File(System.getProperty("tp.users", "stubs/users.txt")));
		server.start();
		System.out.println("listening on " + server.serverSocket.getLocalSocketAddress()
				+ "; type stop or task");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !"stop".equals(line.trim())) {
			server.command(line.trim());
		}
		server.command("stop");
	}

	@Override
	public void run() {
		try {
			while (true) {
				new Client(serverSocket.accept()).start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** a typed command: stop or task */
	public synchronized void command(String command) throws IOException {
		if ("stop".equals(command)) {
			for (Client c : new ArrayList<Client>(online.values())) {
				c.send(pack(PackType.stopServer, null));
			}
			close();
		} else if ("task".equals(command)) {
			sendStudents(pack(PackType.noteReceive, image(screen, "jpg")));
		} else if (!command.isEmpty()) {
			System.out.println("unknown command: " + command);
		}
	}

	public synchronized void close() throws IOException {
		serverSocket.close();
		for (Client c : new ArrayList<Client>(online.values())) {
			c.socket.close();
		}
	}

	private synchronized void handle(Client c, MPackage p) throws IOException {
		received.add(p);
		PackType type = p.getPackType();
		if (type == null) {
			return;
		}
		String from = p.getFrom() != null ? p.getFrom() : p.getFromID();
		switch (type) {
		case loginApply:
			User u = users.get(p.getFrom());
			if (u == null) {
				c.send(pack(PackType.loginFail, "用户名不存在！"));
			} else if (!u.getUpwd().equals(p.getTo())) {
				c.send(pack(PackType.loginFail, "密码错误！"));
			} else {
				c.user = u;
				online.put(u.getUid(), c);
				c.send(pack(PackType.loginSuccess, u));
				sendList();
			}
			break;
		case userDownLine:
			c.socket.close();
			break;
		case PermitApply:
			if (!teacherOnline()) {
				c.send(pack(PackType.PermitFail, null));
			} else if (!asking.contains(from)) {
				asking.add(from);
				sendList();
			}
			break;
		case PermitApplyCancel:
			asking.remove(from);
			sendList();
			break;
		case PermitAgree:
			asking.remove(p.getTo());
			sendTo(p.getTo(), pack(PackType.PermitSuccess, null));
			sendList();
			break;
		case PermitInterrupt:
			sendTo(p.getTo(), pack(PackType.PermitInterrupted, null));
			break;
		case PermitCancel:
			sendTeachers(pack(PackType.PermitRecover, from));
			break;
		case voteCreate:
			voteOpen = true;
			voted.clear();
			tally.clear();
			sendStudents(pack(PackType.voteStart, null));
			break;
		case voteSuccess:
			if (voteOpen && voted.add(from)) {
				tally.merge((String) p.getMessage(), 1, Integer::sum);
				sendTeachers(pack(PackType.voteResult, p.getTo() + ": " + p.getMessage()));
			}
			break;
		case voteEnd:
			voteOpen = false;
			sendStudents(pack(PackType.voteFail, null));
			for (String id : online.keySet()) {
				if (!"teacher".equals(users.get(id).getUtype()) && !voted.contains(id)) {
					tally.merge("弃权", 1, Integer::sum);
				}
			}
			StringBuilder count = new StringBuilder();
			for (String choice : CHOICES) {
				count.append(choice).append(": ").append(tally.getOrDefault(choice, 0)).append("\n");
			}
			sendTeachers(pack(PackType.voteCount, count.toString().trim()));
			break;
		case drawStart:
			c.send(pack(PackType.drawScreen, image(screen, "png")));
			break;
		case drawIng:
			if (!from.equals(lastDrawer)) {
				lastDrawer = from;
				lastPoints = new ArrayList<int[]>();
			}
			Graphics2D g = screen.createGraphics();
			g.setColor(Color.RED);
			for (Object o : (List<?>) p.getMessage()) {
				int[] s = (int[]) o;
				g.drawLine(s[0], s[1], s[2], s[3]);
				lastPoints.add(s);
			}
			g.dispose();
			break;
		case drawLastApply:
			c.send(pack(PackType.drawLastReceive, new ArrayList<int[]>(lastPoints)));
			break;
		case pptImageApply:
			c.send(pack(PackType.pptImageReceive, slideImage()));
			break;
		case pptShow:
		case pptEsc:
			showing = type == PackType.pptShow;
			System.out.println("slide show " + (showing ? "started" : "left") + " at slide " + slide);
			break;
		case pptPrev:
		case pptNext:
			slide = Math.max(1, Math.min(SLIDES, slide + (type == PackType.pptNext ? 1 : -1)));
			c.send(pack(PackType.pptImageReceive, slideImage()));
			break;
		case noteApply:
			c.send(pack(PackType.noteReceive, image(screen, "jpg")));
			break;
		case mouseApply:
			int order = (Integer) p.getMessage();
			if (order == 0) {
				System.out.println("mouse: click at (" + mouseX + ", " + mouseY + ")");
			} else {
				int[][] steps = { {}, { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 }, { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };
				mouseX = Math.max(0, Math.min(1919, mouseX + 5 * steps[order][0]));
				mouseY = Math.max(0, Math.min(1079, mouseY + 5 * steps[order][1]));
				System.out.println("mouse: pointer at (" + mouseX + ", " + mouseY + ")");
			}
			break;
		case keyboardApply:
			System.out.println("key: " + KEYS[(Integer) p.getMessage()]);
			break;
		case systemApply:
			System.out.println("system: would " + SYSTEM[(Integer) p.getMessage()] + " this PC");
			break;
		default:
			System.out.println(type + " from " + from);
		}
	}

	private boolean teacherOnline() {
		for (Client c : online.values()) {
			if ("teacher".equals(c.user.getUtype())) {
				return true;
			}
		}
		return false;
	}

	/** all students, offline, online, asking: the order action.UpdateList reads */
	private void sendList() {
		List<User> all = new ArrayList<User>(), off = new ArrayList<User>(), on = new ArrayList<User>(), ask = new ArrayList<User>();
		for (User u : users.values()) {
			if (!"teacher".equals(u.getUtype())) {
				all.add(u);
				(online.containsKey(u.getUid()) ? on : off).add(u);
				if (asking.contains(u.getUid())) {
					ask.add(u);
				}
			}
		}
		ArrayList<User[]> list = new ArrayList<User[]>();
		for (List<User> l : List.of(all, off, on, ask)) {
			list.add(l.toArray(new User[0]));
		}
		sendTeachers(pack(PackType.updateList, list));
	}

	private void sendTo(String id, MPackage p) {
		if (online.containsKey(id)) {
			online.get(id).send(p);
		}
	}

	private void sendTeachers(MPackage p) {
		for (Client c : online.values()) {
			if ("teacher".equals(c.user.getUtype())) {
				c.send(p);
			}
		}
	}

	private void sendStudents(MPackage p) {
		for (Client c : online.values()) {
			if (!"teacher".equals(c.user.getUtype())) {
				c.send(p);
			}
		}
	}

	private synchronized void offline(Client c) {
		if (c.user != null && online.get(c.user.getUid()) == c) {
			online.remove(c.user.getUid());
			asking.remove(c.user.getUid());
			System.out.println(c.user.getUname() + " is offline");
			sendList();
		}
	}

	private byte[] slideImage() throws IOException { // one colour a slide
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(slide / (float) SLIDES, 0.5f, 0.9f));
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		return image(image, "png");
	}

	private static byte[] image(BufferedImage image, String format) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		return bytes.toByteArray();
	}

	private static MPackage pack(PackType type, Object message) {
		MPackage p = new MPackage();
		p.setPackType(type);
		p.setFrom("server");
		p.setMessage(message);
		return p;
	}

	private class Client extends Thread {
		final Socket socket;
		ObjectOutputStream out;
		User user;

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(MPackage p) {
			try {
				out.writeObject(p);
				out.flush();
				out.reset();
			} catch (IOException e) {
				System.out.println("send failed: " + e);
			}
		}

		@Override
		public void run() {
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				while (true) {
					handle(this, (MPackage) in.readObject());
				}
			} catch (IOException | ClassNotFoundException e) {
				// the phone left, or the server stopped
			} finally {
				offline(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
