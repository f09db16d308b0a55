/*
 * When run, sets the fade_in and scale_2 animations for the root activity's next transition.
 */
package molo.appc;

final class FadeTransitionRunnable
    implements Runnable
{
    final MoloRoot root;

    FadeTransitionRunnable(MoloRoot moloactivity)
    {
        root = moloactivity;
    }

    @Override
    public final void run()
    {
        root.overridePendingTransition(R.anim.fade_in, R.anim.scale_2);
    }
}
