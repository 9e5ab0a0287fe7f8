// Stand-in server routes of the part "family, community, game circle, game cards": families
// (groupType 1) and their tribes (groupType 2), their members and leave requests. State is in memory (Store):
// groups in "fgroup" {groupId, groupType, groupName, groupNotice, groupCover, familyGroupId}, memberships in
// "fmember" {groupId, accid, nickName, role, playmate, host}, leave requests in "fleave".
// Roles: 1 family leader, 2 vice leader, 5 elder, 6 tribe leader, 3 member.
//   POST /api/family_seed {groupId, groupType, groupName, groupNotice, familyGroupId,
//                          members: "accid:nick:role:playmate:host;..."}  -> the group (what the operator set up; a user
//                                                       is in one group of each type, so members leave their others)
//   POST /api/family_details {familyGroupId}        -> {groupInfo, memberRole (caller's, 0 when not in), familyMemberNum,
//                                                       familyMemberInfos, smallGroupInfos, smallGroupNum, inSmallGroup,
//                                                       smallGroupId, smallGroupName}; 404 for an id that is no family
//   POST /api/small_group_details {smallGroupId}    -> {smallGroupInfo, familyGroupInfo, memberRole, familyMemberNum, familyMemberInfos}
//   POST /api/group_base_info {groupId}             -> {groupBaseInfo (with ownerUserInfo: the tribe leader)}
//   POST /api/family_join_info, /api/small_group_join_info {groupId}
//                                                    -> {groupType, inGroup, role, onlineNum (members), familyGroupInfo, smallGroupInfo}
//   POST /api/family_member_page {familyId, queryType}, /api/small_group_member_page {smallGroupId, queryType}
//                                                    -> {list, pageParams:""}; queryType 1 no playmate, 2 with playmate,
//                                                       3 hosts, 4 tribe leaders, else all
//   POST /api/join_group {groupId, groupName?, cover?, notice?} -> edits the group when a field is given, else the
//                                                       caller joins as member (3)
//   POST /api/quit_group {groupId}                   -> the caller leaves (a family: its tribes too); one fast quit used
//   POST /api/fast_quit_family {familyGroupId}       -> {canFastQuit: 1 while the caller has fast quits left (1), remainTimes,
//                                                       quitCoolingDays: 7}
//   POST /api/delete_group {groupId}                 -> a leave request of the caller, for the leader to decide
//   POST /api/family_user_list {familyGroupId}       -> {userInfoList: the leave requests as JSON text, desc: "48小时"}
//   POST /api/buy_group_item {groupId, itemId}       -> agrees to a leave request (member removed); use_group_item denies it
//   POST /api/member_priorities {targetAccid, groupType} -> {priorityInfos}: 300 profile; for a manager (1, 2) over a
//                                                       lower member: 101 make elder, 102 remove
//   POST /api/set_member_priority {targetAccid, groupType, priorityCode} -> applies it in the caller's group; 403 else
//   POST /api/search_group_members {keyword, groupId} -> {list: members of the group whose nick contains keyword}
//   POST /api/set_small_group {changeAccid, smallGroupId} -> changeAccid becomes tribe leader (6), the former one member
//   POST /api/family_group_list                     -> {groups: families (by name), newest first, pageParams:""}
//   POST /api/search_family_groups {keyword, pageParams} -> the same, in pages of 20 from offset pageParams; pageParams: the next offset
//   POST /api/my_family_groups                       -> {groups: other families, selfGroup: the caller's family}
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.on("/api/family_seed", "200", this::seed);
        r.on("/api/family_details", "200", req -> details(req, req.param("familyGroupId", "")));
        r.on("/api/small_group_details", "200", this::smallDetails);
        r.on("/api/group_base_info", "200", req -> {
            Map<String, Object> g = group(req.param("groupId", ""));
            return g == null ? Reply.fail("404", "群组不存在") : Reply.ok(Json.obj("groupBaseInfo", groupJson(g)));
        });
        r.on("/api/family_join_info", "200", this::joinInfo);
        r.on("/api/small_group_join_info", "200", this::joinInfo);
        r.on("/api/family_member_page", "200", req -> memberPage(req, req.param("familyId", "")));
        r.on("/api/small_group_member_page", "200", req -> memberPage(req, req.param("smallGroupId", "")));
        r.on("/api/join_group", "200", this::joinGroup);
        r.on("/api/quit_group", "200", this::quit);
        r.on("/api/fast_quit_family", "200", req -> {
            int left = fastQuits(owner(req), 0);
            return Reply.ok(Json.obj("canFastQuit", left > 0 ? 1 : 0, "remainTimes", String.valueOf(left), "quitCoolingDays", "7"));
        });
        r.on("/api/delete_group", "200", req -> {
            Map<String, Object> m = member(req.param("groupId", ""), owner(req));
            if (m == null) return Reply.fail("404", "不在该群组");
            Store.remove("fleave", Json2.f("familyGroupId", req.param("groupId", ""), "accid", owner(req)));
            return Reply.ok(Store.add("fleave", Json.obj("familyGroupId", req.param("groupId", ""), "accid", owner(req),
                    "nickName", m.get("nickName"), "itemId", String.valueOf(Store.nextId()), "date", "48小时内")));
        });
        r.on("/api/family_user_list", "200", req -> Reply.ok(Json.obj("userInfoList",
                Json.write(Store.find("fleave", Json2.f("familyGroupId", req.param("familyGroupId", "")))), "desc", "48小时")));
        r.on("/api/buy_group_item", "200", req -> decideLeave(req, true));
        r.on("/api/use_group_item", "200", req -> decideLeave(req, false));
        r.on("/api/member_priorities", "200", this::priorities);
        r.on("/api/set_member_priority", "200", this::setPriority);
        r.on("/api/search_group_members", "200", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Store.find("fmember", Json2.f("groupId", req.param("groupId", "")))) {
                if (String.valueOf(m.get("nickName")).contains(req.param("keyword", ""))) out.add(m);
            }
            return Reply.ok(Json.obj("list", out));
        });
        r.on("/api/set_small_group", "200", req -> {
            String tribe = req.param("smallGroupId", "");
            if (member(tribe, req.param("changeAccid", "")) == null) return Reply.fail("404", "该用户不在部落");
            Store.update("fmember", Json2.f("groupId", tribe, "role", "6"), Json.obj("role", "3"));
            Store.update("fmember", Json2.f("groupId", tribe, "accid", req.param("changeAccid", "")), Json.obj("role", "6"));
            return Reply.ok(Json.obj());
        });
        r.on("/api/family_group_list", "200", req -> Reply.ok(Json.obj("groups", families(""), "pageParams", "")));
        r.on("/api/search_family_groups", "200", req -> {
            List<Object> found = families(req.param("keyword", ""));
            int from = Math.min(found.size(), Integer.parseInt(req.param("pageParams", "0")));
            int end = Math.min(found.size(), from + 20);
            return Reply.ok(Json.obj("groups", new ArrayList<>(found.subList(from, end)), "pageParams", String.valueOf(end)));
        });
        r.on("/api/my_family_groups", "200", req -> {
            List<Object> others = new ArrayList<>();
            Object self = null;
            for (Map<String, Object> g : Store.find("fgroup", Json2.f("groupType", "1"))) {
                if (member(String.valueOf(g.get("groupId")), owner(req)) != null) self = groupJson(g);
                else others.add(groupJson(g));
            }
            Map<String, Object> data = Json.obj("groups", others, "pageParams", "");
            if (self != null) data.put("selfGroup", self);
            return Reply.ok(data);
        });
    }

    /** Small helpers for filters. */
    static final class Json2 {
        static Map<String, String> f(String... kv) {
            Map<String, String> m = new java.util.LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
            return m;
        }
    }

    private static String owner(Req req) {
        return req.user() == null ? "" : req.user();
    }

    private static Map<String, Object> group(String id) {
        List<Map<String, Object>> g = Store.find("fgroup", Json2.f("groupId", id));
        return g.isEmpty() ? null : g.get(0);
    }

    private static Map<String, Object> member(String groupId, String accid) {
        List<Map<String, Object>> m = Store.find("fmember", Json2.f("groupId", groupId, "accid", accid));
        return m.isEmpty() ? null : m.get(0);
    }

    private static int role(String groupId, String accid) {
        Map<String, Object> m = member(groupId, accid);
        return m == null ? 0 : Integer.parseInt(String.valueOf(m.get("role")));
    }

    private static List<Object> members(String groupId) {
        List<Map<String, Object>> all = Store.find("fmember", Json2.f("groupId", groupId));
        all.sort((a, b) -> rank(a) - rank(b));
        return new ArrayList<>(all);
    }

    /** Leaders first: 1, 2, 6, 5, then members. */
    private static int rank(Map<String, Object> m) {
        String r = String.valueOf(m.get("role"));
        int i = "1265".indexOf(r);
        return i < 0 ? 9 : i;
    }

    private static Map<String, Object> groupJson(Map<String, Object> g) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(g);
        String id = String.valueOf(g.get("groupId"));
        out.put("memberNum", Store.find("fmember", Json2.f("groupId", id)).size());
        for (Map<String, Object> m : Store.find("fmember", Json2.f("groupId", id, "role", "6"))) {
            out.put("ownerUserInfo", Json.obj("accid", m.get("accid"), "nickName", m.get("nickName"), "headImage", ""));
        }
        return out;
    }

    private static List<Object> families(String keyword) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : Store.find("fgroup", Json2.f("groupType", "1"))) {
            if (String.valueOf(g.get("groupName")).contains(keyword)) out.add(0, groupJson(g));
        }
        return out;
    }

    /** The caller's fast quits left (1 to start), changed by delta. */
    private static int fastQuits(String accid, int delta) {
        return Store.count("fastquit", accid, "left", 1, delta);
    }

    Reply seed(Req req) {
        String id = req.param("groupId", "");
        Store.remove("fgroup", Json2.f("groupId", id));
        Store.remove("fmember", Json2.f("groupId", id));
        Map<String, Object> g = Store.add("fgroup", Json.obj("groupId", id, "groupType", req.param("groupType", "1"),
                "groupName", req.param("groupName", ""), "groupNotice", req.param("groupNotice", ""), "groupCover", "",
                "familyGroupId", req.param("familyGroupId", id)));
        for (String m : req.param("members", "").split(";")) {
            String[] p = m.split(":");
            if (p.length < 3) continue;
            // one family and one tribe per user: the member leaves any other group of this type
            for (Map<String, Object> other : Store.find("fmember", Json2.f("accid", p[0]))) {
                Map<String, Object> g2 = group(String.valueOf(other.get("groupId")));
                if (g2 != null && req.param("groupType", "1").equals(g2.get("groupType"))) {
                    Store.remove("fmember", Json2.f("groupId", String.valueOf(other.get("groupId")), "accid", p[0]));
                }
            }
            Store.add("fmember", Json.obj("groupId", id, "accid", p[0], "nickName", p[1], "role", p[2],
                    "playmate", p.length > 3 ? p[3] : "0", "host", p.length > 4 ? p[4] : "0", "headImg", ""));
        }
        return Reply.ok(g);
    }

    Reply details(Req req, String id) {
        Map<String, Object> g = group(id);
        if (g == null || !"1".equals(g.get("groupType"))) return Reply.fail("404", "当前联盟不存在");
        List<Object> tribes = new ArrayList<>();
        Map<String, Object> mine = null;
        for (Map<String, Object> t : Store.find("fgroup", Json2.f("groupType", "2", "familyGroupId", id))) {
            tribes.add(groupJson(t));
            if (member(String.valueOf(t.get("groupId")), owner(req)) != null) mine = t;
        }
        List<Object> list = members(id);
        Map<String, Object> data = Json.obj("groupInfo", groupJson(g), "memberRole", role(id, owner(req)),
                "familyMemberNum", list.size(), "familyMemberInfos", list, "smallGroupInfos", tribes,
                "smallGroupNum", tribes.size(), "inSmallGroup", mine == null ? 0 : 1);
        if (mine != null) {
            data.put("smallGroupId", mine.get("groupId"));
            data.put("smallGroupName", mine.get("groupName"));
        }
        return Reply.ok(data);
    }

    Reply smallDetails(Req req) {
        String id = req.param("smallGroupId", "");
        Map<String, Object> t = group(id);
        if (t == null) return Reply.fail("404", "当前部落不存在");
        Map<String, Object> f = group(String.valueOf(t.get("familyGroupId")));
        List<Object> list = members(id);
        return Reply.ok(Json.obj("smallGroupInfo", groupJson(t), "familyGroupInfo", f == null ? Json.obj() : groupJson(f),
                "memberRole", role(id, owner(req)), "familyMemberNum", list.size(), "familyMemberInfos", list));
    }

    Reply joinInfo(Req req) {
        String id = req.param("groupId", "");
        Map<String, Object> g = group(id);
        if (g == null) return Reply.fail("404", "群组不存在");
        Map<String, Object> data = Json.obj("groupType", g.get("groupType"), "inGroup", member(id, owner(req)) == null ? 0 : 1,
                "role", String.valueOf(role(id, owner(req))), "onlineNum", members(id).size());
        if ("2".equals(g.get("groupType"))) {
            Map<String, Object> f = group(String.valueOf(g.get("familyGroupId")));
            data.put("smallGroupInfo", groupJson(g));
            if (f != null) data.put("familyGroupInfo", groupJson(f));
        } else {
            data.put("familyGroupInfo", groupJson(g));
            for (Map<String, Object> t : Store.find("fgroup", Json2.f("groupType", "2", "familyGroupId", id))) {
                if (member(String.valueOf(t.get("groupId")), owner(req)) != null) data.put("smallGroupInfo", groupJson(t));
            }
        }
        return Reply.ok(data);
    }

    Reply memberPage(Req req, String id) {
        String type = req.param("queryType", "0");
        List<Object> out = new ArrayList<>();
        for (Object o : members(id)) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            boolean keep = "1".equals(type) ? "0".equals(m.get("playmate"))
                    : "2".equals(type) ? "1".equals(m.get("playmate"))
                    : "3".equals(type) ? "1".equals(m.get("host"))
                    : !"4".equals(type) || "6".equals(m.get("role"));
            if (keep) out.add(m);
        }
        return Reply.ok(Json.obj("list", out, "pageParams", ""));
    }

    Reply joinGroup(Req req) {
        String id = req.param("groupId", "");
        if (group(id) == null) return Reply.fail("404", "群组不存在");
        Map<String, Object> edit = new java.util.LinkedHashMap<>();
        if (req.param("groupName") != null) edit.put("groupName", req.param("groupName"));
        if (req.param("cover") != null) edit.put("groupCover", req.param("cover"));
        if (req.param("notice") != null) edit.put("groupNotice", req.param("notice"));
        if (!edit.isEmpty()) {
            int r = role(id, owner(req));
            if (r != 1 && r != 2 && r != 6) return Reply.fail("403", "没有权限");
            Store.update("fgroup", Json2.f("groupId", id), edit);
        } else if (member(id, owner(req)) == null) {
            Store.add("fmember", Json.obj("groupId", id, "accid", owner(req), "nickName", req.param("nickName", owner(req)),
                    "role", "3", "playmate", "0", "host", "0", "headImg", ""));
        }
        return Reply.ok(Json.obj());
    }

    Reply quit(Req req) {
        String id = req.param("groupId", "");
        if (Store.remove("fmember", Json2.f("groupId", id, "accid", owner(req))) == 0) return Reply.fail("404", "不在该群组");
        Map<String, Object> g = group(id);
        if (g != null && "1".equals(g.get("groupType"))) {
            fastQuits(owner(req), -1);
            for (Map<String, Object> t : Store.find("fgroup", Json2.f("groupType", "2", "familyGroupId", id))) {
                Store.remove("fmember", Json2.f("groupId", String.valueOf(t.get("groupId")), "accid", owner(req)));
            }
        }
        return Reply.ok(Json.obj());
    }

    Reply decideLeave(Req req, boolean agree) {
        List<Map<String, Object>> l = Store.find("fleave", Json2.f("familyGroupId", req.param("groupId", ""), "itemId", req.param("itemId", "")));
        if (l.isEmpty()) return Reply.fail("404", "申请不存在");
        int r = role(req.param("groupId", ""), owner(req));
        if (r != 1 && r != 2) return Reply.fail("403", "没有权限");
        Store.remove("fleave", Json2.f("itemId", req.param("itemId", "")));
        if (agree) Store.remove("fmember", Json2.f("groupId", req.param("groupId", ""), "accid", String.valueOf(l.get(0).get("accid"))));
        return Reply.ok(Json.obj());
    }

    /** The group of this type in which the caller manages the target (caller role 1 or 2, target below), or null. */
    private static String managedGroup(Req req) {
        String target = req.param("targetAccid", "");
        for (Map<String, Object> m : Store.find("fmember", Json2.f("accid", owner(req)))) {
            String gid = String.valueOf(m.get("groupId"));
            Map<String, Object> g = group(gid);
            int mine = role(gid, owner(req));
            int theirs = role(gid, target);
            if (g != null && req.param("groupType", "1").equals(g.get("groupType")) && (mine == 1 || mine == 2)
                    && theirs != 0 && theirs != 1 && theirs != mine) {
                return gid;
            }
        }
        return null;
    }

    Reply priorities(Req req) {
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("code", "300", "name", "查看资料", "desc", ""));
        if (managedGroup(req) != null) {
            out.add(Json.obj("code", "101", "name", "设为长老", "desc", ""));
            out.add(Json.obj("code", "102", "name", "移出", "desc", ""));
        }
        return Reply.ok(Json.obj("priorityInfos", out));
    }

    Reply setPriority(Req req) {
        String gid = managedGroup(req);
        if (gid == null) return Reply.fail("403", "没有权限");
        String target = req.param("targetAccid", "");
        if ("101".equals(req.param("priorityCode"))) {
            Store.update("fmember", Json2.f("groupId", gid, "accid", target), Json.obj("role", "5"));
        } else if ("102".equals(req.param("priorityCode"))) {
            Store.remove("fmember", Json2.f("groupId", gid, "accid", target));
        } else {
            return Reply.fail("400", "未知操作");
        }
        return Reply.ok(Json.obj());
    }
}
