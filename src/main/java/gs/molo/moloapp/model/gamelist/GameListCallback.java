/*
 * Connects the HTTP game-list request to GameListModel: a failure publishes an empty list, and a
 * success hands the body to loadGameList with an id of "0" that is used only in logs.
 */
package gs.molo.moloapp.model.gamelist;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;

final class GameListCallback extends HttpCallback {

    final GameListModel owner;

    GameListCallback(GameListModel model) {
        super();
        this.owner = model;
    }

    @Override
    public final void onError(int errorId) {
        Log.d("gameList", "下載失敗");
        this.owner.resetList();
    }

    @Override
    public final void onSuccess(String data) {
        Log.d("gameList", "下載遊戲列表成功");
        this.owner.loadGameList(data, "0");
    }
}
