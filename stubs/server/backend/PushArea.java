/*
 * Part of the backend stand-in (see BackendServer): what the app's background services and the push
 * receiver ask for. New group messages (table "messages", which MessageArea lists; a message with an
 * empty "pzmgg_to" is for every user) are handed to each user once: the users a message was given to
 * are kept in "messages_given". A user's own messages ("push_messages", one row per message and user,
 * named by "pms_uiid") name the screen they open; a shown push notice marks its row received.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class PushArea {
    private PushArea() {
    }

    static void register(BackendServer s) {
        s.register("com.pz.pzmg_group.PzmgGroupAction", "requestnewmessage", r -> {
            String me = r.userId();
            if (me == null) {
                return Reply.notLoggedIn();
            }
            List<JSONObject> out = new ArrayList<>();
            List<JSONObject> given = r.store.table("messages_given");
            for (JSONObject m : r.store.rows("messages")) {
                String to = m.optString("pzmgg_to");
                String id = m.optString("pzmgg_uiid");
                synchronized (given) {
                    if ((to.isEmpty() || to.equals(me)) && !given(given, id, me)) {
                        given.add(new JSONObject().put("pzmgg_uiid", id).put("userId", me));
                        out.add(m);
                    }
                }
            }
            return Reply.ok(Store.array(out, "pzmgg_to"));
        });
        s.register("com.pz.pz_message.PzMessageAction", "requestmymessage", r -> {
            String me = r.userId();
            return me == null ? Reply.notLoggedIn()
                    : Reply.ok(Store.array(r.store.where("push_messages", "userId", me), "userId"));
        });
        s.register("com.pz.pz_message_service.PzMessageServiceAction", "notifymessage", r -> {
            JSONObject m = r.store.find("push_messages", "pms_uiid", r.param("pms_uiid"));
            if (m == null) {
                return Reply.fail("消息不存在");
            }
            m.put("pms_state", r.param("pms_state"));
            return Reply.ok("消息已接收", null);
        });
    }

    private static boolean given(List<JSONObject> given, String id, String user) {
        for (JSONObject g : given) {
            if (id.equals(g.optString("pzmgg_uiid")) && user.equals(g.optString("userId"))) {
                return true;
            }
        }
        return false;
    }

}
