package gs.molo.moloapp.model.otp;

/**
 * Common base of the one-time-password flows that TreasureGameHandler runs: the treasure box
 * login, the outside game and the game download.
 */
public abstract class SessionBase {
}
