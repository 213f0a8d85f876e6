/*
 * Forwards each byte-response callback from the HTTP client to the handler stored on its
 * RequestTask, reading that field at every call.
 */
package unnamed;

final class HandlerAdapter extends ByteResponseHandler {
	private RequestTask parent;

	HandlerAdapter(RequestTask t) {
		this.parent = t;
	}

	@Override
	public final void onFailure(Throwable t, String errorResponse) {
		// Only the Throwable is passed on; the error body string is dropped.
		this.parent.handler.onFailure(t);
	}

	@Override
	public final void onFinish() {
		this.parent.handler.onFinish();
	}

	@Override
	public final void onStart() {
		this.parent.handler.onStart();
	}

	@Override
	public final void onSuccess(int statusCode, byte[] response) {
		this.parent.handler.onSuccess(statusCode, response);
	}
}
