package gs.molo.moloapp.qrcode;

/**
 * Turns the QR code text the server gives the user into what the QR image shows, and a scanned
 * text back into a player key (FriendManager.toPlayerKey). The app's own coding of that text is
 * not part of this build, so the text is passed on as given, which keeps both directions in step.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    public static String encode(String text) {
        // Null becomes an empty string, so callers always get text; any other text is returned
        // unchanged.
        return text == null ? "" : text;
    }
}
