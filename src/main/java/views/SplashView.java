package views;

/**
 * View of the start screen: SplashPresenter calls doNext once the start-up requests are settled.
 */
public interface SplashView {

    /** Leaves the start screen after delay milliseconds. */
    void doNext(long delay);
}
