package molo.shake;

import static molo.appc.TestUsers.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.appc.R;
import molo.appc.StandIns;
import molo.appc.TestUsers;
import molo.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Adding by shaking: the add-friend screen's shake button opens the shake screen, which hears a
 * shake of the phone. (Nothing in this code sends a shake search or answers one, so it goes no
 * further.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /** The accelerometer reports the phone at rest, tilted by the value on each axis. */
    static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float value, int times) {
        for (int i = 0; i < times; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {value, 0, 9.8f}).build());
        }
    }

    /** Samples that move less than 10 on every axis, and the first ten of any kind, are no shake. */
    @Test
    public void shakeButtonOpensTheShakeScreenWhichHearsOneShake() throws Exception {
        TestUsers.register("Sam");
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.fl_ToAddFriend).performClick();
        next(AddFriendActivity.class).shakeButton.performClick();
        ShakeActivity shake = next(ShakeActivity.class);
        TextView hint = shake.findViewById(R.id.tv_Hint);
        assertEquals(shake.getString(R.string.hint_ShakeStart), hint.getText().toString());

        tilt(sensors, accelerometer, 0, 5);
        tilt(sensors, accelerometer, 15, 5);
        tilt(sensors, accelerometer, 20, 3);
        assertEquals(shake.getString(R.string.hint_ShakeStart), hint.getText().toString());
        tilt(sensors, accelerometer, 9, 1);
        assertEquals(shake.getString(R.string.hint_ShakeSearching), hint.getText().toString());
        assertTrue("one shake is heard once", sensors.getListeners().isEmpty());
    }
}
