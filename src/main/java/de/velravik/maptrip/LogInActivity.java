/*
 * Runs the sign-in screen for a user account: doLogIn creates a UgcLogin, asks it to validate and
 * store the credentials, and receives the outcome through the ILogInResult callbacks
 * logInSuccessfull or logInError. The login field is the shared state; product activation, logout
 * and the product list all pass it into short-lived UgcData helpers, so they depend on an earlier
 * doLogIn. On success the screen swaps the login button for a logout button, and business
 * customers also get a map download chooser and an automatic switch to their lowest-priority
 * allowed product. Logging out clears the stored data and relaunches the map activity.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LogInActivity extends AppActivity implements UgcLogin.ILogInResult {

    /**
     * Stays null until the first doLogIn, and each later attempt replaces it; activateNewProduct,
     * doLogout and getPossibleProducts read whatever attempt was made last.
     */
    private UgcLogin login = null;

    /**
     * The injected managers are filled by the inject call in onCreate and are null before that
     * call.
     */
    @Inject
    protected LicenseManager mLicenseManager;
    @Inject
    protected ProductManager mProductManager;
    @Inject
    protected PlayStoreManager mPlayStoreManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;

    /**
     * Delegates the activation to a throwaway UgcData built with an empty path, whereas the other
     * callers pass the user data path. With logout false the switch is silent, as in
     * activateAllowedLowestPriorityProduct. With logout true a dialog follows, and its OK button
     * relaunches the map activity with both map download extras and closes this screen.
     */
    public void activateNewProduct(NaviProduct product, boolean logout) {

        UgcData data = new UgcData(login, "", mLicenseManager, mProductManager);
        data.activateNewProduct(product, mProductManager, mPlayStoreManager);

        if (logout) {
            AlertDialog.Builder dlgMapDownload = AlertDialogBuilderFactory.createAlertDialog(this);
            dlgMapDownload.setTitle(de.velravik.maptrip.R.string.iap_purchase_updated_title);
            dlgMapDownload.setMessage(de.velravik.maptrip.R.string.settings_login_mapdownload);
            dlgMapDownload.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent restartActivity = new Intent();
                    restartActivity = new Intent(LogInActivity.this, MaptripApplication.getMapActivity());
                    restartActivity.putExtra("map_download", true);
                    restartActivity.putExtra("map_download_purchase", true);
                    // NO_HISTORY keeps the launched map activity out of the back stack once the
                    // user leaves it.
                    restartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(restartActivity);
                    finish();
                }
            });
            // Any exception from show is swallowed, so the screen stays open without the dialog
            // and without the restart.
            try {
                dlgMapDownload.show();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Undoes the lockout that doLogIn applied, then shows the failure in red.
     */
    @Override
    public void logInError(UgcLogin.LoginResult result, String errorMessage) {
        showProgressBar(false);
        findViewById(R.id.edit_username).setEnabled(true);
        findViewById(R.id.edit_password).setEnabled(true);
        findViewById(R.id.button_login).setEnabled(true);

        TextView infoText = (TextView) findViewById(R.id.info_loginResult);
        infoText.setTextColor(getResources().getColor(R.color.red));

        // Three known results get fixed texts. Any other result shows the general text, a blank
        // line and the server's message, so errorMessage "timeout" is shown as the general text
        // followed by "\n\ntimeout".
        if (result == UgcLogin.LoginResult.CONECTION_ERROR) {
            infoText.setText(R.string.network_error_message);
        } else if (result == UgcLogin.LoginResult.DEVICE_ID_ERROR) {
            infoText.setText(R.string.login_error_device_id);
        } else if (result == UgcLogin.LoginResult.LOGIN_ERROR_CREDENTIALS) {
            infoText.setText(R.string.login_error_user);
        } else {
            errorMessage = getString(R.string.login_error_general) + "\n\n" + errorMessage;
            infoText.setText(errorMessage);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any of the injected managers is read below, and after super.onCreate.
        getOldActivityComponent().inject(this);

        // Without an ApiHelper instance the later getUserDataPath calls cannot run, so control
        // goes to the start activity; the return skips the layout setup.
        if (ApiHelper.Instance() == null) {
            startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            finish();
            return;
        }

        setContentView(de.velravik.maptrip.R.layout.login_view);

        final TextView licenceMessage = (TextView) findViewById(R.id.info_licence_message);

        if (!mLicenseManager.isFullLicense()) {
            int tage = login.getRemainingTrialDays();
            licenceMessage.setText(getString(R.string.license_expired_login, tage));
            licenceMessage.setVisibility(View.GONE);
        }
        final int logoResId = ResourceManager.Instance().getActionBarLogo(ActivityName.LOGIN);
        // -1 means no logo is configured for this screen, which leaves the default in place.
        if (logoResId != -1) {
            setLogo(logoResId);
        }

        setTitle(getString(R.string.login));

        final Button btnLogin = (Button) findViewById(R.id.button_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            // Reads the fields when the button is clicked, not when the listener is set, so edits
            // made after onCreate are used.
            public void onClick(View view) {
                String userName = ((TextView) findViewById(R.id.edit_username)).getText().toString();
                String userPass = ((TextView) findViewById(R.id.edit_password)).getText().toString();
                doLogIn(userName, userPass);
            }
        });

        final Button btnLogout = (Button) findViewById(R.id.button_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // A stored user name triggers an automatic login every time the screen is created. It is
        // read through the AppSettingsManager singleton rather than the injected field.
        String ugcLoginUserName = AppSettingsManager.Instance().getUgcLoginUserName();
        if (!ugcLoginUserName.isEmpty()) {
            restorePreviousLogin();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // CLEAR_TOP returns to an existing map activity and removes the activities above it. The
        // item still goes to super afterwards, so the default handling also runs.
        if (itemId == android.R.id.home) {
            final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the result text and hides the download button before the stored data is wiped.
     */
    protected void doLogout() {
        TextView text = (TextView) findViewById(R.id.info_loginResult);
        text.setText("");
        Button downloadMapButton = (Button) findViewById(R.id.button_download_map);
        downloadMapButton.setVisibility(View.GONE);

        // The stored data is cleared through UgcData before login.doLogOut runs. Both use the
        // login from the last attempt, and the logout button is only shown after a successful one.
        UgcData data = new UgcData(login, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);
        data.clearUgcData(mProductManager, mAppSettingsManager, mPlayStoreManager);

        login.doLogOut();

        // Uses the same extras and flag as the OK button in activateNewProduct, so both paths open
        // the map activity in the same state.
        Intent restartActivity = new Intent();
        restartActivity = new Intent(LogInActivity.this, MaptripApplication.getMapActivity());
        restartActivity.putExtra("map_download", true);
        restartActivity.putExtra("map_download_purchase", true);
        restartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(restartActivity);

        finish();
    }

    /**
     * Runs only when the active product is not Play Store independent and at least one allowed
     * product exists. It keeps the product with the smallest getPriority, and ties keep the
     * earlier entry because the comparison is strict: priorities [3, 1, 1] select index 1. Each
     * getPossibleProducts call builds a new UgcData, so the list is fetched up to three times.
     */
    private void activateAllowedLowestPriorityProduct() {
        if (!mProductManager.getActiveProduct().isPlaystoreIndependent() && !getPossibleProducts().isEmpty()) {
            NaviProduct lowestPrio = getPossibleProducts().get(0);
            for (NaviProduct product : getPossibleProducts()) {
                if (product.getPriority() < lowestPrio.getPriority()) {
                    lowestPrio = product;
                }
            }
            activateNewProduct(lowestPrio, false);
        }
    }

    /**
     * The inputs stay disabled and the progress bar stays visible until one of the two callbacks
     * restores them. The server address comes from a string resource.
     */
    private void doLogIn(String user, String pw) {
        showProgressBar(true);
        findViewById(R.id.edit_username).setEnabled(false);
        findViewById(R.id.edit_password).setEnabled(false);
        findViewById(R.id.button_login).setEnabled(false);

        login = new UgcLogin(user, pw, getString(R.string.server_ugc));
        login.doValidateAndStoreLoginData(this);
    }

    /**
     * Keeps the input order, so name i belongs to product i; the download chooser relies on this
     * when it maps a tapped index back to a product.
     */
    private List<String> getMapContentNames(List<NaviProduct> products) {
        List<String> result = new ArrayList<>();
        for (NaviProduct product : products) {
            result.add(product.getMapContent());
        }
        return result;
    }

    /**
     * Builds a fresh UgcData on every call, so each caller gets the list for the current login.
     */
    private List<NaviProduct> getPossibleProducts() {
        UgcData data = new UgcData(login, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);
        return data.getAllowedMapProducts();
    }

    private void restorePreviousLogin() {
        // This UgcLogin is built from the managers only to read the stored credentials. It is not
        // kept, because doLogIn creates its own.
        UgcLogin ugcLogin = new UgcLogin(mLicenseManager, mAppSettingsManager);

        final TextView editUsername = (TextView) findViewById(R.id.edit_username);
        editUsername.setText(ugcLogin.getUserName());

        // The fields are filled so that, if the attempt fails, the user can correct the values and
        // press login.
        final TextView editPassword = (TextView) findViewById(R.id.edit_password);
        editPassword.setText(ugcLogin.getPassword());

        doLogIn(ugcLogin.getUserName(), ugcLogin.getPassword());
    }

    @Override
    public void logInSuccessfull() {
        showProgressBar(false);
        // An invalid licence ends the session at once: the dialog shows the remaining trial days,
        // and closing it by any means finishes the activity through the dismiss listener. The OK
        // handler does nothing because the dismiss listener does the work.
        if (!login.isLicenceValid()) {
            AlertDialog.Builder dlgExpired = AlertDialogBuilderFactory.createAlertDialog(this);
            dlgExpired.setTitle(getString(de.velravik.maptrip.R.string.license_title));

            dlgExpired.setMessage(getString(R.string.license_expired_login, login.getRemainingTrialDays()));

            dlgExpired.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog dlgLicenceExpired = AlertDialogBuilderFactory.createDialog(dlgExpired);
            dlgLicenceExpired.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // Logs out before the dialog appears, so the session is already ended however the
            // dialog is closed.
            login.doLogOut();

            dlgLicenceExpired.show();
        } else {
            UgcData data = new UgcData(login, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);
            data.loadUGCPois();
            // This must follow showProgressBar(false), which made the login button visible again.
            final Button btnLogin = (Button) findViewById(R.id.button_login);
            btnLogin.setVisibility(View.GONE);
            final Button btnLogout = (Button) findViewById(R.id.button_logout);
            btnLogout.setVisibility(View.VISIBLE);
            // Hides the password field once the login has succeeded.
            final TextView mProjectNameView = (TextView) findViewById(R.id.edit_password);
            mProjectNameView.setVisibility(View.GONE);
            // Business customers skip the licence note, get the download chooser and are switched
            // to their lowest-priority allowed product without a prompt.
            if (login.isBusinessCustomer()) {
                TextView licenceMessage = (TextView) findViewById(R.id.info_licence_message);
                licenceMessage.setVisibility(View.GONE);
                showMapDownloadButton();
                activateAllowedLowestPriorityProduct();
            }

            TextView text = (TextView) findViewById(R.id.info_loginResult);
            text.setTextColor(getResources().getColor(R.color.green));
            if (login.isBusinessCustomer()) {
                // The format string takes the company name first and the expiry date second.
                text.setText(String.format(getString(R.string.login_success_company), login.getCompanyName(), login.getExpiryDate()));
            } else {
                text.setText(R.string.login_success);
            }
        }
    }

    /**
     * Yes runs doLogout, and Cancel only closes the dialog. Failures while creating or showing the
     * dialog are swallowed, so the screen then stays unchanged.
     */
    private void showLogoutDialog() {
        final AlertDialog.Builder dlgLogout = AlertDialogBuilderFactory.createAlertDialog(this);
        dlgLogout.setTitle(getString(de.velravik.maptrip.R.string.logout_button));
        dlgLogout.setMessage(de.velravik.maptrip.R.string.settings_login_restart);
        dlgLogout.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                doLogout();
            }
        });
        dlgLogout.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        try {
            Dialog dlgExitPrev = AlertDialogBuilderFactory.createDialog(dlgLogout);
            dlgExitPrev.show();
        } catch (Exception e) {
            // ignored
        }
    }

    private void showMapDownloadButton() {
        Button downloadMapButton = (Button) findViewById(R.id.button_download_map);
        downloadMapButton.setVisibility(View.VISIBLE);
        downloadMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The product list is rebuilt on each tap, and names and products share indexes
                // through getMapContentNames.
                final List<NaviProduct> prodcutsToChoose = getPossibleProducts();
                final List<String> mapContentNames = getMapContentNames(prodcutsToChoose);
                CharSequence[] products = mapContentNames.toArray(new CharSequence[mapContentNames.size()]);

                // The first entry is preselected. Tapping an entry activates that product with the
                // restart dialog: with two products, tapping index 1 activates the second one.
                int checkedItem = 0;
                AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(LogInActivity.this);
                builder.setSingleChoiceItems(products, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignores an index outside the product list instead of failing on it.
                        if (prodcutsToChoose.size() > which) {
                            activateNewProduct(prodcutsToChoose.get(which), true);
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The login button and the progress indicator are never visible at the same time.
     */
    private void showProgressBar(boolean flag) {
        if (flag) {
            findViewById(R.id.button_login).setVisibility(View.GONE);
            findViewById(R.id.loginProgress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_login).setVisibility(View.VISIBLE);
            findViewById(R.id.loginProgress).setVisibility(View.GONE);
        }
    }

}
