/*
 * A no-argument action that baseActivity.selfPermissionGranted runs once permissions are granted.
 */
package molo.appc;

public interface Action
{

    public abstract void execute();
}
