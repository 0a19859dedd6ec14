/*
 * Creates a Service from a context, a service name and options.
 */
package unnamed;

import android.content.Context;

public interface ServiceFactory {

    Service create(
            Context context,
            String serviceName,
            ServiceOptions options
    );
}
