package molo.shake;

import static molo.appc.TestUsers.codes;
import static molo.appc.TestUsers.next;
import static molo.appc.TestUsers.waitFor;
import static molo.main.friend.FriendsTabTest.friends;
import static molo.main.friend.FriendsTabTest.seenBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import gs.molo.moloapp.communication.Packet;

import java.util.Arrays;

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
 * shake of the phone and sends a shake search; the users who shake within a few seconds of each
 * other become friends, one who shakes alone finds nobody.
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
            // 9.8 on z is gravity. Only the x value changes from one call to the next.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {value, 0, 9.8f}).build());
        }
    }

    /** The shake screen, opened from the main screen through the add-friend screen. */
    static ShakeActivity openShake() throws Exception {
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.fl_ToAddFriend).performClick();
        next(AddFriendActivity.class).shakeButton.performClick();
        return next(ShakeActivity.class);
    }

    /** Samples that move less than 10 on every axis, and the first ten of any kind, are no shake. */
    @Test
    public void shakeButtonOpensTheShakeScreenWhichHearsOneShakeAndFindsNobodyAlone() throws Exception {
        TestUsers.register("Sam");
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeActivity shake = openShake();
        TextView hint = shake.findViewById(R.id.tv_Hint);
        assertEquals(shake.getString(R.string.hint_ShakeStart), hint.getText().toString());

        // These ten samples fill the ignored first ten, so the jump from 0 to 15 counts for
        // nothing.
        tilt(sensors, accelerometer, 0, 5);
        tilt(sensors, accelerometer, 15, 5);
        // 15 to 20 moves only 5, less than 10, so there is still no shake.
        tilt(sensors, accelerometer, 20, 3);
        assertEquals(shake.getString(R.string.hint_ShakeStart), hint.getText().toString());
        // 20 to 9 moves 11, which is 10 or more, so this sample is the shake.
        tilt(sensors, accelerometer, 9, 1);
        assertEquals(shake.getString(R.string.hint_ShakeSearching), hint.getText().toString());
        // The listener is removed after the first shake, so later samples cannot start a second
        // search.
        assertTrue("one shake is heard once", sensors.getListeners().isEmpty());
        waitFor("nobody found", () -> shake.getString(R.string.hint_ShakeNotFound).equals(hint.getText().toString()));
    }

    /** The app's user and a peer (9,5,9) shake together: each finds the other and they are friends. */
    @Test
    public void twoShakingTogetherBecomeFriends() throws Exception {
        TestUsers.User sam = TestUsers.register("Sam");
        TestUsers.Peer bob = TestUsers.peer("Bob");
        ShakeActivity shake = openShake();
        shake.onShake();
        Packet r = bob.ask(codes(9, 5, 9));
        r.setPosition(3);
        // Bob's reply holds a byte 1, a char 1 and Sam's moloid.
        assertEquals(Arrays.asList(1, 1, sam.moloid), Arrays.asList((int) r.readByte(), (int) r.readChar(), r.readLong()));
        TextView hint = shake.findViewById(R.id.tv_Hint);
        waitFor("the success text", () -> shake.getString(R.string.add_Friend_Success).equals(hint.getText().toString()));
        waitFor("Bob a friend", () -> friends().isRealFriend(friends().findPlayer(bob.user.moloid)));
        assertEquals(Arrays.asList(1, "", 5), seenBy(bob, sam.moloid).subList(0, 3));
    }
}
