// Stand-in for the portal's server: the paths of one part of the app.
package backend;

import java.util.Map;

final class BrokerRoutes {

	private BrokerRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
	}
}
