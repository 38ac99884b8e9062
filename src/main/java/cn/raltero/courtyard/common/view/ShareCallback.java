/*
 * Callback for a share attempt: failure with a reason, or completion.
 */
package cn.raltero.courtyard.common.view;

public interface ShareCallback {
	void onFailure(String reason);

	void onComplete();
}
