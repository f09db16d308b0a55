/*
 * Holds the per-upload data for HeadPhotoUploader: the listener that HeadPhotoUploadCallback
 * notifies, plus the user id and tag given by the caller.
 */
package molo.chat.transfer;

import molo.upload.listener.StateCallback;

public final class HeadPhotoUploadState
{
	final HeadPhotoUploader owner;
	StateCallback listener;
	long userId;
	String tag;

	public HeadPhotoUploadState(HeadPhotoUploader owner, StateCallback paramStateCallback, long userId , String tag)
	{
		this.owner = owner;
		this.listener = paramStateCallback;
		this.userId=userId;
		this.tag=tag;
	}
}
