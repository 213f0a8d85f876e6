/*
 * Relays JSON response callbacks to the handler inside a CallbackHolder, first turning a
 * plain-text failure body into a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class WrappedHandler extends JsonResponseHandler {
	private CallbackHolder holder;
	
	WrappedHandler(CallbackHolder h) {
		this.holder = h;
	}

	@Override
	public final void onFailure(Throwable t, String errorResponse) {

		// Builds {"meta":{"status":"fail","message":errorResponse}}, so the handler receives a
		// JSONObject for text failures too.
		JSONObject obj = new JSONObject();
		JSONObject meta = new JSONObject();

		try {	
			meta.put("status", "fail");
			meta.put("message", errorResponse);				
			
			obj.put("meta", meta);			
		}
		catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		finally {
			// The finally block runs even after the catch returns, so the handler is called in
			// every case, possibly with an object missing some fields.
			this.holder.handler.onFailure(t, obj);
		}
	}

	@Override
	public final void onFailure(Throwable t, JSONObject errorResponse) {
		this.holder.handler.onFailure(t, errorResponse);
	}

	@Override
	public final void onFinish() {
		this.holder.handler.onFinish();
	}

	@Override
	public final void onStart() {
		this.holder.handler.onStart();
	}

	@Override
	public final void onSuccess(int statusCode, JSONObject response) {
		this.holder.handler.onSuccess(statusCode, response);
	}

}
