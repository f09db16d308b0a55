package gs.molo.moloapp.controller.records.event;

/**
 * The chat settings screen: told whether deleting the chat's history succeeded.
 */
public interface ChatStatusListener extends gs.molo.moloapp.controller.listener.chat.ChatStatusListener {

	void onDeleteSuccess();

	void onDeleteFailed();

	/**
	 * A shown alert means the delete succeeded, and a hidden one means it was refused.
	 */
	@Override
	default void notifyAlertShown() {
		onDeleteSuccess();
	}

	@Override
	default void notifyAlertHidden() {
		onDeleteFailed();
	}
}
