package analytics;

import log.Logger;

/**
 * Counts the page views the screens report and logs each one.
 */
public class AppStatistics {

    private static int pageViews;

    public static void recordPageView() {
        pageViews++;
        Logger.info("page view " + pageViews);
    }
}
