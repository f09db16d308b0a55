package gs.molo.moloapp.model;

import java.util.Date;

/**
 * One sticker pack of the sticker list: its serial number, name, sticker count, whether it is on
 * sale, and the days it starts and ends (null for no limit). StickerManager keeps them by id in
 * stickerInfo.
 */
public final class StickerPackInfo {
    public int id;
    public String name;
    public int count;
    public boolean enabled;
    /**
     * Either date may be null, so check before comparing it with a day.
     */
    public Date startTime;
    public Date endTime;
}
