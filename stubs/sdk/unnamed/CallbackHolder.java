// Stand-in for the IM/MRM SDK's unnamed.CallbackHolder: holds the caller's JSON handler that
// WrappedHandler passes each event on to.
package unnamed;

final class CallbackHolder {

	final JsonResponseHandler handler;

	CallbackHolder(JsonResponseHandler handler) {
		this.handler = handler;
	}
}
