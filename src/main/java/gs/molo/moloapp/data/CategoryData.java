package gs.molo.moloapp.data;

import gs.molo.moloapp.database.BaseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend category with the friends in it. syncing is set while a sync mission works on the
 * category, so that a second one leaves it alone.
 */
public class CategoryData extends BaseCategory {
    public List members = new ArrayList();
    public boolean syncing;

    public CategoryData() {
    }

    /**
     * Copies only the base fields; members starts empty and syncing starts false, as for a new
     * object.
     */
    public CategoryData(BaseCategory category) {
        super(category.getCategoryID(), category.getType(), category.getName(), category.getSyncTime(),
                category.getNotifyUpdateTime(), category.getSort());
    }
}
