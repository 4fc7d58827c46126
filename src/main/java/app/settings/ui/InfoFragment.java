/*
 * Inflates the fragment_ayar_bilgi layout and defers its setup: setupWhenReady reposts itself
 * every 200 until viewReady is true, then calls loadContent.
 */
package app.settings.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.callbacks.ResultListener;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

public class InfoFragment extends Fragment {

    public boolean viewReady = false;

    public InfoFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ayar_bilgi, container, false);

        bindHost();
        setupWhenReady(rootView);

        return rootView;
    }

    public final void setupWhenReady(View rootView){
        if(!viewReady){
            // Each retry first checks that the fragment's current view is still the one inflated
            // here, so a destroyed or re-created view ends the retry chain instead of setting up a
            // stale layout.
            new Handler().postDelayed(() -> { if (getView() != rootView) return; setupWhenReady(rootView); }, 200L);
            return;
        }

        loadContent();
    }

    public final void bindHost(){
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        ResultListener host = (ResultListener) getActivity();
    }

    public final void loadContent(){
    }
}
