/*
 * Fans chat events out to the callbacks in the inherited listeners list. Each notify method walks
 * the list in order and forwards the same call, with the same arguments, to every callback that
 * implements the matching interface. Chat room add and remove go to ChatRoomListener callbacks,
 * alert shown and hidden go to ChatStatusListener callbacks, and all other events go to
 * ChatUiListener callbacks. Because the class implements all three interfaces itself, a producer
 * can hold it as a single listener in place of many. Callbacks in the list that lack the matching
 * interface are skipped for that event.
 */
package gs.molo.moloapp.model.chat;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.listener.chat.ChatRoomListener;
import gs.molo.moloapp.controller.listener.chat.ChatStatusListener;
import gs.molo.moloapp.controller.listener.chat.ChatUiListener;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.ser.chat.MoloUser;

/**
 * One registration is enough for all three event groups. A callback receives only the groups whose
 * interfaces it implements, so an object implementing several of them gets events from each.
 */
public final class ChatEventDispatcher extends ListenerRegistry implements ChatRoomListener, ChatUiListener, ChatStatusListener {

    @Override
    public final void notifyRefresh() {
        // The cast is unchecked, so an element that is not a Callback makes the loop throw
        // ClassCastException when it reaches it. Nothing here catches, so a callback that throws
        // stops delivery to the callbacks after it.
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyRefresh();
            }
        }
    }

    @Override
    public final void notifyProgress(int r) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyProgress(r);
            }
        }
    }

    @Override
    public final void notifyStatusText(int type, String param) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyStatusText(type, param);
            }
        }
    }

    @Override
    public final void notifyStatusItem(int type, MoloUser param) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyStatusItem(type, param);
            }
        }
    }

    @Override
    public final void notifyMessagesLoaded(LazyList result) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyMessagesLoaded(result);
            }
        }
    }

    @Override
    public final void notifyImageLoaded(NetworkImageView imageView) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyImageLoaded(imageView);
            }
        }
    }

    @Override
    public final void notifyTitleChanged(String newTitle) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyTitleChanged(newTitle);
            }
        }
    }

    @Override
    public final void notifyTimeChanged(String param, long time) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyTimeChanged(param, time);
            }
        }
    }

    @Override
    public final void notifyMessagesLoadedFor(String roomId, LazyList results) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyMessagesLoadedFor(roomId, results);
            }
        }
    }

    @Override
    public final void notifyChatsLoaded(List rooms) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyChatsLoaded(rooms);
            }
        }
    }

    @Override
    public final void notifyChatRoomUpdated(ExtendedChatRoom room) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyChatRoomUpdated(room);
            }
        }
    }

    @Override
    public final void notifyMessageStatus(MessageInfo info, int count) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyMessageStatus(info, count);
            }
        }
    }

    @Override
    public final void notifyItemStatus(MoloUser user, int count) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyItemStatus(user, count);
            }
        }
    }

    @Override
    public final void notifyEnabled(boolean visible) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyEnabled(visible);
            }
        }
    }

    @Override
    public final void notifyEnabledWithText(boolean enable, String text) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyEnabledWithText(enable, text);
            }
        }
    }

    @Override
    public final void notifyCleared() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyCleared();
            }
        }
    }

    @Override
    public final void notifyItemRemoved(int pos) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyItemRemoved(pos);
            }
        }
    }

    @Override
    public final void notifyItemsRemoved(List items) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyItemsRemoved(items);
            }
        }
    }

    @Override
    public final void notifyChatRoomAdded(ExtendedChatRoom msgsessioin) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatRoomListener) {
                ((ChatRoomListener) cb).notifyChatRoomAdded(msgsessioin);
            }
        }
    }

    @Override
    public final void notifyVisibility(boolean visible) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyVisibility(visible);
            }
        }
    }

    @Override
    public final void notifyPaused() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyPaused();
            }
        }
    }

    @Override
    public final void notifyItemsAdded(List items) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyItemsAdded(items);
            }
        }
    }

    @Override
    public final void notifyChatRoomRemoved(ExtendedChatRoom msgsession) {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatRoomListener) {
                ((ChatRoomListener) cb).notifyChatRoomRemoved(msgsession);
            }
        }
    }

    @Override
    public final void notifyResumed() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyResumed();
            }
        }
    }

    @Override
    public final void notifyStopped() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyStopped();
            }
        }
    }

    @Override
    public final void notifyDestroyed() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatUiListener) {
                ((ChatUiListener) cb).notifyDestroyed();
            }
        }
    }

    // ChatStatusListener
    @Override
    public final void notifyAlertShown() {
        // Alert shown and hidden are the only events routed to ChatStatusListener, so a callback
        // implementing just that interface receives nothing else from this class.
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatStatusListener) {
                ((ChatStatusListener) cb).notifyAlertShown();
            }
        }
    }

    @Override
    public final void notifyAlertHidden() {
        for (Callback cb : (List<Callback>) listeners) {
            if (cb instanceof ChatStatusListener) {
                ((ChatStatusListener) cb).notifyAlertHidden();
            }
        }
    }
}
