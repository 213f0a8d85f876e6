/*
 * Holds a client, context, path and binary handler so that a binary GET can be started later by
 * whatever thread runs this task.
 */
package unnamed;

import android.content.Context;

import com.dorrevex.mrm.MRMBinaryResponseHandler;

final class RequestTask implements Runnable {
	private MrmClient owner;
	private Context context;
	private String path;

	final MRMBinaryResponseHandler handler;

	RequestTask(MrmClient client, Context context2, String apiPath,
			MRMBinaryResponseHandler h) {
		this.owner = client;
		this.context = context2;
		this.path = apiPath;
		this.handler = h;
	}

	@Override
	public final void run() {
		// The adapter reads this task's handler field back for each callback it relays.
		this.owner.httpClient.getBinary(this.context, this.path, new HandlerAdapter(this));
	}
}
