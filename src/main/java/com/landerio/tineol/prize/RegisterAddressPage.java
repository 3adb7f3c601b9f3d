/*
 * Loads the user's profile each time the page resumes, fills the five address fields from it, and
 * on the registerAddress click writes the edited fields back to the server. The profile field
 * links the two requests: the GET listener sets it, and the click handler edits and sends that
 * same object. After a successful PUT the page shows a notice and pops itself off the back stack.
 */
package com.landerio.tineol.prize;

import android.util.Patterns;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.prize.api.ProfileGetRequest;
import com.landerio.tineol.prize.api.ProfilePutRequest;
import com.landerio.tineol.prize.model.Profile;
import com.landerio.tineol.prize.model.ProfileResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Page for viewing and editing the user's delivery address.
 *
 */
@EFragment(resName = "register_address")
public class RegisterAddressPage extends CommonFragment {

    public static final String TAG = RegisterAddressPage.class.getSimpleName();

    @ViewById
    protected EditText name;

    @ViewById
    protected EditText address;

    @ViewById
    protected EditText postNumber;

    @ViewById
    protected EditText place;

    @ViewById
    protected EditText email;

    /**
     * Replaced on each resume, and the GET listener then overwrites any unsent edits in the
     * fields.
     */
    private Profile profile;

    @Override
    public void onResume() {
        super.onResume();
        ProfileGetRequest request = new ProfileGetRequest();
        ProfileGetRequestListener listener = new ProfileGetRequestListener();
        // Progress is shown before the GET and hidden by the success listener once the fields are
        // filled.
        showProgress(true);
        getSpiceManager().execute(request, listener);
    }

    @Click
    final void registerAddress() {
        // Until ProfileGetRequestListener has loaded the profile there is nothing to update.
        if (profile == null) {
            return;
        }
        if (email.length() == 0 || isValidEmail(email.getText().toString())) {
            // Null field text is stored as an empty string.
            profile.setAddress(address.getText() == null ? "" : address.getText().toString());
            profile.setEmail(email.getText() == null ? "" : email.getText().toString());
            profile.setName(name.getText() == null ? "" : name.getText().toString());
            profile.setPlace(place.getText() == null ? "" : place.getText().toString());
            profile.setPostalCode(postNumber.getText() == null ? "" : postNumber.getText().toString());

            showProgress(true);

            ProfilePutRequest request = new ProfilePutRequest(profile);
            ProfilePutRequestListener listener = new ProfilePutRequestListener();
            getSpiceManager().execute(request, listener);
        } else {
            email.setError(getString(R.string.email_not_valid));
        }
    }

    /**
     * Null is rejected before matching, because the matcher needs a non-null input.
     */
    public static boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private class ProfilePutRequestListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException e) {
            handleRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(String response) {
            notifyUI("Data successfully sent");
            // The manager is null once the fragment is detached, so a late response skips the pop.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    private class ProfileGetRequestListener implements RequestListener<ProfileResponse> {

        @Override
        public void onRequestFailure(SpiceException e) {
            handleRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(ProfileResponse profileResponse) {
            // Takes the first profile in the response, so the list must hold at least one entry.
            profile = profileResponse.getObjects().get(0);
            name.setText(profile.getName());
            address.setText(profile.getAddress());
            postNumber.setText(profile.getPostalCode());
            email.setText(profile.getEmail());
            place.setText(profile.getPlace());
            showProgress(false);
        }
    }
}
