/*
 * Wraps a set of remote chat endpoints as static methods that each build a parameter map, add a
 * FingerPrint computed by UserInfo.getFingerPrint from the user name (often joined with a friend
 * name or room id), and hand the request to NetworkUtils.goNetWork with XmlDom as the expected
 * response type. Lookup and management calls fold the map into the query string with
 * NetworkUtils.getURL and pass null as the third argument, while every message-sending method
 * passes the map itself, File included, to a fixed URL. Results come back asynchronously through
 * the caller's XmlCallback: some methods parse the XML into QQGroupListInfo or QQUserInfo lists,
 * others pass the raw XmlDom or the strings "onSuccess" and "onFail". All methods except
 * getUserInfo read Setting.LoginUser when called, so the login state must be in place first.
 */
package com.velneno.control;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.velneno.QQGroupListInfo;
import com.velneno.QQUserInfo;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.miraria.data.UserInfo;
import com.miraria.mobiletool.NetworkUtils;
import com.miraria.mobiletool.NetworkUtils.NetworkFialEnum;
import com.miraria.mobiletool.NetworkUtils.NetworkResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QQNetworkAccess {
	/**
	 * Base path for every endpoint below; those static finals are built from it once, when the
	 * class is initialised, so assigning webroot later would not change any of them.
	 */
	private static String webroot = "https://www.launcher-host.example/tools/qq/";
	/**
	 * Each endpoint field is webroot with a page name appended; all the send methods share
	 * url_chatQQ for friends and url_sendRoomMsg for rooms, and tell content types apart only by
	 * the map key used for the file.
	 */
	private static final String url_friendmanage = webroot
			+ "FriendManage.aspx";
	private static final String url_subgroup = webroot + "GroupManage.aspx";
	private static final String url_getetGroupList = webroot
			+ "GetGroupList.aspx";
	private static final String url_chatQQ = webroot + "SendMessage.aspx";
	private static final String url_changeNickName = webroot
			+ "ChangeNickName.aspx";
	private static final String url_moveGroup = webroot + "MoveGroup.aspx";// 移动分组
	private static final String url_groupList = webroot + "RoomList.aspx";// 群列表获取
	private static final String url_joingroup = webroot + "RoomManage.aspx";// 加群
	private static final String url_setOnlineState = webroot
			+ "SetOnlineStat.aspx";
	private static final String url_getUserInfo = webroot + "GetUserInfo.aspx";
	private static final String url_getRoomMember = webroot
			+ "RoomMemberList.aspx";
	private static final String url_sendRoomMsg = webroot
			+ "SendRoomMessage.aspx";

	/**
	 * Two delivery channels: getData receives whatever each method chooses (a parsed list, a
	 * QQUserInfo, a raw XmlDom, the strings "onSuccess" or "onFail", or null), while params
	 * receives the raw XmlDom and is called only by friendManage, subGroup and changeNickName.
	 * Implementers should check the runtime type of the getData argument.
	 */
	public interface XmlCallback {
		public void getData(Object data);

		public void params(XmlDom data);
	}

	/**
	 * 加好友
	 */
	public static void friendManage(Context context, String FriendUserName,
			String FriendNickName, String GroupId, String inviteMessage,
			int operate, boolean isCache, final XmlCallback callback) {

		// The fingerprint covers LoginUser and FriendUserName joined with no separator, e.g.
		// "alice" and "bob" give getFingerPrint("alicebob"); every friend-scoped call below uses
		// the same scheme.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("NickName", Setting.LoginNick);
		params.put("FriendUserName", FriendUserName);
		params.put("FriendNickName", FriendNickName);
		params.put("GroupId", GroupId);
		params.put("Operate", operate);// 1-添加2-删除3-请求4-审批
		params.put("InviteMessage", inviteMessage);
		// All fields travel in the query string; a successful non-null response is passed on
		// through params, but a failure arrives through getData as "onFail", so callers must
		// listen on both channels.
		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_friendmanage,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {
					}

					@Override
					public void onSuccess(XmlDom xml, String url) {
						// A null document on success produces no callback at all.
						if (xml != null) {
							if (callback != null) {
								callback.params(xml);
							}
							
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback!=null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 创建/删除/重命名分组
	 */
	public static void subGroup(Context context, String GroupId,
			String GroupName, int Operate, boolean isCache,
			final XmlCallback callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		// Only LoginUser is fingerprinted here, unlike the friend-scoped calls that append a
		// friend name.
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser));
		params.put("UserName", Setting.LoginUser);

		params.put("GroupId", GroupId);
		params.put("GroupName", GroupName);
		params.put("Operate", Operate);
		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_subgroup,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {
						if (xml != null) {
							// 根据 success 节点判断成功失败
							String result = xml.text("success");

							if (callback != null
									&& result != null
									&& !"2".equals(result)) {
								// getData gets the success text first, then params gets the whole
								// document, so a caller that reacts to both sees them in that
								// order.
								callback.getData(result);
								callback.params(xml);
							}
						}

					}

					// Failures are not reported to the callback for this call.
					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

	/**
	 * 发送消息（包括文字，图片，视频，文件）
	 * 
	 * 
	 */
	public static void sendMessage(Context context, String FriendUserName,
			String msg, File file, boolean isCache,
			final XmlCallback callback) {

		// Message is added only when msg is non-empty, and File only when file is non-null, so a
		// call with neither still sends just the identity fields.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			params.put("File", file);
		}
		// The map goes in as the third argument instead of into the query string, which is what
		// lets it carry the File object.
		NetworkUtils.goNetWork(context, url_chatQQ, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					// The response body is not inspected; any success from NetworkUtils, including
					// a null document, is reported as "onSuccess".
					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 发送图片消息
	 * 
	 * 
	 */
	public static void sendImageMessage(Context context,
			String FriendUserName, String msg, File file, boolean isCache,
			final XmlCallback callback) {

		// Same request as sendMessage except the file travels under the key "Image" instead of
		// "File".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			params.put("Image", file);// 图片
		}
		NetworkUtils.goNetWork(context, url_chatQQ, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 发送文件
	 * 
	 */
	public static void sendFileMessage(Context context, String FriendUserName,
			String msg, File file, boolean isCache,
			final XmlCallback callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			// Attachments here use the key "file_file", distinct from "File" in sendMessage and
			// "Image" in sendImageMessage.
			params.put("file_file", file);
		}
		NetworkUtils.goNetWork(context, url_chatQQ, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 发送视频
	 */
	public static void sendVideo(Context context, String FriendUserName,
			File file, boolean isCache, final XmlCallback callback) {

		// Unlike the other friend send calls, there is no msg argument, so only the identity
		// fields and the "video" part are sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);

		if (file != null) {
			params.put("video", file);
		}
		NetworkUtils.goNetWork(context, url_chatQQ, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 发送视频
	 */
	public static void sendVideoMessage(Context context, String FriendUserName,
			String msg, File file, boolean isCache,
			final XmlCallback callback) {

		// Builds exactly the same map as sendMessage, keys included; only the method name differs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser
				+ FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			params.put("File", file);
		}
		NetworkUtils.goNetWork(context, url_chatQQ, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 发送群消息（包括文字，图片，视频，文件）
	 */
	public static void sendRoomMessage(Context context, String msg, File file,
			String roomId, boolean isCache, final XmlCallback callback) {
		// Room sends fingerprint LoginUser joined with roomId, e.g. "alice" and "r42" give
		// "alicer42", and also include NickName, which the friend send calls omit.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + roomId));
		params.put("UserName", Setting.LoginUser);
		params.put("NickName", Setting.LoginNick);
		params.put("RoomId", roomId);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			params.put("File", file);
		}
		// Posts to url_sendRoomMsg rather than url_chatQQ; the callback contract ("onSuccess" or
		// "onFail") matches the friend sends.
		NetworkUtils.goNetWork(context, url_sendRoomMsg, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});
	}

	/**
	 * 发送图片群消息
	 */
	public static void sendRoomImageMessage(Context context, String msg,
			File file, String roomId, boolean isCache,
			final XmlCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + roomId));
		params.put("UserName", Setting.LoginUser);
		params.put("NickName", Setting.LoginNick);
		params.put("RoomId", roomId);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			// Unlike sendImageMessage, the room image variant uses the plain "File" key, so it
			// builds the same map as sendRoomMessage.
			params.put("File", file);// 图片
		}
		NetworkUtils.goNetWork(context, url_sendRoomMsg, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});
	}

	/**
	 * 发送文件群消息
	 */
	public static void sendRoomFileMessage(Context context, String msg,
			File file, String roomId, boolean isCache,
			final XmlCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + roomId));
		params.put("UserName", Setting.LoginUser);
		params.put("NickName", Setting.LoginNick);
		params.put("RoomId", roomId);
		if (!TextUtils.isEmpty(msg)) {
			params.put("Message", msg);
		}
		if (file != null) {
			// Room file uploads reuse the "file_file" key from sendFileMessage.
			params.put("file_file", file);
		}
		NetworkUtils.goNetWork(context, url_sendRoomMsg, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});
	}

	/**
	 * 发送视频群消息
	 */
	public static void sendRoomVideo(Context context, File file, String roomId,
			boolean isCache, final XmlCallback callback) {
		// Sends no message text, only identity fields and an optional "video" part.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + roomId));
		params.put("UserName", Setting.LoginUser);
		params.put("NickName", Setting.LoginNick);
		params.put("RoomId", roomId);

		if (file != null) {
			params.put("video", file);
		}
		NetworkUtils.goNetWork(context, url_sendRoomMsg, params, XmlDom.class,
				isCache, new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (callback != null) {
							callback.getData("onSuccess");
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});
	}

	/**
	 * 分组成员查看
	 */
	public static void getGroupList(Context context, int isShowOnline,
			boolean isCache, final XmlCallback callback) {

		// IsShowOnline is passed through unchanged as an int in the query string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser));
		params.put("UserName", Setting.LoginUser);
		params.put("IsShowOnline", isShowOnline);// 0-不显示在线状态，1-显示在线状态

		NetworkUtils.goNetWork(context, NetworkUtils.getURL(
				url_getetGroupList, params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					// Turns the response into one QQGroupListInfo per Group element; if there are
					// no Group elements the callback still gets an empty list, not null.
					@Override
					public void onSuccess(XmlDom xml, String url) {
						if (xml != null) {
							List<QQGroupListInfo> groupListInfos = new ArrayList<QQGroupListInfo>();
							if (groupListInfos != null) {
								List<XmlDom> xmlList = xml.tags("Group");

								if (xmlList != null && xmlList.size() > 0) {
									for (int i = 0; i < xmlList.size(); i++) {
										XmlDom group = xmlList.get(i);
										// GroupName and GroupId are read as child text of each
										// Group; the second constructor argument is always the
										// empty string.
										String groupName = group.text("GroupName");
										String groupID = group.text("GroupId");
										// Members are looked up inside the current Group element,
										// so each group's user list holds only its own members.
										List<XmlDom> memberList = group
												.tags("Member");
										List<QQUserInfo> userInfoList = new ArrayList<QQUserInfo>();
										if (memberList != null
												&& memberList.size() > 0) {
											for (int j = 0; j < memberList
													.size(); j++) {
												XmlDom member = memberList
														.get(j);
												QQUserInfo user = new QQUserInfo();
												user.setUserName(member
														.text("UserName"));
												// Both title and nick name come from the same
												// NickName node.
												user.setTitle(member
														.text("NickName"));
												user.setNickName(member
														.text("NickName"));
												user.setSex(member.text("Sex"));
												// Setting.DealNull is applied before lowercasing, so
												// the match is case-insensitive: "True" and "TRUE"
												// both set the flag, any other text clears it.
												user.setIsGoden(Setting
														.DealNull(
																member.text("IsGolden"))
														.toLowerCase(
																Locale.getDefault())
														.equals("true"));
												user.setIcon(member
														.text("Icon"));
												// A missing or non-numeric Status makes parseInt
												// throw; the exception is swallowed and the user
												// keeps QQUserInfo's default status while the loop
												// continues.
												try {
													user.setStatus(Integer.parseInt(member
															.text("Status")));
												} catch (Exception e) {
												}
												userInfoList.add(user);
											}
										}
										// The group is added even when it has no members, carrying
										// an empty user list.
										QQGroupListInfo groupInfo = new QQGroupListInfo(
												groupName, "", userInfoList,
												groupID);
										groupListInfos.add(groupInfo);

									}

								}
							}

							if (callback != null) {
								callback.getData(groupListInfos);
							}
						}

					}

					// Failures never reach the callback, so a caller waiting for the list gets
					// nothing.
					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});
	}

	/**
	 * 修改好友昵称
	 * 
	 * 
	 */
	public static void changeNickName(Context context, String FriendUserName,
			String nickName, boolean isCache, final XmlCallback callback) {

		// Fingerprinted over LoginUser plus FriendUserName; NickName here is the new nick for the
		// friend, not the login user's own nick.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		params.put("NickName", nickName);

		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_changeNickName,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						// Only the params channel is used; failure is silent.
						if (xml != null && callback != null) {
							callback.params(xml);
						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

	/**
	 * 移动分组
	 * 
	 * 
	 */
	public static void moveGroup(Context context, String FriendUserName,
			String OriginGroupId, String CurrentGroupId, boolean isCache,
			final XmlCallback callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		// Same fingerprint scheme as other friend calls; both source and target group ids go into
		// the query string.
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser + FriendUserName));
		params.put("UserName", Setting.LoginUser);
		params.put("FriendUserName", FriendUserName);
		params.put("OriginGroupId", OriginGroupId);
		params.put("CurrentGroupId", CurrentGroupId);

		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_moveGroup,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

	/**
	 * 群列表查看
	 * 
	 * 
	 */
	public static void getRoomList(Context context, int isHosted,
			boolean isCache, final XmlCallback callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser));
		params.put("UserName", Setting.LoginUser);
		// isHosted is forwarded unchanged.
		params.put("IsHosted", isHosted);// 0-全部，1.-创建群，2-加入群

		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_groupList,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						// Each Room element becomes a QQGroupListInfo built with the no-argument
						// constructor and setters, rather than the four-argument constructor used
						// in getGroupList.
						if (xml != null) {
							List<QQGroupListInfo> groupListInfos = new ArrayList<QQGroupListInfo>();
							List<XmlDom> xmlList = xml.tags("Room");
							for (int i = 0; i < xmlList.size(); i++) {
								XmlDom group = xmlList.get(i);
								String groupName = group.text("RoomName");
								String groupID = group.text("RoomId");
								String memo = group.text("RoomMemo");
								String IsHosted = group.text("IsHosted");

								QQGroupListInfo groupInfo = new QQGroupListInfo();
								groupInfo.setTitle(groupName);
								groupInfo.setGroupID(groupID);
								// The room memo text is stored in the nearest-message field, and
								// IsHosted is kept as its raw string.
								groupInfo.setNearestMsg(memo);
								groupInfo.setIsHosted(IsHosted);
								groupListInfos.add(groupInfo);

							}
							if (callback != null) {
								callback.getData(groupListInfos);
							}

						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {
						// Unlike getGroupList, failures here are reported as "onFail".
						if (callback != null) {
							callback.getData("onFail");
						}

					}
				});

	}

	/**
	 * 群成员查看
	 * 
	 * 
	 */
	public static void getRoomMemberList(Context context, String roomID,
			int isShowOnline, int page, int pageSize, boolean isCache,
			final XmlCallback callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		// Fingerprint covers LoginUser joined with roomID; page and pageSize are passed to the
		// server as given, with no range check.
		params.put("FingerPrint",
				UserInfo.getFingerPrint((Setting.LoginUser + roomID)));
		params.put("UserName", Setting.LoginUser);
		params.put("RoomId", roomID);
		params.put("IsShowOnline", isShowOnline);// 0-不显示在线状态，1-显示在线状态
		params.put("Page", page);
		params.put("PageSize", pageSize);
		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_getRoomMember,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {
						// onStop calls getData(null) as its own event, apart from success or
						// failure, so a caller must tell a null argument apart from the member
						// list.
						if (callback != null) {
							callback.getData(null);
						}
					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						if (xml != null) {
							// Members are read as Member elements directly under the root, with no
							// group level as in getGroupList.
							List<XmlDom> memberList = xml.tags("Member");

							List<QQUserInfo> userInfoList = new ArrayList<QQUserInfo>();
							if (memberList != null && memberList.size() > 0) {
								for (int j = 0; j < memberList.size(); j++) {
									XmlDom member = memberList.get(j);
									QQUserInfo user = new QQUserInfo();
									user.setUserName(member.text("UserName"));
									user.setTitle(member.text("NickName"));
									user.setNickName(member.text("NickName"));
									user.setSex(member.text("Sex"));
									// Case-insensitive match on IsGolden, same as in getGroupList.
									user.setIsGoden(Setting.DealNull(member.text("IsGolden"))
											.toLowerCase().equals("true"));

									// A missing or non-numeric Status is skipped and the member is
									// still added with the default status.
									try {
										user.setStatus(Integer.parseInt(member
												.text("Status")));
									} catch (Exception e) {
									}
									userInfoList.add(user);
								}
							}

							// An empty list is delivered when no Member elements are present.
							if (callback != null) {
								callback.getData(userInfoList);
							}

						}
					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

	/**
	 * 管理加群请求/申请加群/退群/删除群 flag代表操作 flag-0是删群，1-退群，2-加群，3-通过请求，4拒绝请求
	 * 
	 * 
	 */
	public static void RoomManager(Context context, int flag, String RoomId,
			boolean isCache, final XmlCallback callback) {

		// Only LoginUser is fingerprinted, even though the call targets a specific room.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",
				UserInfo.getFingerPrint(Setting.LoginUser));
		params.put("UserName", Setting.LoginUser);
		params.put("Flag", flag);
		params.put("RoomId", RoomId);// 管理哪个群
		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_joingroup,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {

						// The raw document goes to getData, so the caller must read the outcome
						// from the XML itself.
						if (xml != null) {

							if (callback != null) {
								callback.getData(xml);
							}

						}

					}

					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

	/**
	 * 设置在线状态
	 */

	public static void setOnlineState(final Context context, int status,
			boolean isCache, final XmlCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Nothing happens unless the user is logged in and Setting.IsShowQQ is set; in that case
		// no request is sent and no callback fires.
		if (Setting.IsLogin() && Setting.IsShowQQ) {
			params.put("FingerPrint",
					UserInfo.getFingerPrint(Setting.LoginUser));
			params.put("UserName", Setting.LoginUser);
			params.put("Status", status);// 0-QQ离线 ，1-QQ在线
			// Set to true before the request is sent, regardless of the requested status value or
			// of how the request ends.
			Launcher.getInstance(context).setQQStatus(true);
			NetworkUtils.goNetWork(context, NetworkUtils.getURL(
					url_setOnlineState, params), null, XmlDom.class, isCache,
					new NetworkResult<XmlDom>() {

						@Override
						public void onStart(String url) {

						}

						@Override
						public void onStop(String url) {

						}

						@Override
						public void onSuccess(XmlDom xml, String url) {
							if (xml != null) {
								if (callback != null) {
									// The raw response goes to getData; on failure the same
									// channel receives "onFail".
									callback.getData(xml);
								}

							}

						}

						@Override
						public void onFail(NetworkFialEnum nenum,
								String message, String url) {
							if (callback != null) {
								callback.getData("onFail");
							}

						}
					});
		}

	}

	/**
	 * 获取getUserInfo
	 */
	public static void getUserInfo(Context context, final String username,
			boolean isCache, final XmlCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the username argument, not Setting.LoginUser, both as the query value and as the
		// sole fingerprint input, so it can look up any user.
		params.put("FingerPrint", UserInfo.getFingerPrint(username));
		params.put("UserName", username);
		NetworkUtils.goNetWork(context, NetworkUtils.getURL(url_getUserInfo,
				params), null, XmlDom.class, isCache,
				new NetworkResult<XmlDom>() {

					@Override
					public void onStart(String url) {

					}

					@Override
					public void onStop(String url) {

					}

					@Override
					public void onSuccess(XmlDom xml, String url) {
						if (xml != null) {
							// Builds a QQUserInfo from top-level nodes of the response; the user
							// name comes from the argument, not from the XML.
							QQUserInfo userInfo = new QQUserInfo();
							userInfo.setUserName(username);
							userInfo.setNickName(xml.text("NickName"));
							userInfo.setSex(xml.text("Sex"));

							// Age is parsed only when its text is non-empty; otherwise the age
							// stays at QQUserInfo's default.
							if (!TextUtils.isEmpty(xml.text("Age"))) {
								userInfo.setAge(Integer.parseInt(xml
										.text("Age")));
							}

							userInfo.setRegion(xml.text("Region"));

							userInfo.setIcon(xml.text("Icon"));

							if (callback != null) {
								callback.getData(userInfo);
							}
						}

					}

					// Failures never reach the callback.
					@Override
					public void onFail(NetworkFialEnum nenum, String message,
							String url) {

					}
				});

	}

}
