// Stand-in for the portal's server: the paths of one part of the app.
package backend;

import java.util.Map;

final class UserRoutes {

	private UserRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
	}
}
