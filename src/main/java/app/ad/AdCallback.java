package app.ad;

import java.util.List;

/**
 * An ad view fed with the ads of one position; eventId names the position.
 */
public interface AdCallback<T> {
    /**
     * Gives the view the ads for the position named eventId.
     */
    void setData(List<T> data, String eventId);
}
