/*
 * One traceroute hop as a plain value: the constructor sets all five fields once and only getters
 * read them afterwards, with the three delays kept as the text they were given.
 */
package tracert;

/** One traceroute hop: its number, the answering address ("*" when none) and three delays. */
public class TracertBean {
    private int hop;
    private String ip;
    private String firstDelay;
    private String secondDelay;
    private String thirdDelay;

    public TracertBean(int hop, String ip, String firstDelay, String secondDelay, String thirdDelay) {
        this.hop = hop;
        this.ip = ip;
        this.firstDelay = firstDelay;
        this.secondDelay = secondDelay;
        this.thirdDelay = thirdDelay;
    }

    public int getHop() {
        return hop;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the same ip field as getIp, so both getters give the same value for every hop.
     */
    public String getAddress() {
        return ip;
    }

    public String getFirstDelay() {
        return firstDelay;
    }

    public String getSecondDelay() {
        return secondDelay;
    }

    public String getThirdDelay() {
        return thirdDelay;
    }
}
