/*
 * Contract for records that carry a numeric id, a key, a last-update time and an expiry time.
 */
package gs.molo.moloapp.group;

public interface KeyedEntity {
    long getId();
    
    void setId(final long p0);
    
    Long getLastUpdate();
    
    void setLastUpdate(final long p0);
    
    Long getExpireTime();
    
    void setExpireTime(final long p0);
    
    String getMoloKey();
}
