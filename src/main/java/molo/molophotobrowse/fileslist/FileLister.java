/*
 * Lists one directory for the file browser. Entry names are read and sorted case-insensitively,
 * hidden entries are dropped, and the full paths are returned with every folder ahead of every
 * file. As a side effect, each entry's kind is stored in the static typeMap by full path.
 * folderOffset is set to the folder count, which the item click handler uses to tell folders from
 * files by row index. The instance keeps the matching display names, so getFileNames must be read
 * after the listDirectory call whose paths it pairs with.
 */
package molo.molophotobrowse.fileslist;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import molo.appc.OfflineService;
import molo.appc.R;

public final class FileLister{
    /**
     * Maps a full path to a kind label: a resource folder or empty-folder string, or "music",
     * "image" or "video". Files with other extensions get no entry.
     */
    public static HashMap typeMap = new HashMap();
    public static int folderOffset = -1;
    ArrayList names = new ArrayList();

    /**
     * Takes the text after the last dot, lowercased, and maps its index in the table: 9 is music,
     * 4 to 8 are images, 0 to 3 are video. For example "Beach.JPG" yields "jpg" at index 5, so it
     * is stored as image, while "a." yields an empty extension that matches nothing.
     */
    private static void recordMediaType(String dir, String name){

        char[] extChars = new char[name.length() - name.lastIndexOf('.') - 1];
        int i = name.lastIndexOf('.') + 1;
        for (int j = i; j < name.length(); j++)
            extChars[(j - i)] = name.charAt(j);

        String extension = String.valueOf(extChars).toLowerCase();
        String[] mediaExtensions = { "wmv", "mp4", "3gp", "avi", "jpeg", "jpg", "png", "gif", "bmp", "mp3" };
        for (int j = 0; j < 10; j++)
        {
            if (!extension.equals(mediaExtensions[j]))
                continue;

            if (j == 9)
            	typeMap.put(dir + "/" + name, "music");
            else if (j >= 4)
            	typeMap.put(dir + "/" + name, "image");
            else{
            	typeMap.put(dir + "/" + name, "video");
            }
            break;
        }
    }

    private static String[] listSortedNames(String path)
    {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path isn't a readable directory; callers treat that null
        // as a listing failure.
        if (files == null)
            return null;

        String[] array = new String[files.length];
        for (int i = 0; i < files.length; i++)
            array[i] = files[i].getName();
        
        Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
        return array;
    }

    public final ArrayList listDirectory(String path)
    {
        ArrayList result = new ArrayList();
        ArrayList filePaths = new ArrayList();
        ArrayList fileNameList = new ArrayList();

        String[] sortedNames = listSortedNames(path);
        if (sortedNames == null)
            return null;

        this.names.clear();
        if ("/".equals(path))
        	path = "";
        for (int i = 0; i < sortedNames.length; i++)
        {
            String name = sortedNames[i];
            if ('.' == name.charAt(0)) continue;
            File[] children = new File(path + "/" + name).listFiles();
            boolean isFile = false;

            // A non-null child listing marks a directory, and isFile then routes it into the
            // folder half of the result.
            if (children != null)
            {
                if (children.length > 0)
                	typeMap.put(path + "/" + name, OfflineService.instance.getString(R.string.folder));
                else{
                	typeMap.put(path + "/" + name, OfflineService.instance.getString(R.string.null_Folder));
                }
                isFile = true;
            }
            else
            {
                if (name.lastIndexOf('.') != -1){
                	recordMediaType(path, name);
                }
            }

            if (isFile){
            	result.add(path + "/" + name);
            	names.add(name);
            }else{
            	filePaths.add(path + "/" + name);
            	fileNameList.add(name);
            }
        }

        for (int i = 0; i < filePaths.size(); i++)
        {
            result.add(filePaths.get(i));
            names.add(fileNameList.get(i));
        }

        // At this point result holds folders plus files, so either branch yields the folder count.
        // With 3 folders and 5 files, 8 - 5 = 3; with 0 folders and 5 files, 5 - 5 = 0.
        if (result.size() > filePaths.size()){
        	folderOffset = result.size() - filePaths.size();
        }else{
        	folderOffset = filePaths.size() - result.size();
        }

        return result;
    }

    public final String[] getFileNames(){
        return (String[])this.names.toArray(new String[this.names.size()]);
    }
}
