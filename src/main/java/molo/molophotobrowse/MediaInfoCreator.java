/*
 * Rebuilds MediaInfo objects from a Parcel by reading fields in exactly the order writeToParcel
 * writes them: path, selected byte, mediaType, width, height.
 */
package molo.molophotobrowse;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator
{
	@Override
	public final MediaInfo createFromParcel(Parcel in)
	{
		MediaInfo p = new MediaInfo();
		
		p.path = in.readString();
		// Any non-zero byte reads back as selected, matching the 1/0 that is written.
		p.selected = (in.readByte() != 0);
		p.mediaType = in.readInt();
		p.width = in.readInt();
		p.height = in.readInt();
		
		return(p);
	}
	
	@Override
	public final MediaInfo[] newArray(int size)
	{
		return(new MediaInfo[size]);
	}
}
