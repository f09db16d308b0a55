package gs.molo.moloapp.controller.profile.listener;

/**
 * A screen that edits one field of the user's profile, told by onSuccess and onError whether the
 * change was saved.
 */
public interface ProfileFieldView extends gs.molo.moloapp.controller.settings.view.ProfileFieldView {

	void onSuccess(int operation);

	void onError(int operation, String message);

	/**
	 * Screens implement onSuccess and onError; the base interface's callbacks are routed to them
	 * here.
	 */
	@Override
	default void onSaved(int returnCode) {
		onSuccess(returnCode);
	}

	@Override
	default void onSaveFailed(int returnCode, String message) {
		onError(returnCode, message);
	}
}
