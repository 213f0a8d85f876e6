// Stand-in for the IM/MRM SDK's bundled, renamed copy of loopj's BinaryHttpResponseHandler
// (unnamed.ByteResponseHandler): the served loopj 1.4.4 class under the SDK's name.
package unnamed;

import com.loopj.android.http.BinaryHttpResponseHandler;

public class ByteResponseHandler extends BinaryHttpResponseHandler {
}
