package molo.voice;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import gs.molo.moloapp.controller.VoiceCallController;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Starts voice calls from the chat screens and tells them whether a call is going on. The voice
 * model's call state is 17 while no call is set up.
 */
public final class ChatLauncher {

    private ChatLauncher() {
    }

    /**
     * True from dialling or ringing until the call is over.
     */
    public static boolean isCalling() {
        // Any state but 17 counts, including an incoming call that is still ringing.
        return OfflineService.appModel.voiceModel.callState.intValue() != 17;
    }

    public static boolean isCallActive() {
        return isCalling();
    }

    /**
     * Dials the user with this key and opens the call screen; while another call is going on only
     * a hint is shown.
     */
    public static void startVoiceCall(Context context, String moloKey) {
        // Only one call at a time. A second call is refused with a hint.
        if (isCalling()) {
            showCallingHint(context);
            return;
        }
        // The dial goes first, so the model knows the call is our own when the call screen's
        // intent reaches it.
        OfflineService.appModel.postToDataThread(MessageFactory.create(0, moloKey));
        // Our own key goes first. The call screen treats a "caller" equal to the user's key as an
        // outgoing call.
        String self = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
        OfflineService.serviceLocator.getSyncHandler().startCall(self, moloKey);
    }

    public static void launch(Context context, String moloKey) {
        startVoiceCall(context, moloKey);
    }

    /**
     * Brings the screen of the call that is going on back to the front.
     */
    public static void resumeCall(Context context) {
        VoiceCallController calls = OfflineService.serviceLocator.getSyncHandler();
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("caller", calls.getCallerName());
        intent.putExtra("accept", calls.getAcceptName());
        // Brings an open call screen forward instead of starting a second one. Its onNewIntent
        // then takes these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void showCallingHint(Context context) {
        Toast.makeText(context, context.getString(R.string.talking), Toast.LENGTH_SHORT).show();
    }

    public static void showCallingToast(Context context) {
        showCallingHint(context);
    }
}
