/*
 * Holds result lists and a table of three preset Page entries, built together with a
 * TimestampComparator tied to this store and the given DataManager.
 */
package molo.gui.results;

import gs.molo.moloapp.model.DataManager;
import molo.gui.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public final class ResultStore {

	List items;

	public List recent;

	public LinkedHashMap byKey;

	public Hashtable pages;

	private DataManager model;

	private TimestampComparator comparator;

	public ResultStore(DataManager mod) {
		this.model = mod;
		this.items = new ArrayList();
		this.byKey = new LinkedHashMap();
		this.recent = new ArrayList();
		this.comparator = new TimestampComparator(this);

		pages = new Hashtable();

		// The keys run from 1 to 3 while the page types run from 0 to 2; only the first page gets
		// a timestamp and an address.
		Page p0 = new Page();
		p0.type = 0;
		p0.timestamp = new Date().getTime();
		p0.url = "http://www.google.com";
		pages.put(1, p0);

		Page p1 = new Page();
		p1.type = 1;
		pages.put(2, p1);

		Page p2 = new Page();
		p2.type = 2;
		pages.put(3, p2);

	}

}
