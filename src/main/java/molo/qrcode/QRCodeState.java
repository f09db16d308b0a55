/*
 * Mutable holder for a QR code session's active flag, timeout in seconds, user and token; clear()
 * resets everything except the token.
 */
package molo.qrcode;

import molo.ser.chat.MoloUser;

public final class QRCodeState {

	public final void clear() {
		active = false;
		timeout = 0;
		session = null;
	}

	public final void setTimeout(int timeoutSeconds) {
		timeout = timeoutSeconds;
	}

	public boolean active;
	public Integer timeout;
	public MoloUser session;
	public String token;
}
