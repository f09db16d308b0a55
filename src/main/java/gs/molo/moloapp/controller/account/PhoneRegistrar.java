package gs.molo.moloapp.controller.account;

/**
 * What the phone number screen submits its number through; PhonePresenter is the one the app
 * creates.
 */
public interface PhoneRegistrar {
}
