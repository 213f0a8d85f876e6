// Stand-in for the IM/MRM SDK's bundled, renamed copy of loopj's JsonHttpResponseHandler
// (unnamed.JsonResponseHandler): the served loopj 1.4.4 class under the SDK's name.
package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;

public class JsonResponseHandler extends JsonHttpResponseHandler {
}
