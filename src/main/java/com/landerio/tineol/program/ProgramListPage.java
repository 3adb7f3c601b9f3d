/*
 * List fragment that shows the TV guide for the day currently chosen in the activity's
 * ProgramPageHeader. Each onStart reads that filter day, shows progress and runs a TVGuideRequest
 * through the inherited spice manager. The inner listener turns the response objects into a
 * ProgramListAdapter on success, or passes the exception to the inherited failure handler.
 */
package com.landerio.tineol.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.EFragment;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonListFragment;
import com.landerio.tineol.program.adapter.ProgramListAdapter;
import com.landerio.tineol.program.api.TVGuideRequest;
import com.landerio.tineol.program.model.Day;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.landerio.tineol.widget.ProgramPageHeader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

@EFragment
public class ProgramListPage extends CommonListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.program_list, container, false);
    }

    private Day getFilter() {
        return ((ProgramPageHeader) getActivity().findViewById(R.id.programPageHeader)).getFilterDay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back from the day picker reloads the list for the
        // newly chosen day.
        showProgress(true);
        TVGuideRequest tvguide = new TVGuideRequest(getFilter());
        TVGuideRequestListener listener = new TVGuideRequestListener();
        getSpiceManager().execute(tvguide, listener);
    }

    private class TVGuideRequestListener implements
            RequestListener<TVGuideResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            handleRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(TVGuideResponse tvGuide) {
            // The response can arrive after the fragment has left its activity, and then
            // getActivity() is null and the result is dropped, leaving the progress indicator as
            // it was.
            if (tvGuide != null && getActivity() != null) {
                ProgramListAdapter adapter = new ProgramListAdapter(getActivity(), tvGuide.getObjects());
                setListAdapter(adapter);
                showProgress(false);
            }
        }

    }

}
