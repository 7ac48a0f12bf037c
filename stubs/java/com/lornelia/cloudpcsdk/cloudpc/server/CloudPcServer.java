/*
 * Stand-in for the cloud-PC SDK's remote service (sign-in, product lists, remote-machine
 * sessions, wait queue, server delay test). It is not rebuilt: it keeps its catalogue, accounts,
 * SMS codes, sessions and queues in memory and answers from them, so the SDK's screens run.
 * Its queue channel is a small WebSocket server on 127.0.0.1: when a seat frees, the first user
 * waiting for it is offered it there for OFFER_SECONDS, then the next.
 */
package com.lornelia.cloudpcsdk.cloudpc.server;

import com.lornelia.cloudpcsdk.cloudpc.bean.AdBanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdText;
import com.lornelia.cloudpcsdk.cloudpc.bean.KindsData;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoFun;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceType;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceTypeInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class CloudPcServer {
	/** Connect results: a session started, the user joined the queue, or is already in it. */
	public static final int CONNECTED = 200, QUEUED = 240, IN_QUEUE = 241, NO_RESOURCE = 260;

	private static CloudPcServer instance = new CloudPcServer();

	/** Services: code -> {name, type, seats}. */
	private final Map<String, String[]> services = new LinkedHashMap<String, String[]>();
	/** Products: code -> {name, service code, intro}. */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	/** Servers: id -> {title, delay in ms}. */
	private final Map<String, String[]> servers = new LinkedHashMap<String, String[]>();
	/** Accounts: name -> {password, phone}. */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Sessions: user -> service code. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, List<String>> queues = new HashMap<String, List<String>>();
	private final Map<String, String> defaultServer = new HashMap<String, String>();
	private final Map<String, List<String>> used = new HashMap<String, List<String>>();
	/** Seats held for a user whose turn came: user -> {service code, end time in ms}. */
	private final Map<String, String[]> offers = new HashMap<String, String[]>();

	/** How long a freed seat is held for the user whose turn came. */
	public static final int OFFER_SECONDS = 60;
	private static final Timer timer = new Timer("cloudpc-queue", true);
	private static ServerSocket channel;
	/** The open queue channels: user -> the stream to them. */
	private static final Map<String, OutputStream> listeners = new ConcurrentHashMap<String, OutputStream>();

	public static CloudPcServer get() {
		return instance;
	}

	/** Starts over with the catalogue only (for a fresh run). */
	public static void reset() {
		instance = new CloudPcServer();
	}

	private CloudPcServer() {
		services.put("PRODUCT103", new String[] { "网游竞技", "game", "2" });
		services.put("PRODUCT104", new String[] { "大型单机", "game", "1" });
		services.put("PRODUCT105", new String[] { "云端办公", "work", "2" });
		products.put("P10301", new String[] { "竞技主机", "PRODUCT103", "适合网络游戏" });
		products.put("P10302", new String[] { "电竞主机", "PRODUCT103", "高帧率网游" });
		products.put("P10401", new String[] { "高配主机", "PRODUCT104", "适合大型单机游戏" });
		products.put("P10501", new String[] { "办公主机", "PRODUCT105", "文档与设计软件" });
		servers.put("S1", new String[] { "华东节点", "35" });
		servers.put("S2", new String[] { "华南节点", "80" });
		servers.put("S3", new String[] { "华北节点", "160" });
	}

	/* ---- accounts ---- */

	public synchronized String sendSmsCode(String phone) {
		String code = String.format("%04d", new Random().nextInt(10000));
		smsCodes.put(phone, code);
		return code;
	}

	/** The code last sent to a phone (the stand-in's SMS outbox). */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Returns null on success, else the reason it is refused. */
	public synchronized String register(String name, String password, String phone, String code) {
		if (code == null || !code.equals(smsCodes.get(phone)))
			return "验证码错误";
		if (users.containsKey(name))
			return "用户名已存在";
		users.put(name, new String[] { password, phone });
		smsCodes.remove(phone);
		return null;
	}

	/** Returns null on success, else the reason it is refused. */
	public synchronized String login(String name, String password) {
		String[] u = users.get(name);
		return u != null && u[0].equals(password) ? null : "用户名或密码错误";
	}

	/** A partner app's user signs in by name: the account is made on first use. */
	public synchronized void partnerLogin(String name, String phone) {
		if (!users.containsKey(name))
			users.put(name, new String[] { null, phone });
	}

	public synchronized UserInfo userInfo(String name) {
		String[] u = users.get(name);
		return u == null ? null : new UserInfo(name, u[1], "0", "0.00");
	}

	public synchronized UserDetail userDetail(String name) {
		return users.containsKey(name) ? new UserDetail("0", "0") : null;
	}

	/* ---- catalogue ---- */

	public List<AdBanner> banners() {
		List<AdBanner> list = new ArrayList<AdBanner>();
		for (int i = 1; i <= 3; i++)
			list.add(new AdBanner("", "1", "https://portal.example/activity.php?id=" + i));
		return list;
	}

	public List<AdText> notices() {
		return Arrays.asList(new AdText("新用户注册送体验时长", "1", "新用户", "https://portal.example/news.php?id=1"),
				new AdText("高配主机上线", "1", "新品", "https://portal.example/news.php?id=2"));
	}

	public KindsData kinds() {
		List<ServiceType> types = new ArrayList<ServiceType>();
		for (Map.Entry<String, String[]> e : services.entrySet())
			types.add(new ServiceType(e.getKey(), e.getValue()[1], e.getValue()[0]));
		return new KindsData(Arrays.asList(new ServiceTypeInfo("游戏", "畅玩云端游戏", "game"),
				new ServiceTypeInfo("办公", "随时随地办公", "work")), types);
	}

	/** The recommended tabs' titles; recommendGroups() gives their products in the same order. */
	public List<String> recommendTitles() {
		List<String> titles = new ArrayList<String>();
		for (String[] s : services.values())
			titles.add(s[0]);
		return titles;
	}

	public List<List<Products>> recommendGroups() {
		List<List<Products>> groups = new ArrayList<List<Products>>();
		for (String code : services.keySet())
			groups.add(products(code));
		return groups;
	}

	public String serviceName(String serviceCode) {
		String[] s = services.get(serviceCode);
		return s == null ? null : s[0];
	}

	/** The products of a service, or null for an unknown service code. */
	public List<Products> products(String serviceCode) {
		if (!services.containsKey(serviceCode))
			return null;
		List<Products> list = new ArrayList<Products>();
		for (Map.Entry<String, String[]> e : products.entrySet())
			if (e.getValue()[1].equals(serviceCode))
				list.add(new Products(e.getKey(), e.getValue()[0]));
		return list;
	}

	public synchronized List<Products> oftenUsed(String user) {
		List<Products> list = new ArrayList<Products>();
		if (used.containsKey(user))
			for (String code : used.get(user))
				list.addAll(products(code));
		return list;
	}

	/** A product's page, or null for an unknown product code. */
	public ServiceInfo productInfo(String productCode) {
		String[] p = products.get(productCode);
		if (p == null)
			return null;
		List<ServiceInfoFun> funs = Arrays.asList(new ServiceInfoFun("使用帮助", "1", "https://portal.example/help.php"),
				new ServiceInfoFun("在线客服", "2", "kefuActivity"));
		return new ServiceInfo(p[0], p[1], p[2], services.get(p[1])[0] + " · " + p[0], "", new ArrayList<String>(), "0",
				funs, null);
	}

	/* ---- sessions and queue ---- */

	/** Connects a user to a service: a session if a seat is free, else a place in its queue. */
	public synchronized int connect(String user, String serviceCode) {
		String[] s = services.get(serviceCode);
		if (s == null)
			return NO_RESOURCE;
		if (serviceCode.equals(sessions.get(user)))
			return CONNECTED;
		List<String> queue = queues.get(serviceCode);
		if (queue == null)
			queues.put(serviceCode, queue = new ArrayList<String>());
		if (queue.contains(user))
			return IN_QUEUE;
		String[] offer = offers.get(user);
		boolean offered = offer != null && offer[0].equals(serviceCode);
		if (offered || seatsTaken(serviceCode) < Integer.parseInt(s[2]) && queue.isEmpty()) {
			if (offered)
				offers.remove(user);
			sessions.put(user, serviceCode);
			List<String> u = used.get(user);
			if (u == null)
				used.put(user, u = new ArrayList<String>());
			u.remove(serviceCode);
			u.add(0, serviceCode);
			return CONNECTED;
		}
		queue.add(user);
		return QUEUED;
	}

	private int seatsTaken(String serviceCode) {
		int n = 0;
		for (String code : sessions.values())
			if (code.equals(serviceCode))
				n++;
		for (String[] offer : offers.values())
			if (offer[0].equals(serviceCode))
				n++;
		return n;
	}

	/** A user's session ends (on the remote machine): its seat goes to the first user waiting for it. */
	public synchronized void endSession(String user) {
		String serviceCode = sessions.remove(user);
		if (serviceCode != null)
			offerSeat(serviceCode);
	}

	/** Holds the free seat for the first user in the queue and tells them; unused, it goes to the next. */
	private void offerSeat(final String serviceCode) {
		List<String> queue = queues.get(serviceCode);
		if (queue == null || queue.isEmpty())
			return;
		final String user = queue.remove(0);
		final String[] offer = { serviceCode, String.valueOf(System.currentTimeMillis() + OFFER_SECONDS * 1000L) };
		offers.put(user, offer);
		sendOffer(user);
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (CloudPcServer.this) {
					if (offers.remove(user, offer))
						offerSeat(serviceCode);
				}
			}
		}, OFFER_SECONDS * 1000L);
	}

	/** Sends the user the seat held for them, if any: the service, to be asked first, seconds left. */
	private synchronized void sendOffer(String user) {
		String[] offer = offers.get(user);
		OutputStream out = listeners.get(user);
		if (offer == null || out == null)
			return;
		long left = (Long.parseLong(offer[1]) - System.currentTimeMillis() + 999) / 1000;
		byte[] text = ("{\"productcode\":\"" + offer[0] + "\",\"name\":\"" + services.get(offer[0])[0]
				+ "\",\"notify\":true,\"time\":" + left + "}").getBytes(StandardCharsets.UTF_8);
		try {
			synchronized (out) {
				out.write(0x81); // one text frame
				if (text.length < 126)
					out.write(text.length);
				else
					out.write(new byte[] { 126, (byte) (text.length >> 8), (byte) text.length });
				out.write(text);
				out.flush();
			}
		} catch (Exception e) {
			listeners.remove(user, out);
		}
	}

	/** The queue channel's address for a user; the channel starts on first use. */
	public static synchronized String queueChannel(String user) {
		try {
			if (channel == null) {
				channel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				daemon(new Runnable() {
					public void run() {
						try {
							for (;;) {
								final Socket client = channel.accept();
								daemon(new Runnable() {
									public void run() {
										listen(client);
									}
								});
							}
						} catch (Exception e) {
						}
					}
				});
			}
			return "ws://127.0.0.1:" + channel.getLocalPort() + "/queue?user=" + URLEncoder.encode(user, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "cloudpc-channel");
		t.setDaemon(true);
		t.start();
	}

	/** One client of the channel: the WebSocket handshake, then it is sent notices until it goes. */
	private static void listen(Socket client) {
		String user = null;
		OutputStream out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			String key = null;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				if (line.startsWith("GET "))
					user = URLDecoder.decode(line.split(" ")[1].replaceFirst("^.*[?&]user=", ""), "UTF-8");
				else if (line.toLowerCase().startsWith("sec-websocket-key:"))
					key = line.substring(18).trim();
			}
			String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
					.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
			out = client.getOutputStream();
			out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
					+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			CloudPcServer server = get();
			synchronized (server) {
				listeners.put(user, out);
				server.sendOffer(user);
			}
			while (in.read() >= 0)
				; // the client sends nothing the service reads
		} catch (Exception e) {
		} finally {
			if (user != null && out != null)
				listeners.remove(user, out);
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}

	/** How many users wait for the service. */
	public synchronized int queueLength(String serviceCode) {
		List<String> queue = queues.get(serviceCode);
		return queue == null ? 0 : queue.size();
	}

	public synchronized boolean inUse(String user, String serviceCode) {
		return serviceCode.equals(sessions.get(user));
	}

	/* ---- servers ---- */

	public synchronized TestDelayServerData servers(String user) {
		String def = defaultServer.containsKey(user) ? defaultServer.get(user) : servers.keySet().iterator().next();
		List<TestServerInfo> list = new ArrayList<TestServerInfo>();
		for (Map.Entry<String, String[]> e : servers.entrySet())
			list.add(new TestServerInfo(e.getKey(), e.getValue()[0], e.getKey().equals(def)));
		return new TestDelayServerData(new TestDelayServerData.Extra("延迟越低，操作越流畅", 50, 100), list);
	}

	/** The delay to a server in ms, or -1 for an unknown one. */
	public int delay(String serverId) {
		String[] s = servers.get(serverId);
		return s == null ? -1 : Integer.parseInt(s[1]);
	}

	public synchronized void setDefaultServer(String user, String serverId) {
		defaultServer.put(user, serverId);
	}
}
