/*
 * Disconnects the manager's signal client first, then clears call state through cleanupCall.
 */
package unnamed;

final class CallCleanupTask implements Runnable {
	private LiveCallManager callManager;

	CallCleanupTask(LiveCallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public final void run() {
		callManager.signalClient.disconnect();
		callManager.cleanupCall();
	}

}
