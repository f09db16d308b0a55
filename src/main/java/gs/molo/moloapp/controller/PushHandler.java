package gs.molo.moloapp.controller;

import gs.molo.moloapp.core.manager.RecordManager;

/**
 * The news part of the registry: it creates the news screens' controller, RecordManager, which
 * receives the news model's answers.
 */
final class PushHandler {
	private final RecordManager recordManager;

	PushHandler(HandlerRegistry registry) {
		// Built once; getRecordManager always returns this same instance.
		recordManager = new RecordManager(registry);
	}

	final RecordManager getRecordManager() {
		return recordManager;
	}
}
