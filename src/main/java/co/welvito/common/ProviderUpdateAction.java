package co.welvito.common;

/**
 * Activity lifecycle steps passed on to the ad providers.
 */
public enum ProviderUpdateAction {
    RESUME,
    PAUSE,
    DESTROY
}
