package axis.anytime.service;

/**
 * A service that can own the AnyTime connection on behalf of a piAxisAnyTime client. Callers pass
 * null, and the client then talks to the server itself.
 */
public interface piAnyTimeService
{
}
