/*
 * Sends HTTP requests and reports each outcome as a map holding an errno string and usually a
 * content string, instead of throwing. Parameters gathered with addParam sit in one map that every
 * later call on the instance reuses. sendGet puts them in the query string, sendPost sends them as
 * a URL-encoded form, and uploadFile sends them as multipart text parts ahead of a file. Every
 * request URL first passes through serverUrl, and the WAP proxy from NetworkHelper is applied when
 * that helper reports one. The Apache client is built for each request and shut down afterwards.
 */
package com.mirevo.date.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpClientHelper {
	/**
	 * Created lazily by addParam and never cleared, so parameters accumulate across calls and a
	 * key added twice keeps its last value.
	 */
	private HashMap params = null;
	/**
	 * Only non-null during a request; the finally block of each send method shuts it down and
	 * resets it, so every call builds a fresh client.
	 */
	private DefaultHttpClient httpClient = null;
	private HttpResponse response = null;
	private HttpParams httpParams = null;

	public final void addParam(String key, String value) {
		if (this.params == null) {
			this.params = new HashMap();
		}
		this.params.put(key, value);
	}

	/** With the system property mirevo.server set, the URL goes to that server's HTTP port (link 4), same path and query. */
	static String serverUrl(String url) {
		if (System.getProperty("mirevo.server") == null)
			return url;
		InetSocketAddress server = com.mirevo.date.MessageDispatcher.serverAddress(null, 0, 4);
		// The regex replaces the scheme plus the host and port, up to the first slash, question
		// mark or hash, and keeps the path and query. A URL without a scheme does not match and is
		// returned unchanged.
		return url.replaceFirst("^\\w+://[^/?#]*", "http://" + server.getHostString() + ":" + server.getPort());
	}

	public final Map sendGet(String url) {
		HashMap result = new HashMap();
		String requestUrl = url;

		// params is only non-null once addParam has stored an entry, so the loop adds at least one
		// pair and substring(1) always has a leading ampersand to drop. Example: a=1 and b="x y"
		// give a=1&b=x+y after encoding, in HashMap iteration order.
		if (this.params != null) {
			String paramString = "";
			Iterator paramtersKey = this.params.keySet().iterator();
			while (paramtersKey.hasNext()) {
				String key = (String) paramtersKey.next();
				String value = (String) this.params.get(key);
				paramString = new StringBuilder(
						String.valueOf(paramString)).append("&")
						.append(key).append("=").append(encodeParam(value)).toString();
			}
			String paramPrepare = paramString.substring(1);
			requestUrl = new StringBuilder(String.valueOf(url)).append("?")
					.append(paramPrepare).toString();
		}

		this.httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);
		// Stale checking is off and each request sends Connection: Close, so no connection is
		// reused between calls.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUserAgent(httpParams, "TestAgent/1.1");
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpClientParams.setRedirecting(httpParams, true);

		HttpGet myHttpGet = new HttpGet(serverUrl(requestUrl));
		myHttpGet.addHeader("Connection", "Close");

		try {
			if (this.httpClient == null) {
				this.httpClient = new DefaultHttpClient(this.httpParams);
				// The proxy port arrives as a string and is parsed here; a non-numeric value
				// throws NumberFormatException, which the generic catch reports as errno 1.
				if (NetworkHelper.getInstance(AppContext.getInstance().getContext()).usesWapProxy()) {
					HttpHost proxy = new HttpHost(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyHost(), Integer.parseInt(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyPort()));
					this.httpClient.getParams().setParameter(
							"http.route.default-proxy", proxy);
				}
			}

			this.response = this.httpClient.execute(myHttpGet);
			// Status 200 yields errno 0 and the body decoded by EntityUtils; any other status
			// yields errno 1 with a fixed message.
			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					String content = EntityUtils
							.toString(this.response.getEntity());
					result.put("errno", "0");
					result.put("content", content);
				} else {
					result.put("errno", "1");
					result.put("content", "error occurs");
				}
			}
		} catch (ClientProtocolException e) {
			result.put("errno", "1");
			result.put("content", "协议解析异常，登录失败！");
			e.printStackTrace();
		} catch (IOException e) {
			result.put("errno", "2");
			result.put("content", "无法连接服务器，登录失败！");
			e.printStackTrace();
		} catch (Exception e) {
			result.put("errno", "1");
			result.put("content", "登录服务器失败，请稍候再试！");
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases its sockets, and resetting the field
			// makes the next call build a new client with that call's parameters.
			if (this.httpClient != null) {
				this.httpClient.getConnectionManager().shutdown();
				this.httpClient = null;
			}
		}
		return result;
	}

	public final Map sendPost(String url) {
		// 创建一个post提交方式对象（需HttpPost类的参数来指明提交的url）
		List paramList = new ArrayList();
		HashMap result = new HashMap();

		if (this.params != null) {
			Iterator paramtersKey = this.params.keySet().iterator();
			while (paramtersKey.hasNext()) {
				String key = (String) paramtersKey.next();
				String value = (String) this.params.get(key);
				paramList.add(new BasicNameValuePair(
						key, value));
			}
		}

		this.httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(this.httpParams, false);
		HttpConnectionParams.setConnectionTimeout(this.httpParams, 6000);
		HttpConnectionParams.setSoTimeout(this.httpParams, 6000);
		HttpConnectionParams.setSocketBufferSize(this.httpParams, 8192);
		HttpProtocolParams.setVersion(this.httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(this.httpParams, "TestAgent/1.1");
		HttpProtocolParams.setUseExpectContinue(this.httpParams, false);
		HttpProtocolParams.setContentCharset(this.httpParams, "UTF-8");

		try {
			HttpPost httpRequest = new HttpPost(serverUrl(url));
			httpRequest.addHeader("Connection", "Close");
			// The form body is encoded as UTF-8 to match the content charset set above.
			httpRequest.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			if (this.httpClient == null) {
				httpClient = new DefaultHttpClient(this.httpParams);
				if (NetworkHelper.getInstance(AppContext.getInstance().getContext()).usesWapProxy()) {
					HttpHost proxy = new HttpHost(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyHost(), Integer.parseInt(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyPort()));
					httpClient.getParams().setParameter(
							"http.route.default-proxy", proxy);
				}
			}
			response = this.httpClient.execute(httpRequest);
			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					result.put("errno", "0");
					// On 200 the raw body bytes are Base64-encoded, then decoded back into a
					// string with the platform default charset for content; contentBase64 keeps
					// the exact bytes for callers that need them.
					Base64Helper.loadClass("android.util.Base64");
					String content64 = Base64Helper.encode(EntityUtils
							.toByteArray(this.response.getEntity()));
					String base = new String(Base64Helper.decode(content64));
					result.put("content", base);
					result.put("contentBase64", content64);
				} else {
					result.put("errno", "1");
					// A non-200 status is reported as errno 1, with the code appended to the
					// message.
					result.put("content", "服务器返回失败，错误码为:" + code);
				}
			}
		} catch (ClientProtocolException e) {
			// Unlike sendGet, failures here copy the exception message into content, and when that
			// message is null the map holds only errno.
			result.put("errno", "1");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} catch (IOException e) {
			result.put("errno", "2");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} catch (Exception e) {
			result.put("errno", "1");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} finally {
			if (this.httpClient != null) {
				this.httpClient.getConnectionManager().shutdown();
				this.httpClient = null;
			}
		}
		return result;
	}

	// 上传文件函数 start========
	public final Map uploadFile(String url, String fileAbsolutePath) {
		HashMap result = new HashMap();
		// Missing files and files over 2,000,000 bytes are rejected before any connection is made,
		// both as errno 1.
		if (!FileUtil.exists(fileAbsolutePath)) {
			result.put("errno", "1");
			result.put("content", "can not find file " + fileAbsolutePath);
			return result;
		}

		long fileSize = FileUtil.length(fileAbsolutePath);
		if (fileSize > 2000000) {
			result.put("errno", "1");
			result.put("content", "上传失败,只支持上传2M内的图片!");
			return result;
		}

		List paramList = new ArrayList();
		if (this.params != null) {
			Iterator paramtersKey = this.params.keySet().iterator();
			while (paramtersKey.hasNext()) {
				String key = (String) paramtersKey.next();
				String value = (String) this.params.get(key);
				paramList.add(new BasicNameValuePair(
						key, value));
			}
		}
		this.httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(this.httpParams, 6000);
		HttpConnectionParams.setSoTimeout(this.httpParams, 6000);
		HttpConnectionParams.setSocketBufferSize(this.httpParams, 8192);
		HttpClientParams.setRedirecting(this.httpParams, true);

		// A random UUID keeps the boundary from turning up inside the file data. The constant
		// already starts with two dashes, and each delimiter line adds two more.
		String BOUNDARY = "--" + "BOUNDARY_" + UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		FileInputStream fileInputStream = null;
		InputStream inputStream = null;
		try {
			URL realUrl = new URL(serverUrl(url));
			if (NetworkHelper.getInstance(AppContext.getInstance().getContext()).usesWapProxy()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyHost(),
										Integer.parseInt(NetworkHelper.getInstance(AppContext.getInstance().getContext()).getProxyPort())));// 代理
				conn = (HttpURLConnection) realUrl.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) realUrl.openConnection();
			}

			conn.setDoInput(true);// 允许输入流
			conn.setDoOutput(true);// 允许输出流
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST");// 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");// 设置编码
			conn.setRequestProperty("Content-Type", //
					"multipart/form-data;boundary=" + BOUNDARY);
			// 首先组拼文本类型的参数
			StringBuilder stringBuilder = new StringBuilder();
			// Each text parameter becomes its own part: the delimiter line, a Content-Disposition
			// with the key as field name, a blank line, then the value.
			if (this.params != null) {
				Iterator it = this.params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					stringBuilder.append("--");
					stringBuilder.append(BOUNDARY);
					stringBuilder.append("\r\n");
					stringBuilder.append("Content-Disposition: form-data; name=\""
							+ (String) entry.getKey() + "\"\r\n\r\n");
					stringBuilder.append((String) entry.getValue());
					stringBuilder.append("\r\n");
				}
			}

			out = new DataOutputStream(//
					conn.getOutputStream());
			out.write(stringBuilder.toString().getBytes());
			// 发送文件数据
			out.writeBytes("--" + BOUNDARY + "\r\n");
			// The file part uses the field name "name" and sends the full local path as its
			// filename; no Content-Type header is written for it.
			out.write(("Content-Disposition:form-data;name=\"name\""
					+ ";filename=\"" + fileAbsolutePath + "\"\r\n").getBytes("UTF-8"));
			out.writeBytes("\r\n");
			fileInputStream = new FileInputStream(
					fileAbsolutePath);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fileInputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.writeBytes("\r\n");
			// The closing delimiter ends with two extra dashes, marking the end of the multipart
			// body.
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			fileInputStream.close();
			out.flush();
			// The reply is read byte by byte into memory and decoded as UTF-8 into content, and
			// FilePath echoes the uploaded path.
			inputStream = conn.getInputStream();
			int ch;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while ((ch = inputStream.read()) != -1) {
				b.write(ch);
			}
			inputStream.close();
			out.close();
			conn.disconnect();
			result.put("errno", "0");
			result.put("content", b.toString("UTF-8"));
			result.put("FilePath", fileAbsolutePath);
		} catch (ClientProtocolException e) {
			result.put("errno", "1");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} catch (IOException e) {
			// Every failure in the upload, I/O included, is reported as errno 1, whereas sendPost
			// uses 2 for I/O.
			result.put("errno", "1");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} catch (Exception e) {
			result.put("errno", "1");
			if (e.getMessage() != null) {
				result.put("content", e.getMessage().toString());
			}
			e.printStackTrace();
		} finally {
			// On the success path the streams are already closed; closing them again here covers
			// every early exit from the try block.
			closeQuietly(fileInputStream);
			closeQuietly(out);
			closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	// 上传文件函数 end========

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null value into the text "null" instead of failing, and if
			// UTF-8 were unsupported the value would be sent unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
