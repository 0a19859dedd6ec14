/*
 * Abstract base joining DatabaseConfig and BridgeComponent, with no members of its own.
 */
package unnamed;

public abstract class BaseBridgeSession implements DatabaseConfig, BridgeComponent {
}
