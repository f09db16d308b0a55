/*
 * Declares an uploader type that adds no members of its own to SslHttpClient.
 */
package molo.chat.transfer;

public final class PhotoUploader extends SslHttpClient {
}
