package gs.molo.moloapp.model;

import android.os.Message;

import gs.molo.moloapp.controller.DataObserver;

/**
 * Runs one message on the data thread: the thousands of message.what choose the model that
 * handles it (0 the voice model, 2 news, 10 friends, 11 chats, 12 own profile, 13 groups, 15
 * login, 16 treasure games, 18 stickers, 20 chat settings, 21 sounds, 23 media folders); then every
 * observer registered with the DataManager gets it too.
 */
final class DataMessageTask implements Runnable {

    final DataManager manager;
    final Message message;

    DataMessageTask(DataManager manager, Message message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        BaseModel model = null;
        // Integer division picks the range: 10038 gives 10, the friend model; 15001 gives 15,
        // login. A negative what from -1 to -999 gives 0, the voice model.
        switch (message.what / 1000) {
            case 0:
                model = manager.voiceModel;
                break;
            case 2:
                model = manager.newsModel;
                break;
            case 10:
                model = manager.friendManager;
                break;
            case 11:
                model = manager.chatManager;
                break;
            case 12:
                model = manager.settingsManager;
                break;
            case 13:
                model = manager.groupManager;
                break;
            case 15:
                model = manager.loginHandler;
                break;
            case 16:
                model = manager.treasureManager;
                break;
            case 18:
                model = manager.stickerManager;
                break;
            case 20:
                model = manager.chatMessageHandler;
                break;
            case 21:
                model = manager.soundManager;
                break;
            case 23:
                model = manager.mediaFolderModel;
                break;
            // Ranges with no model (1, 3 to 9, 14, 17, 19, 22 and above 23) still reach the
            // observers.
            default:
                break;
        }
        if (model != null) {
            model.handleMessage(message);
        }
        // Loops over a toArray copy, so an observer that registers or unregisters meanwhile
        // doesn't disturb it; observers always get the message after the model.
        for (Object observer : manager.observers.toArray()) {
            ((DataObserver) observer).handleMessage(message);
        }
    }
}
