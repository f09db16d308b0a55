/*
 * Keeps a list of string settings, inherited from SettingsBase, in memory and persists it as a
 * single comma-joined preference string. The constructor loads the list at once. Each setter
 * validates one slot and then rewrites the whole string, and reset wipes the stored string and
 * reloads defaults. Getters read slots by fixed index from the shared values list, so each setter
 * and its getter must use the same index.
 */
package gs.molo.moloapp.data;

import gs.molo.moloapp.model.ChatMessageHandler;

import java.util.List;

import molo.DataStructure.SettingsBase;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;

public final class SettingConfig extends SettingsBase
{
	ChatMessageHandler model = null;

	public SettingConfig(final ChatMessageHandler model)
	{
		this.model = model;
		// Loading here means the getters see defaults or stored values right after construction.
		this.loadConfig();
	}

	private void setAt(final int location, final String value)
	{
		// Validation runs before the slot is stored, and the save follows at once, so every
		// single-slot change rewrites the full preference string.
		values.set(location, this.validateValue(location, value));
		this.saveConfig();
	}

	// Stores all values as one comma separated preference entry
	private void saveConfig()
	{
		StringBuilder sb = new StringBuilder();

		// Each slot is cast to String, so every slot must hold a String, and values must not
		// contain commas because loadConfig splits on them.
		for (final Object item : values)
			sb.append((sb.length() == 0 ? "" : ",") + (String) item);

		AppUtils.putPreference(OfflineService.instance, "MoloApp", "SettingConfig", sb.toString(), 4);
	}

	public final void loadConfig()
	{
		// Defaults go in first, so slots missing from the stored string keep their default values.
		this.resetDefaults();

		String _config = AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "SettingConfig", "", 4).toString();

		if (_config.equals("") == false)
		{
			int index = 0;
			// String.split drops trailing empty pieces, so a stored "a,b,," yields two items and
			// slots 2 and 3 keep their defaults.
			final String[] config = _config.split(",");
			for (final String item : config)
				values.set(index++, item);
		}

		// Saving after the load writes back the merged list of defaults and stored values.
		this.saveConfig();
	}

	public final void setItem1(final String value)
	{
		setAt(1, value);
	}

	public final List getItems()
	{
		// Returns the live list itself, so edits made through it skip validateValue and are not
		// persisted until a setter triggers saveConfig.
		return values;
	}

	public final void setItem2(final String value)
	{
		setAt(2, value);
	}

	public final String getItem1()
	{
		return (String) values.get((Integer) (1));
	}

	public final void setItem17(final String value)
	{
		setAt(17, value);
	}

	public final String getItem2()
	{
		return (String) values.get((Integer) (2));
	}

	public final void setItem20(final String value)
	{
		setAt(20, value);
	}

	public final String getItem17()
	{
		return (String) values.get((Integer) (17));
	}

	public final void setItem6(final String value)
	{
		setAt(6, value);
	}

	public final String getItem20()
	{
		return (String) values.get((Integer) (20));
	}

	public final void setItem7(final String value)
	{
		setAt(7, value);
	}

	public final String getItem6()
	{
		return (String) values.get((Integer) (6));
	}

	public final void setItem18(final String value)
	{
		setAt(18, value);
	}

	public final String getItem7()
	{
		return (String) values.get((Integer) (7));
	}

	public final void setItem19(final String value)
	{
		setAt(19, value);
	}

	public final String getItem18()
	{
		return (String) values.get((Integer) (18));
	}

	public final void setItem4(final String value)
	{
		setAt(4, value);
	}

	public final String getItem19()
	{
		return (String) values.get((Integer) (19));
	}

	public final void setItem10(final String value)
	{
		setAt(10, value);
	}

	public final String getItem4()
	{
		return (String) values.get((Integer) (4));
	}

	public final void setItem8(final String value)
	{
		setAt(8, value);
	}

	public final String getItem10()
	{
		return (String) values.get((Integer) (10));
	}

	public final void setItem9(final String value)
	{
		setAt(9, value);
	}

	public final String getItem8()
	{
		return (String) values.get((Integer) (8));
	}

	public final String getItem9()
	{
		return (String) values.get((Integer) (9));
	}

	public final void reset()
	{
		// Clearing the stored string first makes loadConfig find an empty entry, so it keeps only
		// the defaults and saves them.
		AppUtils.putPreference(OfflineService.instance, "MoloApp", "SettingConfig", "", 4);
		this.loadConfig();
	}
}
