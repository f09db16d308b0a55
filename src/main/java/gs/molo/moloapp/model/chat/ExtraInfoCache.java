package gs.molo.moloapp.model.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import molo.DataStructure.chat.MsgExtraInfo;

/**
 * The attachments that MessageParser has read from stored messages, by message id, so each
 * message's JSON is parsed once and every reader shares one attachment object (a message without
 * one maps to null).
 */
public final class ExtraInfoCache {
    /**
     * A null value means the message was parsed and has no attachment, so containsKey, not get,
     * tells whether it was parsed.
     */
    public final Map<Long, MsgExtraInfo> extraInfos = Collections.synchronizedMap(new HashMap<Long, MsgExtraInfo>());
}
