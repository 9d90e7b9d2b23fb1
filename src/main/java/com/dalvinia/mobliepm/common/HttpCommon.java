/*
 * Wraps one shared AsyncHttpClient so that each backend call becomes a POST to HOST plus a module
 * path, with the current sid added as a query parameter. Call init first. It stores the Context
 * that post and its toast read, attaches the application's cookie store, and gives the client a
 * single-thread executor so requests run one after another. Most nested module classes, such as
 * User, Task and DayOff, only build a JSONObject of fields and hand it to post. post turns the
 * server's reply into ResponseHandler callbacks: onSuccess when the body's succ flag is true,
 * onError otherwise. duplicateCookiesToWebkit copies the same cookies into the WebView cookie
 * manager so web pages are sent the session too.
 */
package com.dalvinia.mobliepm.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.login.LoginActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommon {

	private static final String TAG = "HttpCommon";

	/**
	 * post compares a failed reply's code field with the session and sid values below to decide
	 * whether to send the user back to the login screen.
	 */
	private static final int ERROR_CODE_NO_COMPETENCE = -1;
	private static final int ERROR_CODE_SESSION_TIMEOUT = -2;
	private static final int ERROR_CODE_SID_TIMEOUT = -3;

	/**
	 * Server base address comes from the pm.server system property when it is set, or else a
	 * built-in default. It is read once when the class loads, so setting the property later
	 * changes neither HOST nor any module URI.
	 */
	public static final String IP = System.getProperty("pm.server", "http://pm-server.example:9002");

	/**
	 * Every module's URI_MODULE is built from this prefix; for example, login becomes HOST +
	 * "user/" + "login.do".
	 */
	public static final String HOST = IP + "/mobilepm/";

	/**
	 * Codes handed to ResponseHandler.onError. ERROR_CODE_DATA is used when the server answered
	 * with succ not true, or when an upload file is missing. ERROR_CODE_NETWORK is used when the
	 * HTTP request itself failed.
	 */
	public static final int ERROR_CODE_DATA = -2000;// 数据出错
	public static final int ERROR_CODE_NETWORK = -1000;// 网络出错

	/**
	 * Set by init and read by post, both as the client.post argument and for the expired-session
	 * toast; it stays null until init runs.
	 */
	private static Context context = null;
	// 创建一个异步请求客户端，用来管理请求
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Must run before the first request. The cookie store is attached only when PMApplication
	 * already holds one; otherwise the client's store is left unchanged. Each request times out
	 * after 20000 ms.
	 */
	public static void init(Context context) {
		HttpCommon.context = context;
		if (PMApplication.mCookieStore != null) {
			client.setCookieStore(PMApplication.mCookieStore);
		}
		client.setTimeout(20000);
		// Zero retries with a 1000 ms gap means a failed POST is reported at once and not sent
		// again. This matters for calls that change server state, such as sign-in or applying for
		// leave.
		client.setMaxRetriesAndTimeout(0, 1000);
		// The client keeps one HttpContext for all its requests, so two running at once can take
		// each other's connection ("Connection has been shut down"): run them one at a time.
		client.setThreadPool(Executors.newSingleThreadExecutor());
	}

	/**
	 * Copies matching cookies from PMApplication.mCookieStore into the WebView CookieManager,
	 * keyed by the scheme, host and port of url. It does nothing when the store is null; a
	 * malformed url only prints a stack trace and copies nothing.
	 */
	public static void duplicateCookiesToWebkit(String url) {
		List<Cookie> cookies;

		if (PMApplication.mCookieStore != null) {
			try {
				URI uri = new URI(url);
				// The origin key is the scheme, "://", the host, and ":" plus the port only when
				// the URL names one. getPort() returns -1 otherwise, which leaves the port part
				// empty.
				String url0 = uri.getScheme() + "://" + uri.getHost()
						+ ((uri.getPort() == -1) ? "" : (":" + uri.getPort()));
				Log.d("cookies", url0);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				// Session cookies already in the WebView are removed first, so cookies from an
				// earlier login do not sit next to the ones copied below.
				cookieManager.removeSessionCookie();

				cookies = PMApplication.mCookieStore.getCookies();

				for (Cookie cookie : cookies) {
					String domain = cookie.getDomain();
					// A cookie is copied when its domain contains the host, or when the host ends
					// with the domain. For example, domain ".corp.test" matches host
					// "pm.corp.test" by the second test. Cookies with no domain are skipped.
					if (domain != null && (domain.contains(uri.getHost()) || uri.getHost().endsWith(domain))) {
						String cookieStr = CookietoString(cookie);
						Log.d("cookies", cookieStr);
						cookieManager.setCookie(url0, cookieStr);
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds name="value" followed by quoted ;$Path, ;$Domain and ;$Port attributes. For example,
	 * name sid, value x and path / give sid="x";$Path="/" when domain and ports are absent. Only
	 * the first port in the array is written.
	 */
	private static String CookietoString(Cookie item) {
		StringBuilder sb = new StringBuilder();
		sb.append(item.getName()).append("=").append("\"")
				.append(item.getValue()).append("\"");
		appendAttribute(sb, "Path", item.getPath());
		appendAttribute(sb, "Domain", item.getDomain());
		final int[] ps = item.getPorts();
		if (ps != null && ps.length > 0) {
			appendAttribute(sb, "Port", ps[0] + "");
		}

		return sb.toString();
	}

	private static void appendAttribute(StringBuilder sb, String name,
			String value) {
		// A null value adds nothing, so an absent cookie attribute leaves no empty pair in the
		// string.
		if (value != null && sb != null) {
			sb.append(";$");
			sb.append(name);
			sb.append("=\"");
			sb.append(value);
			sb.append("\"");
		}
	}

	/**
	 * Callback contract for every request in this class, and only onSuccess has to be written. The
	 * default onError drops the code and passes the message to onFailure, so a handler that
	 * overrides just onFailure still sees errors. Overriding onError means onFailure is not
	 * reached unless the override calls it. onProgress is called only by postUpload.
	 */
	public static abstract class ResponseHandler {
		public abstract void onSuccess(JSONObject response);

		public void onFailure(String responseString) {
		}

		public void onError(int code, String msg) {
			onFailure(msg);
		}

		public void onProgress(long writeSize, long totalSize) {
		};
	}

	/**
	 * Sends multipart params with the sid added to uri. It does not check the succ flag or the
	 * session codes the way post does. Any reply the client counts as a success goes to onSuccess.
	 * Failures go to onError with ERROR_CODE_NETWORK and the body text, or a fixed network message
	 * when there is no body.
	 */
	public static void postUpload(String uri, final ResponseHandler responseHandler,
			RequestParams ps) {
		// uri must not already carry a query string, because the sid is always joined with '?'. A
		// null LoginInfo.curSid is formatted as the text null.
		uri = String.format("%s?sid=%s", uri, LoginInfo.curSid);
		Log.d(TAG, "HttpCommon >>>>> uri:\t" + uri);
		Log.d(TAG, "HttpCommon >>>>> ps:\t" + ps);
		
		client.post(uri, ps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseHandler != null) {
					JSONObject json = null;
					if (responseBody != null) {
						Log.d(TAG, "HttpCommon <<<<< success:\t" + new String(responseBody));
						try {
							json = new JSONObject(new String(responseBody));							
						} catch (JSONException e) {
							// 解析失败时以 null 回调一次
						}
					}
					// The handler's onSuccess must accept null here: it gets null when the body is
					// missing or is not a JSON object.
					responseHandler.onSuccess(json);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseHandler != null) {
					String msg = responseBody != null ? new String(responseBody) : "请检查网络";
					Log.d(TAG, "HttpCommon <<<<< failure:\t" + msg);
					responseHandler.onError(ERROR_CODE_NETWORK, msg);
				}
			}
			
			@Override
			public void onProgress(long progress, long size) {
				if (responseHandler != null) {
					responseHandler.onProgress(progress, size);
				}
			}
		});
	}
	
	/**
	 * Core path for the module calls. It sends ps as a UTF-8 JSON body, or {} when ps is null,
	 * with content type application/json, and returns the RequestHandle so the caller can cancel.
	 * If the body cannot be built, it returns null, sends nothing and never calls the handler.
	 */
	public static RequestHandle post(String uri, JSONObject ps,
			final ResponseHandler responseHandler) {
		uri = String.format("%s?sid=%s", uri, LoginInfo.curSid);
		StringEntity entity = null;
		String postParams = "{}";
		if (ps != null) {
			postParams = ps.toString();
		}

		Log.d(TAG, "HttpCommon >>>>> uri:\t" + uri);
		// 含密码的参数不写入日志
		Log.d(TAG, "HttpCommon >>>>> ps:\t"
				+ ((ps != null && ps.has("password")) ? "{...}" : postParams));
		try {
			entity = new StringEntity(postParams, "utf-8");
		} catch (Exception e) {

		}
		// No request is sent on this path, so a caller waiting on the handler gets no callback and
		// must check the returned null instead.
		if (entity == null) {
			Log.d(TAG, "HttpCommon <<<<< error:\t" + "参数解析错误！");
			return null;
		}
		return client.post(HttpCommon.context, uri, entity,
				"application/json", new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, "HttpCommon <<<<< success:\t" + response.toString());
						if (responseHandler != null) {
							// optBoolean treats a missing succ as false, so a reply without the
							// flag counts as a failure. For example, {"succ":false,"code":-2}
							// first calls onError with ERROR_CODE_DATA and the generic message,
							// then shows the toast and calls reLogin. The server's own code is not
							// passed to onError.
							if (response.optBoolean("succ")) {
								responseHandler.onSuccess(response);
							} else {
								responseHandler.onError(ERROR_CODE_DATA,
										"操作失败，请重新再试");
								// The session check sits inside the handler null test, so a
								// request posted with a null handler never triggers reLogin,
								// whatever code comes back.
								int code = response.optInt("code");
								if (code == ERROR_CODE_SESSION_TIMEOUT
										|| code == ERROR_CODE_SID_TIMEOUT) {
									Toast.makeText(context, "账号失效，请重新登录", Toast.LENGTH_SHORT).show();
									LoginActivity.reLogin();
								}
							}
						}
					}

					// Reached when the body could not be taken as a JSON object, for example plain
					// text. The raw text becomes the message, and without a handler the library's
					// default handling runs instead.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.d(TAG, "HttpCommon <<<<< failure:\t" + responseString);
						if (responseHandler != null) {
							responseHandler.onError(ERROR_CODE_NETWORK,
									responseString);
						} else {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}
					}

					// Reached for a failed request whose error body was JSON, or with a null
					// errorResponse when there was no body. The body is not read; the handler
					// always gets ERROR_CODE_NETWORK with a fixed network message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (responseHandler != null) {
							responseHandler.onError(ERROR_CODE_NETWORK,
									"请检查网络");
						}
					}
				});
	}

	/**
	 * Display pair for a status, a color int and a label. Each module's statusInfos map holds
	 * these, keyed by that module's status constants.
	 */
	public static class StatusInfo {
		public int color;
		public String title;

		public StatusInfo(int color, String title) {
			this.color = color;
			this.title = title;
		}
	}

	// 用户相关请求
	public static class User {

		public static final int PERSON_ROLE_NORMAL = 1;// 普通人员
		public static final int PERSON_ROLE_SALE = 2;// 销售人员

		private static final String URI_MODULE = HOST + "user/";
		private static final String URI_USER_LOGIN = URI_MODULE + "login.do";
		private static final String URI_USER_ADDTOKEN = URI_MODULE
				+ "addtoken.do";
		private static final String URI_USER_SEARCH = URI_MODULE + "searchuser.do";
		private static final String URI_USER_LEAVE_ENTITLEMENT_DAYS = URI_MODULE
				+ "getvocation.do";
		private static final String URI_FETCH_STATISTICALS = URI_MODULE
				+ "statisticalinfo.do";
		private static final String URI_MODIFY_PASSWORD = URI_MODULE
				+ "changepassword.do";
		private static final String URI_FIND_SEAL_APPROVERS = URI_MODULE
				+ "findSealApprovers.do";
		private static final String URI_MODIFY_HEADER = URI_MODULE
				+ "modifyHeader.do";
		private static final String URI_GET_CONTACTS = URI_MODULE
				+ "getContacts.do";

		/**
		 * 用户登录
		 * 
		 * @param userName
		 * @param passWord
		 * @param responseHandler
		 */
		public static void userLogin(String userName, String passWord,
				final ResponseHandler responseHandler) {
			// post already filters on succ, so onSuccess here only runs for accepted logins. The
			// key must stay exactly "password" for post to mask the body in the log. If building
			// the JSON fails, nothing is sent and the caller's handler is never called.
			try {
				JSONObject ps = new JSONObject();
				ps.put("username", userName);
				ps.put("password", passWord);
				post(URI_USER_LOGIN, ps, new ResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						if (responseHandler != null) {
							responseHandler.onSuccess(response);
						}
						// Utility.getLoginInfo is read only after the caller's onSuccess has
						// returned, and addToken runs only when it returns non-null. A failed
						// login skips this step because it ends in onError.
						LoginInfo userInfo = Utility.getLoginInfo();
						if (userInfo != null) {
							// 上传推送token
							userInfo.addToken();
						}					
					}

					@Override
					public void onError(int code, String msg) {
						if (responseHandler != null) {
							responseHandler.onError(code, msg);
						}
					}
				});
			} catch (JSONException e) {

			}
		}

		/**
		 * 上传用户推送token
		 * 
		 * @param userId
		 * @param token
		 * @param responseHandler
		 */
		public static void addtoken(int userId, String token,
				ResponseHandler responseHandler) {
			// Registers token for userId, with device always set to "Android". If building the
			// JSON fails, nothing is sent and the handler is not called.
			try {
				JSONObject ps = new JSONObject();
				ps.put("userid", userId);
				ps.put("token", token);
				ps.put("device", "Android");
				post(URI_USER_ADDTOKEN, ps, responseHandler);
			} catch (JSONException e) {

			}
		}
		
		/**
		 * Utility.optPut throws no checked exception, so the request is always sent, with or
		 * without headerId in the body.
		 */
		public static void modifyHeader(int headerId, ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			Utility.optPut(ps, "headerId", headerId);
			post(URI_MODIFY_HEADER, ps, responseHandler);
		}

		/**
		 * 查询用户
		 * 
		 * @param keyword
		 * @param pagesize
		 * @param currentpage
		 * @param responseHandler
		 */
		public static void searchUser(final String keyword, int pagesize,
				int currentpage, final ResponseHandler responseHandler) {
			// When keyword is null or empty, a reply with succ true also sends an ordered
			// broadcast with a fixed action before the caller's handler runs. The broadcast
			// carries succ true and the searcheduserlist array as JSON text. The inner handler
			// overrides onFailure but not onError, so errors reach the caller through onFailure
			// only, with the message but without the code.
			try {
				JSONObject ps = new JSONObject();
				ps.put("keyword", keyword);
				ps.put("pagesize", pagesize);
				ps.put("currentpage", currentpage);
				post(URI_USER_SEARCH, ps, new ResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						if (TextUtils.isEmpty(keyword)) {
							if (response.optBoolean("succ", false)) {
								JSONArray us = response.optJSONArray("searcheduserlist");
								// The broadcast is skipped when the reply has no searcheduserlist
								// array, but the caller's onSuccess still runs below.
								if (us != null) {
									Intent res = new Intent("com.easemob.chatuidemo.msg.userlist.response.mpm");
									res.putExtra("succ", true);
									res.putExtra("users", us.toString());
									PMApplication.getInstance().sendOrderedBroadcast(res, null);
								}
							}
						}
						if (responseHandler != null) {
							responseHandler.onSuccess(response);
						}
					}

					@Override
					public void onFailure(String responseString) {
						if (responseHandler != null) {
							responseHandler.onFailure(responseString);
						}
					}
				});
			} catch (JSONException e) {

			}
		}

		/**
		 * 查询用户假期数
		 * 
		 * @param responseHandler
		 */
		public static void searchUserLeaveEntitlement(
				final ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			post(URI_USER_LEAVE_ENTITLEMENT_DAYS, ps, responseHandler);
		}

		/**
		 * 获取统计信息
		 * 
		 * @param responseHandler
		 */
		public static void fetchStatistical(final ResponseHandler responseHandler) {
			post(URI_FETCH_STATISTICALS, new JSONObject(), responseHandler);
		}

		/**
		 * 修该用户密码
		 * 
		 * @param parameter
		 */
		public static void modifyPassword(JSONObject parameter,
				ResponseHandler responseHandler) {
			post(URI_MODIFY_PASSWORD, parameter, responseHandler);
		}

		/**
		 * 查询盖章审批人
		 * 
		 * @param responseHandler
		 */
		public static void findSealApprovers(JSONObject parameter,
				ResponseHandler responseHandler) {
			post(URI_FIND_SEAL_APPROVERS, parameter, responseHandler);
		}
		
		public static void getContacts(ResponseHandler responseHandler) {
			// A null body is sent as {} by post.
			post(URI_GET_CONTACTS, null, responseHandler);
		}
	}

	/**
	 * Builds download URLs for the caller to load directly, and uploads files through postUpload
	 * instead of the JSON post.
	 */
	public static class Attachment {
		private static final String URI_MODULE = HOST + "attachment/";
		private static final String URI_DOWNLOAD_FILE_URL = URI_MODULE
				+ "downloadatt.do?attaId=%d";
		private static final String URI_UPLOAD_FILE_URL = URI_MODULE
				+ "uploadatt.do";

		private static final String TYPE_SMALL = "small";

		/**
		 * For example, attID 42 gives the download path with ?attaId=42, then &sid= and the sid.
		 * The sid comes from Utility.getLoginInfo(), not LoginInfo.curSid as in post, so login
		 * info must exist when these are called.
		 */
		public static String getDownLoadLargeURI(int attID) {
			return String.format(URI_DOWNLOAD_FILE_URL, attID) + "&sid="
					+ Utility.getLoginInfo().getSid();
		}

		public static String getDownLoadSmallURI(int attID) {
			return String.format(URI_DOWNLOAD_FILE_URL, attID) + "&type="
					+ TYPE_SMALL + "&sid=" + Utility.getLoginInfo().getSid();
		}

		/**
		 * All files go under the single form field attachments, with one file name made from
		 * Utility.getStringDate() plus ".jpg". A missing file calls onError with ERROR_CODE_DATA
		 * and returns before any request is made.
		 */
		public static void upLoadFile(ResponseHandler responseHandler,
				String... filePaths) {
			RequestParams params = new RequestParams();
			File[] fileList = new File[filePaths.length];
			try {
				for (int i = 0; i < filePaths.length; i++) {
					fileList[i] = new File(filePaths[i]);
				}
				params.put("attachments", fileList, "multipart/form-data",
						Utility.getStringDate() + ".jpg");
			} catch (FileNotFoundException e) {
				if (responseHandler != null) {
					responseHandler.onError(ERROR_CODE_DATA, "文件不存在");
				}
				return;
			}
			postUpload(URI_UPLOAD_FILE_URL, responseHandler, params);
		}
	}

	public static class Dictionary {
		
		private static final String URI_MODULE =  HOST + "dictionary/";
		private static final String URI_GET_DICTIONARY_DETAILS = URI_MODULE + "getdetails.do";
		private static final String URI_GET_APP_VERSION = URI_MODULE + "getappversion.do";

		public static void getDictionaryDetails(ResponseHandler responseHandler) {
			getDictionaryByType(responseHandler, "TASK_TYPE", "TASK_PRIORITY");
		}
		
		/**
		 * Sends the type names as a JSON array under codes. For example, getDictionaryDetails
		 * gives {"codes":["TASK_TYPE","TASK_PRIORITY"]}. A null or empty types returns without a
		 * request and without calling the handler.
		 */
		public static void getDictionaryByType(ResponseHandler responseHandler, String... types) {
			if (types == null || types.length == 0) {
				return;
			}
			final JSONObject ps = new JSONObject();
			JSONArray array = new JSONArray();
			for (String type : types) {
				array.put(type);				
			}
			Utility.optPut(ps, "codes", array);
			post(URI_GET_DICTIONARY_DETAILS, ps, responseHandler);			
		}
		
		/**
		 * Only builds the URL, with type=1 and the current sid, for the caller to fetch itself; no
		 * request is made here.
		 */
		public static String getAppVersionURI() {
			String url = String.format("%s?type=1&sid=%s", URI_GET_APP_VERSION, LoginInfo.curSid);
			return url;
		}
	}

	/**
	 * 合同相关请求
	 * 
	 */
	public static class Contract {
		private static final String URI_MODULE = HOST + "contract/";
		private static final String URI_FIND_CONTRACT_LIST_BY_USER_ID = URI_MODULE
				+ "findcontract.do";
		private static final String URI_FIND_CONTRACT_DETAIL_BY_ID = URI_MODULE
				+ "findcontractdetail.do";
		private static final String URI_FETCH_STATISTICS_INFO = URI_MODULE
				+ "getcontractstatistics.do";
		
		private static final String URI_FIND_OWNER_PROJECTS = URI_MODULE
				+ "getrelationalcontractlist.do";

		/**
		 * 根据用户id查询合同列表
		 * 
		 * @param userId
		 * @param responseHandler
		 */
		public static void findContractListByUserId(String userId,
				ResponseHandler responseHandler) {
			// userId is left out when the current permission is LEADER_CHECK_APP, so for that
			// permission the body is {}. A JSONException is logged and the request is still sent.
			JSONObject ps = new JSONObject();
			try {
				if (Utility.currentPermissonUse() != Common.PERMISSION.LEADER_CHECK_APP) {
					ps.put("userId", userId);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			findContractList(ps, responseHandler);
		}

		public static void findContractList(JSONObject ps,
				ResponseHandler responseHandler) {
			post(URI_FIND_CONTRACT_LIST_BY_USER_ID, ps, responseHandler);
		}

		public static void fetchStatisticsById(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FETCH_STATISTICS_INFO, parameter, responseHandler);
		}

		public static void findOwnerProject(ResponseHandler responseHandler) {
			JSONObject object = new JSONObject();
			// A page size of Integer.MAX_VALUE with page 1 asks for the whole list in a single
			// page.
			Utility.optPut(object, "pagesize", Integer.MAX_VALUE);
			Utility.optPut(object, "currentpage", 1);
			post(URI_FIND_OWNER_PROJECTS, object, responseHandler);
		}

	}

	/**
	 * 行政考勤部分
	 * 
	 */
	public static class Duty {
		private static final String URI_MODULE = HOST + "duty/";
		private static final String URI_SIGN_IN = URI_MODULE + "check.do";
		private static final String URI_QUERY_SIGN_IN_RECORD = URI_MODULE
				+ "getdutyrecord.do";
		private static final String URI_REMARK = URI_MODULE + "dutyRemark.do";
		private static final String URI_DELETE = URI_MODULE + "deleteDuty.do";

		/**
		 * This method and getDutyRecord post to the same getdutyrecord endpoint. This one sends a
		 * single dutyDate; getDutyRecord sends a startDate to endDate range with paging.
		 */
		public static void querySignInRecord(int userId, String date,
				ResponseHandler responseHandler) {
			try {
				JSONObject ps = new JSONObject();
				ps.put("userId", userId);
				ps.put("dutyDate", date);
				post(URI_QUERY_SIGN_IN_RECORD, ps, responseHandler);
			} catch (JSONException e) {

			}
		}

		public static void getDutyRecord(int userId, String startDate,
				String endDate, int pagesize, int currentpage,
				ResponseHandler responseHandler) {
			try {
				JSONObject ps = new JSONObject();
				ps.put("userId", userId);
				ps.put("startDate", startDate);
				ps.put("endDate", endDate);
				ps.put("pagesize", pagesize);
				ps.put("currentpage", currentpage);
				post(URI_QUERY_SIGN_IN_RECORD, ps, responseHandler);
			} catch (JSONException e) {

			}
		}

		/**
		 * type is always 1 here, sent together with the coordinates and the address text.
		 */
		public static void dutyIn(int userId, double lat, double lon,
				String addr, ResponseHandler responseHandler) {
			try {
				JSONObject ps = new JSONObject();
				ps.put("userId", userId);
				ps.put("type", 1);
				ps.put("lat", lat);
				ps.put("lon", lon);
				ps.put("address", addr);
				post(URI_SIGN_IN, ps, responseHandler);
			} catch (JSONException e) {

			}
		}

		public static void dutyRemark(int id, String remark,
				ResponseHandler responseHandler) {
			// post is called after the try, so the request goes out even if a put fails, carrying
			// whichever fields were set. deleteDuty below works the same way.
			final JSONObject ps = new JSONObject();
			try {
				ps.put("id", id);
				ps.put("remark", remark);
			} catch (JSONException e) {

			}
			post(URI_REMARK, ps, responseHandler);
		}

		public static void deleteDuty(int id, ResponseHandler responseHandler) {
			final JSONObject ps = new JSONObject();
			try {
				ps.put("id", id);
			} catch (JSONException e) {

			}
			post(URI_DELETE, ps, responseHandler);
		}

		/**
		 * Sends lat and lon as 0 with a type chosen by the caller and no address, to the same
		 * check endpoint as dutyIn.
		 */
		@Deprecated
		public static void signIn(int userId, int type,
				ResponseHandler responseHandler) {
			try {
				JSONObject ps = new JSONObject();
				ps.put("userId", userId);
				ps.put("type", type);
				ps.put("lat", 0);
				ps.put("lon", 0);
				post(URI_SIGN_IN, ps, responseHandler);
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * 目录相关的请求
	 * 
	 */
	public static class Directory {
		private static final String URI_MODULE = HOST + "directory/";
		private static final String URI_GET_CHILD = URI_MODULE
				+ "getchild.do";

		/**
		 * Requests one page of children under parentId; if building the JSON fails, nothing is
		 * sent and the handler is not called.
		 */
		public static void getChild(int parentId, int pagesize,
				int currentpage, ResponseHandler responseHandler) {
			try {
				JSONObject ps = new JSONObject();
				ps.put("parentId", parentId);
				ps.put("pagesize", pagesize);
				ps.put("currentpage", currentpage);
				post(URI_GET_CHILD, ps, responseHandler);
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * 任务相关请求
	 * 
	 */
	public static class Task {
		private static final String URI_MODULE = HOST + "task/";
		private static final String URI_FIND_TASK_BY_STATUS = URI_MODULE
				+ "findtask.do";
		private static final String URI_FIND_TASK_INFO = URI_MODULE
				+ "findtaskdetail.do";
		private static final String URI_UPDATE_FAVORITE = URI_MODULE
				+ "updatefavorite.do";
		private static final String URI_GET_TASK_SCORE_AND_STATUS = URI_MODULE
				+ "findtaskstatusandscore.do";
		private static final String URI_MODIFY_TASK_ACTION_SCORE = URI_MODULE
				+ "modifytaskscore.do";
		private static final String URI_MODIFY_TASK_ACTION_STATUS = URI_MODULE
				+ "modifytaskstatus.do";
		private static final String URI_MODIFY_TASK = URI_MODULE
				+ "modifytask.do";
		private static final String URI_ADD_TASK = URI_MODULE + "addtask.do";

		/**
		 * On a JSONException the stack trace is printed and findTask still runs with the fields
		 * set so far. The paging keys are sent as pagesize and currentpage.
		 */
		public static void findTaskByContractAndStatus(String contractId,
				String userId, int taskStatus, int pageSize, int currentPage,
				ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("contractId", contractId);
				ps.put("userId", userId);
				ps.put("taskStatus", taskStatus);
				ps.put("pagesize", pageSize);
				ps.put("currentpage", currentPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			findTask(ps, responseHandler);
		}

		public static void findTaskByUserAndStatus(String userId,
				int taskStatus, int pageSize, int currentPage,
				ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("userId", userId);
				ps.put("taskStatus", taskStatus);
				ps.put("pagesize", pageSize);
				ps.put("currentpage", currentPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			findTask(ps, responseHandler);
		}

		public static void findTask(JSONObject parameter,
				ResponseHandler responseHandler) {
			post(URI_FIND_TASK_BY_STATUS, parameter, responseHandler);
		}
		
		public static void modifyTask(JSONObject taskJson,
				ResponseHandler responseHandler) {
			post(URI_MODIFY_TASK, taskJson, responseHandler);
		}
		
		public static void addTask(JSONObject ps,
				ResponseHandler responseHandler) {
			post(URI_ADD_TASK, ps, responseHandler);
		}

		public static void findTaskDetail(int taskID,
				ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("taskId", taskID);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			post(URI_FIND_TASK_INFO, ps, responseHandler);
		}

		public static void updateFavorite(int taskID, int userID,
				int favorite, ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("taskId", taskID);
				ps.put("userId", userID);
				ps.put("favorite", favorite);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			post(URI_UPDATE_FAVORITE, ps, responseHandler);
		}

		/**
		 * This endpoint takes the lowercase keys taskid and userid, unlike findTaskDetail and
		 * updateFavorite, which send taskId and userId.
		 */
		public static void getTaskScoreAndStatus(int taskID, int userID,
				ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("taskid", taskID);
				ps.put("userid", userID);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			post(URI_GET_TASK_SCORE_AND_STATUS, ps, responseHandler);
		}

		public static void modifyTaskActionScore(JSONObject ps,
				ResponseHandler responseHandler) {
			post(URI_MODIFY_TASK_ACTION_SCORE, ps, responseHandler);
		}

		public static void modifyTaskActionStatus(JSONObject ps,
				ResponseHandler responseHandler) {
			post(URI_MODIFY_TASK_ACTION_STATUS, ps, responseHandler);
		}
	}

	/**
	 * 工作项相关请求
	 * 
	 */
	public static class Action {
		private static final String URI_MODULE = HOST + "action/";
		private static final String URI_WORK_LIST = URI_MODULE
				+ "findaction.do";
		private static final String URI_MODIFY_ACTION = URI_MODULE
				+ "modifyaction.do";
		private static final String URI_DELETE_ACTION = URI_MODULE
				+ "deleteaction.do";
		private static final String URI_ADD_ACTION = URI_MODULE
				+ "addaction.do";

		public static final int ACTION_STATUS_APPLIED_SUCCESS = 1;// 已通过
		public static final int ACTION_STATUS_APPLIED_FAILE = 2;// 未通过
		public static final int ACTION_STATUS_WAITE_APPLY = 0;// 待审核

		/**
		 * Double-brace HashMap subclass filled once at class load. Looking up a status with no
		 * entry returns null, so callers showing a label must handle that.
		 */
		public static final HashMap<Integer, StatusInfo> statusInfos = new HashMap<Integer, StatusInfo>() {
			{
				put(ACTION_STATUS_WAITE_APPLY, new StatusInfo(0xfff2ca00,
						"待审核"));
				put(ACTION_STATUS_APPLIED_SUCCESS, new StatusInfo(0xff58e600,
						"已通过"));
				put(ACTION_STATUS_APPLIED_FAILE, new StatusInfo(0xfffd597d,
						"未通过"));
			}
		};

		public static void fetchWorkList(JSONObject ps,
				final ResponseHandler responseHandler) {
			post(URI_WORK_LIST, ps, responseHandler);
		}

		/**
		 * Both findAction overloads and fetchWorkList post to the same findaction endpoint and
		 * differ only in the body. This one sends one actionId; the other sends taskId and userId
		 * with paging.
		 */
		public static void findAction(int actionId,
				ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("actionId", actionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post(URI_WORK_LIST, ps, responseHandler);
		}

		public static void findAction(int taskId, int userId, int pageSize,
				int currentPage, final ResponseHandler responseHandler) {
			JSONObject ps = new JSONObject();
			try {
				ps.put("taskId", taskId);
				ps.put("userId", userId);
				ps.put("pagesize", pageSize);
				ps.put("currentpage", currentPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post(URI_WORK_LIST, ps, responseHandler);
		}

		public static void modifyAction(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_MODIFY_ACTION, parameter, responseHandler);
		}

		public static void addAction(JSONObject ps, ResponseHandler responseHandler) {
			post(URI_ADD_ACTION, ps, responseHandler);
		}

		/**
		 * The action id is sent under the key "id", not "actionId" as in findAction.
		 */
		public static void deleteAction(int actionId,
				final ResponseHandler responseHandler) {
			JSONObject parameter = new JSONObject();
			Utility.optPut(parameter, "id", actionId);
			post(URI_DELETE_ACTION, parameter, responseHandler);

		}

	}

	/**
	 * 请假相关请求
	 * 
	 */
	public static class DayOff {
		private static final String URI_MODULE = HOST + "askforleave/";
		private static final String URI_SEARCH_DAY_OFF_RECORDS = URI_MODULE
				+ "findaskforleave.do";
		private static final String URI_APPLY_DAY_OFF = URI_MODULE
				+ "askforleave.do";
		private static final String URI_MODIFY_DAY_OFF = URI_MODULE
				+ "modify.do";
		private static final String URI_AUDIT_DAY_OFF = URI_MODULE + "audit.do";
		private static final String URI_DELETE_DAY_OFF = URI_MODULE
				+ "delete.do";
		private static final String URI_CANCEL_DAY_OFF = URI_MODULE
				+ "recall.do";
		private static final String URI_CANCEL_APPLY_DAY_OFF = URI_MODULE
				+ "applyrecall.do";
		private static final String URI_APPLY_PRE_CALC_VACATION = URI_MODULE
				+ "preCalcVacation.do";

		public static final int DAYOFF_STATUS_APPLIED_SUCCESS = 1;// 请假申请成功
		public static final int DAYOFF_STATUS_APPLIED_FAILE = 2;// 请假申请请求失败
		public static final int DAYOFF_STATUS_WAITE_APPLY = 0;// 请假等待申请
		public static final int DAYOFF_STATUS_CANCELING = 4;// 正在销假
		public static final int DAYOFF_STATUS_CANCELED = 5;// 请假已销

		/**
		 * Keys are the DAYOFF_STATUS constants 0, 1, 2, 4 and 5. Statuses 1 and 5 share a color
		 * but have different labels.
		 */
		public static final HashMap<Integer, StatusInfo> statusInfos = new HashMap<Integer, StatusInfo>() {
			{
				put(DAYOFF_STATUS_WAITE_APPLY, new StatusInfo(0xfff2ca00,
						"待审批"));
				put(DAYOFF_STATUS_APPLIED_SUCCESS, new StatusInfo(0xff58e600,
						"已审批请执行"));
				put(DAYOFF_STATUS_CANCELING, new StatusInfo(0xfff27d00, "撤销中"));
				put(DAYOFF_STATUS_CANCELED, new StatusInfo(0xff58e600, "已撤销"));
				put(DAYOFF_STATUS_APPLIED_FAILE, new StatusInfo(0xfffd597d,
						"未通过"));

			}
		};

		public static void preCalcVacation(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_APPLY_PRE_CALC_VACATION, parameter, responseHandler);
		}

		public static void applyForDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_APPLY_DAY_OFF, parameter, responseHandler);
		}

		public static void reApplyForDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_MODIFY_DAY_OFF, parameter, responseHandler);
		}

		public static void searchDayOffRecords(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_SEARCH_DAY_OFF_RECORDS, parameter, responseHandler);
		}

		public static void auditDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_AUDIT_DAY_OFF, parameter, responseHandler);
		}

		public static void applyCancelDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_CANCEL_APPLY_DAY_OFF, parameter, responseHandler);
		}

		public static void cancelDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_CANCEL_DAY_OFF, parameter, responseHandler);
		}

		public static void deleteDayOff(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_DELETE_DAY_OFF, parameter, responseHandler);
		}
	}

	/**
	 * 加班相关请求
	 * 
	 */
	public static class OverTime {

		private static final String URI_MODULE = HOST + "overwork/";
		private static final String URI_FIND_OVER_TIME_RECORDS = URI_MODULE
				+ "findoverwork.do";
		private static final String URI_APPLY_OVER_TIME = URI_MODULE
				+ "applyoverwork.do";
		private static final String URI_REAPPLY_OVER_TIME = URI_MODULE
				+ "modifyoverwork.do";
		private static final String URI_APPROVAL_OVER_TIME = URI_MODULE
				+ "audit.do";
		private static final String URI_AUDIT_OVER_TIME = URI_MODULE
				+ "confirmoverwork.do";
		private static final String URI_DELETE_OVER_TIME = URI_MODULE
				+ "deleteoverwork.do";

		public static final int OVERTIME_STATUS_APPLIED_SUCCESS = 1;// 加班已审批请执行
		public static final int OVERTIME_STATUS_APPLIED_FAILED = 2;// 加班申请未通过
		public static final int OVERTIME_STATUS_WAITE_APPLY = 0;// 等待审批
		public static final int OVERTIME_STATUS_WAITE_APPROVE = 3;// 加班等待后台审核
		public static final int OVERTIME_STATUS_APPROVED = 4;// 已完成
		public static final int OVERTIME_STATUS_APPROVE_FAILED = 5;// 未通过

		/**
		 * OVERTIME_STATUS_APPLIED_FAILED and OVERTIME_STATUS_APPROVE_FAILED map to the same label
		 * and color, so the screen cannot tell those two statuses apart.
		 */
		public static final HashMap<Integer, StatusInfo> statusInfos = new HashMap<Integer, StatusInfo>() {
			{
				put(OVERTIME_STATUS_WAITE_APPLY, new StatusInfo(0xfff2ca00,
						"待审批"));
				put(OVERTIME_STATUS_APPLIED_SUCCESS, new StatusInfo(0xff58e600,
						"已审批请执行"));
				put(OVERTIME_STATUS_WAITE_APPROVE, new StatusInfo(0xfff27d00,
						"待后台审核"));
				put(OVERTIME_STATUS_APPROVED, new StatusInfo(0xff58e600, "已完成"));
				put(OVERTIME_STATUS_APPLIED_FAILED, new StatusInfo(0xfffd597d,
						"未通过"));
				put(OVERTIME_STATUS_APPROVE_FAILED, new StatusInfo(0xfffd597d,
						"未通过"));
			}
		};

		public static void applyForOverTime(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_APPLY_OVER_TIME, parameter, responseHandler);
		}

		/**
		 * Posts to confirmoverwork.do through URI_AUDIT_OVER_TIME. approvedOverTimeApply posts to
		 * audit.do through URI_APPROVAL_OVER_TIME, so match by path, not by constant name, when
		 * adding calls.
		 */
		public static void confirmOverTimeApply(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_AUDIT_OVER_TIME, parameter, responseHandler);
		}

		public static void approvedOverTimeApply(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_APPROVAL_OVER_TIME, parameter, responseHandler);
		}

		public static void deleteOverTime(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_DELETE_OVER_TIME, parameter, responseHandler);
		}

		public static void reapplyOverTime(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_REAPPLY_OVER_TIME, parameter, responseHandler);
		}

		public static void findOverTimeRecords(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FIND_OVER_TIME_RECORDS, parameter, responseHandler);
		}

	}

	/**
	 * 盖章相关请求
	 * 
	 */
	public static class Seal {

		private static final String URI_MODULE = HOST + "seal/";
		private static final String URI_DISPATCH_FLOW = URI_MODULE
				+ "dispatchFlow.do";
		private static final String URI_FETCH_FINISH_SEALS = URI_MODULE
				+ "fetchFinishSeals.do";
		private static final String URI_FETCH_BACKLOG_SEALS = URI_MODULE
				+ "fetchBacklogSeals.do";
		private static final String URI_APPLY_FOR_SEAL = URI_MODULE
				+ "applyForSeal.do";
		private static final String URI_GET_SEAL_APPLICATION_FLOWS = URI_MODULE
				+ "getSealApplicationFlows.do";

		public static final int SEAL_STATUS_OPEN = 0;// 待处理
		public static final int SEAL_STATUS_END = 1;// 已同意
		public static final int SEAL_STATUS_REJECT = 2;// 拒绝
		public static final int SEAL_STATUS_FINISH = 3;// 已结束

		public static final int SEAL_FLOW_STATUS_FLOW = 1;
		public static final int SEAL_FLOW_STATUS_CLOSE = 4;
		public static final int SEAL_FLOW_STATUS_WAIT_ALLOW = 0;
		public static final int SEAL_FLOW_STATUS_APPROVED = 2;
		public static final int SEAL_FLOW_STATUS_UNAPPROVED = 3;

		/**
		 * Labels for the steps of an approval flow, keyed by the SEAL_FLOW_STATUS values. These
		 * have no colors, unlike statusInfos, which covers the overall seal status.
		 */
		public static final HashMap<Integer, String> flowStatusInfos = new HashMap<Integer, String>() {
			{
				put(SEAL_FLOW_STATUS_WAIT_ALLOW, "待处理");
				put(SEAL_FLOW_STATUS_FLOW, "转上级审批");
				put(SEAL_FLOW_STATUS_APPROVED, "同意");
				put(SEAL_FLOW_STATUS_UNAPPROVED, "不同意");
				put(SEAL_FLOW_STATUS_CLOSE, "完成");
			}
		};

		public static final HashMap<Integer, StatusInfo> statusInfos = new HashMap<Integer, StatusInfo>() {
			{
				put(SEAL_STATUS_OPEN, new StatusInfo(0xfff2ca00, "待处理"));
				put(SEAL_STATUS_END, new StatusInfo(0xff58e600, "已同意"));
				put(SEAL_STATUS_REJECT, new StatusInfo(0xfffd597d, "拒绝"));
				put(SEAL_STATUS_FINISH, new StatusInfo(0x30000000, "已结束"));
			}
		};

		public static void applyForSeal(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_APPLY_FOR_SEAL, parameter, responseHandler);
		}

		public static void fetchBacklogSeals(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FETCH_BACKLOG_SEALS, parameter, responseHandler);
		}

		public static void fetchFinishSeals(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FETCH_FINISH_SEALS, parameter, responseHandler);
		}

		public static void getSealApplicationFlows(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_GET_SEAL_APPLICATION_FLOWS, parameter, responseHandler);
		}

		public static void dispatchFlow(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_DISPATCH_FLOW, parameter, responseHandler);
		}

	}

	public static class Message {
		private static final String URI_MODULE = HOST + "message/";
		private static final String URI_FIND_TASK_MESSAGE = URI_MODULE
				+ "findmessage.do";
		private static final String URI_FETCH_ALL_MESSAGE = URI_MODULE
				+ "fetchAllMessage.do";
		
		public static void findTaskMessage(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FIND_TASK_MESSAGE, parameter, responseHandler);
		}

		public static void fetchAllMessage(long timestamp,
				final ResponseHandler responseHandler) {
			JSONObject parameter = new JSONObject();
			// A timestamp of 0 or less sends an empty body. A positive value is sent under
			// timestamp, presumably to limit the reply to later messages.
			if (timestamp > 0) {
				Utility.optPut(parameter, "timestamp", timestamp);
			}
			post(URI_FETCH_ALL_MESSAGE, parameter, responseHandler);
		}		
	}

	public static class Board {
		public static final int BOARD_TYPE_NEWS = 2;// 2代表新闻
		public static final int BOARD_TYPE_NOTICE = 3;// 3代表公告

		private static final String URI_MODULE = HOST + "board/";
		private static final String URI_FIND_BOARD = URI_MODULE
				+ "findboard.do";
		/**
		 * Public, unlike the other module URIs, so code outside this class can read the detail
		 * address.
		 */
		public static final String URI_BOARD_DETAIL = URI_MODULE
				+ "boarddetail.do";

		public static void findBorad(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FIND_BOARD, parameter, responseHandler);
		}

		public static void fetchBoardDtail(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_BOARD_DETAIL, parameter, responseHandler);
		}
	}

	public static class Company {
		private static final String URI_MODULE = HOST + "company/";
		private static final String URI_FIND_COMPANY = URI_MODULE
				+ "findcompany.do";
		/**
		 * Builds the fetchComAndCustomers path from the same company module prefix as
		 * URI_FIND_COMPANY.
		 */
		private static final String FETCH_COM_AND_CUSTOMERS = URI_MODULE
				+ "fetchComAndCustomers.do";

		public static void fetchCompanyList(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(URI_FIND_COMPANY, parameter, responseHandler);
		}
		
		public static void fetchComAndCustomer(JSONObject parameter,
				final ResponseHandler responseHandler) {
			post(FETCH_COM_AND_CUSTOMERS, parameter, responseHandler);
		}
	}
}
