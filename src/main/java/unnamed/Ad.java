package unnamed;

/**
 * A loaded ad: its response, once there is one, and the loggers for its events.
 */
public interface Ad {

    Response getResponse();

    EventLogger getPrimaryEventLogger();

    EventLogger getFallbackEventLogger();
}
