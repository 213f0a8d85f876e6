// Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener (the SDK jar is not served by any registry).
package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Result of a QQ call.
 */
public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
