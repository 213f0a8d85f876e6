package unnamed;

/**
 * Holds the arguments for a session request and hands them to the manager's signal client when
 * run.
 */
final class CreateSessionTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String token;
	private String toId;
	private int mode;

	CreateSessionTask(LiveCallManager callManager, String appKey, String token, String toId, int mode) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.token = token;
		this.toId = toId;
		this.mode = mode;
	}

	@Override
	public final void run() {
		// The literal true and the stored mode are passed through unchanged.
		callManager.signalClient.createSession(appKey, token, toId, true, mode);
	}

}
