package molo.appc;

/**
 * 無資料
 *
 */
public final class EmptyHolder 
{
}
