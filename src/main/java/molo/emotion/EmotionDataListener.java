package molo.emotion;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * Sticker data events that the event dispatcher fans out: 18006 the owned packs changed (a
 * download finished), 18002 the system emoticon ids, 18004 the recent and the owned pack lists.
 */
public interface EmotionDataListener extends Callback {
    void onEmotionsLoaded();

    void onListChanged(List list);

    /**
     * Both lists arrive in one call, as event 18004 carries the recent and owned packs together.
     */
    void onListsChanged(List list1, List list2);
}
