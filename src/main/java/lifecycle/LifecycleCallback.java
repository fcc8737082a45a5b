package lifecycle;

/** What a ListenerFragment passes on from the fragment it is attached as. */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
