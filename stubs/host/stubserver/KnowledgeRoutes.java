/*
 * Stand-in server paths of the knowledge app: the licence chain (auth/login, auth/verify, auth/generateUserId)
 * and its configuration item. auth/verify always refuses: no licence is ever valid here.
 */
package stubserver;

final class KnowledgeRoutes {

    private KnowledgeRoutes() {
    }

    static void register(StubServer server) {
        // issues a licence for the device and user that ask; it is checked by auth/verify
        server.route("auth/login", call -> {
            String user = call.query.get("originUserId");
            if (user == null || user.isEmpty()) {
                return "{\"success\":false,\"code\":400,\"msg\":\"originUserId missing\"}";
            }
            return "{\"success\":true,\"license\":" + StubServer.quote(
                    StubServer.token("license", call.query.get("devicesId"), user)) + "}";
        });
        // the licence server stand-in refuses every licence
        server.route("auth/verify", call ->
                "{\"success\":true,\"isVerifySuccess\":false,\"isVerifyLicenseTimeLimit\":false}");
        server.route("auth/generateUserId", call -> {
            // NetWorkModel.generateUserId sends the device user as originId
            String user = call.query.get("originId");
            if (user == null || user.isEmpty()) {
                return "{\"success\":false,\"code\":400,\"msg\":\"originId missing\"}";
            }
            long id = Long.parseLong(StubServer.token("user", user).substring(0, 8), 16);
            return "{\"success\":true,\"userId\":" + id + "}";
        });
        server.route("auth/isVideoRemoveLogo", call -> "{\"success\":true,\"data\":{\"isRemoveLogo\":0}}");
    }
}
