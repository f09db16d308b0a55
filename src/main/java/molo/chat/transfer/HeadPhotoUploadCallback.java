/*
 * Turns the result of a profile photo upload into StateCallback calls. Any successful reply,
 * whatever its body, calls onStop, and a transport error logs a label for codes 33 to 36 and calls
 * onStart.
 */
package molo.chat.transfer;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;

final class HeadPhotoUploadCallback extends HttpCallback
{
	final HeadPhotoUploadState state;

	HeadPhotoUploadCallback(HeadPhotoUploadState state)
	{
		this.state = state;
	}

	@Override
	public void onSuccess(String paramString)
	{
		state.listener.onStop();
	}

	@Override
	public void onError(int paramInt)
	{
		String errorMessage="";
		switch (paramInt)
		{
			case 33:
				errorMessage="ERROR_LENGTH_WRONG";
				break;
			case 34:
				errorMessage="ERROR_SD_NO_SPACE";
				break;
			case 35:
				errorMessage="ERROR_REQUEST_DELAG";
				break;
			case 36:
				errorMessage="ERROR_RESPONSE_FAILED";
				break;
		}
		Log.d("debug", "uploadHeadPhoto onError：" + errorMessage);
		state.listener.onStart();
	}
}
