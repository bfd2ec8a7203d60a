package co.welvito.interstitialads.rewarded;

/**
 * The currency a rewarded ad pays: its name and amount.
 */
public class RewardedAdValues {

    private final String name;
    private final int value;

    public RewardedAdValues(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
