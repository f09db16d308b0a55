/*
 * Reads account values kept in the local database tables personal and personalData, and can drop
 * the personal table. Both methods open the database if it is not already open and swallow any
 * exception, so callers get no error signal.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import molo.localdb.LocalDatabase;

public class OldVersionDatabase {
	public static void dropAppidSimid(Context context){
		try {
			LocalDatabase localdatabase = new LocalDatabase(context);
			if (!localdatabase.opened)
				localdatabase.open();
			localdatabase.execute("DROP TABLE personal");
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Returns the first two columns of personal's first row followed by the long, int and long of
	 * personalData's first row. It returns null when personal has no rows or its first column is
	 * empty, and the personalData values stay 0 when that table is empty. On an exception the
	 * values read so far are kept: for example, a failing personalData query still yields s and s1
	 * with three zeros.
	 */
	public static Object[] getAppidSimid(Context context)
	{
		long l = 0L;
		long l1 = 0L;
		String s = null;
		String s1 = null;
		int i = 0;
		Object aobj[] = null;
		
		try{
			LocalDatabase localdatabase = new LocalDatabase(context);
			if(!localdatabase.opened)
	        	localdatabase.open();
			Cursor cursor = localdatabase.query("select * from personal");
	         if(cursor.getCount() > 0){
	        	 cursor.moveToFirst();
	        	 s = cursor.getString(0);
	        	 s1 = cursor.getString(1);
	         }
	         else{
	        	 s = null;
	         }
	         cursor.close();
			cursor = localdatabase.query("select * from personalData");
	         if(cursor.getCount() > 0){
	        	  cursor.moveToFirst();
		          l = cursor.getLong(0);
		          i = cursor.getInt(1);
		          l1 = cursor.getLong(2);
	         }
	         else{
	        	  i = 0;
	        	  l1 = 0L;
	         }
	         cursor.close();
	         localdatabase.database.close();
	         if(!TextUtils.isEmpty(s))
		         aobj = (new Object[] {
		        		 s, s1, Long.valueOf(l), Integer.valueOf(i), Long.valueOf(l1)
		            });
		}
		catch (Exception exception2)
		{
			if(!TextUtils.isEmpty(s))
		         aobj = (new Object[] {
		        		 s, s1, Long.valueOf(l), Integer.valueOf(i), Long.valueOf(l1)
		            });
		}
		finally{
			if(!TextUtils.isEmpty(s))
		         aobj = (new Object[] {
		        		 s, s1, Long.valueOf(l), Integer.valueOf(i), Long.valueOf(l1)
		            });
		}
		return aobj;
		
	}
}
