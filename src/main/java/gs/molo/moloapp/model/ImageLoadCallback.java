package gs.molo.moloapp.model;

/**
 * Runs when the invitation of a game download has not been used within timeoutMillis: the code
 * and token it was given are dropped.
 */
final class ImageLoadCallback implements Runnable {
    final TreasureGameHandler owner;

    ImageLoadCallback(TreasureGameHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Both are cleared together, so a late use of the invitation finds neither the code nor
        // the token.
        owner.setInviteCode(null);
        owner.setInviteToken(null);
    }
}
