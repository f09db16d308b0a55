/*
 * Collects a country code and phone number for login or registration, then opens the next screen
 * chosen by the phone presenter. onCreate gets PhonePresenter and LoginPresenter from the
 * ChatHandler service, builds the panel, and fills the country spinner from an XML resource. The
 * submit button goes to PhoneSubmitListener. The activity is a listener of both presenters only
 * between onResume and onPause, and they call back navigateToNextStep, showErrorForCode or
 * response_ForceToUpdate. Child screens opened with request codes 10 and 3 report back through
 * onActivityResult, which passes result 2 upward and closes this screen.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseProcActivity;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.ErrorCodePanel;
import molo.gui.utils.dialog.DialogDismissListener;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.LoginPresenter;
import gs.molo.moloapp.controller.registration.PhonePresenter;
import gs.molo.moloapp.controller.registration.listener.PhoneDialogView;
import gs.molo.moloapp.controller.registration.listener.PhoneView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InputPhoneActivity extends baseProcActivity implements
        PhoneView, PhoneDialogView, DialogDismissListener {

    public static final String TAG = "molo.registration.InputPhoneActivity";
    Activity activity;

    PhonePresenter phoneRegistrar;
    private LoginPresenter phoneStatusListener;


    private ErrorCodePanel loginAbnormalDialog;
    AlertPanel progressHelper;
    private ConfirmPanel forceUpdateDialog;
    Dialog dialog;
    public Spinner countryCodeSpinner;
    private Button submitButton;
    private FrameLayout contentLayout;
    public EditText phoneInput;
    /**
     * Raw map from each country name in the spinner to its value attribute. loadCountryCodes
     * builds a new map on every call.
     */
    Map countryCodes;
    /**
     * Sent as the mCountryCode and mPhoneNum extras by navigateToNextStep. Nothing in this class
     * assigns them, so they are null unless set from outside before the presenter calls back.
     */
    String countryCode;
    String phoneNum;

    /**
     * Built during field initialisation, before onCreate runs, with this activity as its owner.
     * onCreate attaches it to the submit button.
     */
    View.OnClickListener submitClickListener = new PhoneSubmitListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = InputPhoneActivity.this;
        // Both presenters come from the same ChatHandler. They are looked up once here, and
        // onResume and onPause reuse them.
        phoneRegistrar = (PhonePresenter) ((ChatHandler) OfflineService.serviceLocator.getService(ChatHandler.class))
                .getHandler(PhonePresenter.class);
        phoneStatusListener = (LoginPresenter) ((ChatHandler) OfflineService.serviceLocator.getService(ChatHandler.class))
                .getHandler(LoginPresenter.class);

        loginAbnormalDialog = new ErrorCodePanel(activity, getString( R.string.title_loginAbnormal), this);

        progressHelper = new AlertPanel(activity, this);

        // One styled Dialog holds whichever panel is needed. A panel is swapped in with
        // setContentView before show, as response_ForceToUpdate does with the update prompt.
        dialog = new Dialog(activity, R.style.dialog);

        // Inflated with no parent, so the panel only becomes the window content when
        // setContentView runs at the end of onCreate.
        contentLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.register_panel, null);

        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(OfflineService.instance.getString(R.string.title_loginmoloapp));

        countryCodeSpinner = (Spinner) contentLayout.findViewById(R.id.spinner_countrycode);

        phoneInput = (EditText) contentLayout.findViewById(R.id.input_phone);

        submitButton = (Button) contentLayout.findViewById(R.id.login_sumit);

        // The same list instance is given to the adapter and to CountryCodeSelectListener. If
        // parsing fails partway, it holds only the countries read before the failure.
        List data = loadCountryCodes();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner.setOnItemSelectedListener(new CountryCodeSelectListener(this, data));


        // Update prompt with a close-app button and an update button. It is built here but shown
        // only by response_ForceToUpdate.
        forceUpdateDialog = new ConfirmPanel(activity,
                OfflineService.instance.getString(R.string.btn_closeApp),
                new CloseAppClickListener(this),
                OfflineService.instance.getString(R.string.btn_toUpdate),
                new PhoneDialogClickListener(this));


        submitButton.setOnClickListener(submitClickListener);

        setContentView(contentLayout);
    }

    // Reads the "country" entries of res/xml/countrycode, filling countryCodes (name -> value)
    // and returning the names in document order.
    private List loadCountryCodes() {

        List data = new ArrayList();
        String name;
        String value;
        // The map is replaced rather than cleared, so each call starts from an empty map.
        countryCodes = new HashMap();
        XmlResourceParser parser = getResources().getXml(
                R.xml.countrycode);
        try {
            // The first next() moves the parser off START_DOCUMENT, so the loop starts at the
            // first real event.
            parser.next();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only country start tags are read. A missing attribute comes back as null and is
                // stored as it is. A repeated name overwrites its map value but is added to the
                // list a second time.
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equals("country")) {
                    name = parser.getAttributeValue(null, "name");
                    value = parser.getAttributeValue(null, "value");
                    countryCodes.put(name, value);
                    data.add(name);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public void dialogDissmiss() {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removing the listeners here and adding them back in onResume means presenter callbacks
        // reach this activity only while it is in the foreground.
        phoneRegistrar.removeListener(this);
        phoneStatusListener.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        phoneRegistrar.addListener(this);
        phoneStatusListener.addListener(this);
    }

    /**
     * Back always ends this screen with result 3 instead of the default cancel result.
     */
    @Override
    public void onBackPressed() {
        activity.setResult(3);
        activity.finish();
    }

    /**
     * Request codes 3 and 10 match the two launches in navigateToNextStep. Only result 2 is
     * forwarded, together with its intent; any other result leaves this screen open for another
     * try. Other request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 3:
                if (resultCode == 2) {
                    this.setResult(resultCode, intent);
                    this.finish();
                }
                break;
            case 10:
                if (resultCode == 2) {
                    this.setResult(resultCode, intent);
                    this.finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Step 1 opens InputProfileActivity with request 10, and step 2 opens
     * SelectRegsiteringWayActivity with request 3. Both carry the country code and phone number.
     * Any other step value only hides the dialog.
     */
    @Override
    public void navigateToNextStep(int nextRegisterStep) {
        hideProgressDialog();
        switch (nextRegisterStep) {
            case 1:
                activity.startActivityForResult(
                        new Intent(activity,
                                InputProfileActivity.class)
                                .putExtra("mCountryCode",
                                        countryCode)
                                .putExtra("mPhoneNum", phoneNum),
                        10);
                break;
            case 2:
                activity.startActivityForResult(
                        new Intent(
                                activity,
                                SelectRegsiteringWayActivity.class)
                                .putExtra("mCountryCode", countryCode)
                                .putExtra("mPhoneNum", phoneNum),
                        3);
                break;
            default:
                break;
        }
    }

    /**
     * handleSpecialMessage from the base class gets the code first and ends the method when it
     * returns true. After that, 2 and 3 show toasts and every other code is ignored.
     */
    @Override
    public void showErrorForCode(int reason) {
        hideProgressDialog();
        if (handleSpecialMessage(reason))
            return;
        switch (reason) {
            case 2:
                showToast(R.string.hint_CountryCodeerror);
                break;
            case 3:
                showToast(R.string.hint_mutiAccountError);
                break;
            default:
                break;
        }

    }

    /**
     * setCancelable(false) stops the back key from closing the prompt, so the user must press one
     * of its two buttons. At the same time, the login handler's force-update flag is set.
     */
    @Override
    public void response_ForceToUpdate() {
                forceUpdateDialog.setMessage(R.string.hint_update);
                dialog.setContentView(forceUpdateDialog.getPanel());
                dialog.setCancelable(false);
                dialog.show();
                OfflineService.getAppModel().loginHandler.setForceUpdate(true);
    }

    /**
     * Called by the dispatcher (message 36) when the registration is done: ends this step with
     * result 2, the success code the calling screens pass upward, carrying
     * moloType under the "Type" key.
     */
    public final void onRegisterResult(String moloType) {
        Intent intent = new Intent();
        intent.putExtra("Type", moloType);
        activity.setResult(2, intent);
        activity.finish();
    }
}
