package gs.molo.moloapp.core.manager;

import android.os.Message;

import gs.molo.moloapp.controller.BaseHandler;
import gs.molo.moloapp.controller.HandlerRegistry;

import java.util.ArrayList;
import java.util.List;

import molo.gui.other.newsInformation.NewInformationActivity;

/**
 * Controller of the news screen: it hands the news model's answers to the news screens that
 * registered. 2001 first page, 2002 newer items, 2003 older items (each with the server's text),
 * 2004 no connection.
 */
public final class RecordManager extends BaseHandler {
	private final List screens = new ArrayList();

	public RecordManager(HandlerRegistry registry) {
		super(registry);
	}

	/**
	 * A screen registered twice is kept once, so it is told only once per message.
	 */
	public final void register(Object screen) {
		if (!screens.contains(screen))
			screens.add(screen);
	}

	public final void unregister(Object screen) {
		screens.remove(screen);
	}

	@Override
	public final void handleMessage(Message message) {
		// Other message numbers are ignored without touching obj.
		if (message.what < 2001 || message.what > 2004)
			return;
		// For every number in range, obj must be an Object[], even for 2004, which reads nothing
		// from it; a null obj passes the cast.
		Object[] args = (Object[]) message.obj;
		// Loops over a copy, so a screen that registers or unregisters during a callback does not
		// break the pass.
		for (Object screen : new ArrayList(screens)) {
			if (!(screen instanceof NewInformationActivity))
				continue;
			NewInformationActivity activity = (NewInformationActivity) screen;
			switch (message.what) {
			case 2001:
				activity.onNewsResult((String) args[0]);
				break;
			case 2002:
				activity.onNewsRefreshed((String) args[0]);
				break;
			case 2003:
				activity.onOldNewsLoaded((String) args[0]);
				break;
			case 2004:
				activity.showNoNetwork();
				break;
			}
		}
	}
}
