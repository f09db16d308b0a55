package molo.molophotobrowse;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the media browser: index 0 is the "all" album, the others one folder each (built
 * by MediaFolderModel). selectedIndexes are positions in items that the user picked, and
 * selectedCount how many of the album's media are picked.
 */
public class AlbumInfo
{
	public int id;
	public String name;
	public int type;
	public int count;
	/**
	 * selectedIndexes point into this list, so they hold only while its order does.
	 */
	public ArrayList<MediaInfo> items = new ArrayList<MediaInfo>();
	public int selectedCount;
	public List<Integer> selectedIndexes = new ArrayList<Integer>();
}
