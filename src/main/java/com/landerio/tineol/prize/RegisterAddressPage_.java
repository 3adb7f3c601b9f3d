/*
 * Subclass of RegisterAddressPage that takes the parent's view or register_address, assigns the
 * five EditText fields and sends clicks on the registerAddress view to registerAddress(). It has
 * no onCreate override and calls no init method, so the fields are the only state it sets up.
 */
package com.landerio.tineol.prize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landerio.tineol.R;

/**
 * Subclass of RegisterAddressPage that binds the address fields and the save button's click.
 */
public final class RegisterAddressPage_
    extends RegisterAddressPage
{

    private View contentView_;

    private void afterSetContentView_() {
        // Each field is null if its id is absent from the layout in use, so code reading them must
        // allow for that.
        name = ((EditText) findViewById(R.id.name));
        address = ((EditText) findViewById(R.id.address));
        postNumber = ((EditText) findViewById(R.id.postNumber));
        place = ((EditText) findViewById(R.id.place));
        email = ((EditText) findViewById(R.id.email));
        {
            // The button is reached only through this lookup. No field keeps a reference to it.
            View view = findViewById(R.id.registerAddress);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The listener passes no arguments, so registerAddress() has only the
                        // fields assigned above to work from.
                        registerAddress();
                    }

                }
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.register_address, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null before onCreateView has stored a view, and for ids absent from it.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public RegisterAddressPage build() {
            RegisterAddressPage_ fragment_ = new RegisterAddressPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
