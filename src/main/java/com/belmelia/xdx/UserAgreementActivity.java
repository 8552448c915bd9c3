package com.belmelia.xdx;

/**
 * Shows the user agreement the way LicenseDocumentActivity shows the privacy policy.
 */
public class UserAgreementActivity extends LicenseDocumentActivity {
    public UserAgreementActivity() {
        documentName = R.string.user_agreement;
    }
}
