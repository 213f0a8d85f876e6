// Stand-in for the HTTP client inside the IM/MRM SDK's MrmClient: loopj's AsyncHttpClient with
// the binary download that RequestTask calls.
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public final class MrmHttpClient extends AsyncHttpClient {

	public void getBinary(Context context, String url, ByteResponseHandler handler) {
		get(context, url, handler);
	}
}
