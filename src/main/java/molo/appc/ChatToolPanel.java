package molo.appc;

/**
 * The permission callback as MoloApp writes it: baseActivity.selfPermissionGranted runs the
 * Action once every permission is granted, and that is onPermissionsReady.
 */
public interface ChatToolPanel extends Action {

    void onPermissionsReady();

    @Override
    default void execute() {
        onPermissionsReady();
    }
}
