/*
 * Forwards a fragment's start, stop, view-destruction and destruction callbacks to one optional
 * LifecycleCallback, so other code can follow a host's lifecycle through an attached fragment.
 * Each override calls super first, then the listener only when one is set; start and destroy are
 * also logged.
 */
package com.app.hubert.guide.lifecycle;

import android.app.Fragment;

import lifecycle.LifecycleCallback;

import log.Logger;

public class ListenerFragment extends Fragment {

    LifecycleCallback listener;

    /**
     * Replaces any earlier listener; passing null stops forwarding while the fragment stays
     * attached.
     */
    public void setListener(LifecycleCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy: ");
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listener != null) {
            listener.onDestroyView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log("onStart: ");
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (listener != null) {
            listener.onStop();
        }
    }

}
