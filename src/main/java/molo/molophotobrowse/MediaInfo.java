/*
 * Describes one media item in the photo browser: its path, selection state, media type and pixel
 * size. It can be passed between components as a Parcel. Fields are written in a fixed order that
 * MediaInfoCreator must read back in the same order.
 */
package molo.molophotobrowse;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable
{
	public String path;
	public boolean selected = false;
	public int mediaType;
	public int width;
	public int height;
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(path);
		// A Parcel has no boolean write here, so selection goes out as one byte, 1 or 0.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(mediaType);
		dest.writeInt(width);
		dest.writeInt(height);
	}
	
	/**
	 * Android finds this field by name when unparcelling MediaInfo objects.
	 */
	public static final Parcelable.Creator CREATOR = new MediaInfoCreator();
}
