// Stand-in for the IM/MRM SDK's unnamed.MrmClient, the REST client behind com.dorrevex.mrm.MRM:
// JSON requests and uploads under <host>/v1/ with the app key, and binary downloads, over loopj.
package unnamed;

import android.content.Context;

import com.dorrevex.mrm.MRMBinaryResponseHandler;
import com.dorrevex.mrm.MRMJSONResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

public final class MrmClient {

	public final MrmHttpClient httpClient = new MrmHttpClient();

	private final Context context;
	private String appKey;
	private String host = "127.0.0.1:18080";
	private boolean secure;

	public MrmClient(Context context) {
		this.context = context;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setTimeout(int milliseconds) {
		httpClient.setTimeout(milliseconds);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setSecure(Boolean secure) {
		this.secure = secure != null && secure;
	}

	public void downloadData(Context context, String filePath, MRMBinaryResponseHandler handler) {
		new RequestTask(this, context, filePath, handler).run();
	}

	public void get(Context context, String url, JSONObject params, MRMJSONResponseHandler handler) {
		httpClient.get(context, apiUrl(url), toParams(params), wrap(handler));
	}

	public void delete(Context context, String url, JSONObject params, MRMJSONResponseHandler handler) {
		httpClient.delete(context, apiUrl(url), null, toParams(params), wrap(handler));
	}

	public void post(Context context, String url, JSONObject params, MRMJSONResponseHandler handler) {
		httpClient.post(context, apiUrl(url), toParams(params), wrap(handler));
	}

	public void upload(Context context, String url, JSONObject params, InputStream is, String contentType,
			MRMJSONResponseHandler handler) {
		RequestParams requestParams = toParams(params);
		requestParams.put("file", is, "file", contentType);
		httpClient.post(context, apiUrl(url), requestParams, wrap(handler));
	}

	public void upload(Context context, String url, JSONObject params, byte[] bytes, String contentType,
			MRMJSONResponseHandler handler) {
		upload(context, url, params, new ByteArrayInputStream(bytes), contentType, handler);
	}

	private String apiUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return (secure ? "https://" : "http://") + host + "/v1/" + (url.startsWith("/") ? url.substring(1) : url);
	}

	private RequestParams toParams(JSONObject params) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			Iterator keys = params.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				requestParams.put(key, params.optString(key));
			}
		}
		if (appKey != null) {
			requestParams.put("key", appKey);
		}
		return requestParams;
	}

	private WrappedHandler wrap(MRMJSONResponseHandler handler) {
		return new WrappedHandler(new CallbackHolder(handler));
	}
}
