package axis.core.define;

/**
 * A cloud hook of the form scripts (navigateAxis(2,19)); the runtime hands it to every script as
 * the global "AxisCloud".
 */
public interface piAxisCloud {
}
