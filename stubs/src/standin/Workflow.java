package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.str;

/**
 * The stand-in's approval workflow. Every record sent for approval gets an inbox entry (table
 * "inbox") that waits for a role in an office. Approving or rejecting acts on the entry and sets
 * the status of the record it points at (entry keys Table, RecordKey, RecordId).
 */
public class Workflow {

    static final String[] ENTRY_KEYS = {"Subject", "Description", "strStatus", "CreatedBy", "WfoId", "createdOn",
            "strWOId", "strWoRecordId", "LevelStatus", "strLoggedUser"};

    /**
     * Puts a new inbox entry for a record that a save sends for approval, waiting for the role
     * that approves this form (table "approvers", else role 1). The creator is the user of the
     * given id. Returns the entry; its WfoId is new.
     */
    public static JsonObject submit(Store db, String boId, String subject, String description, String table,
                                    String recordKey, String recordId, String woId, String userId) {
        JsonObject user = db.find("users", "id", userId);
        JsonObject approver = db.find("approvers", "BO_id", boId);
        JsonObject e = obj("WfoId", db.nextId(), "BO_id", boId, "Subject", subject, "Description", description,
                "strStatus", "Pending", "CreatedBy", userId, "strLoggedUser", str(user, "FullName"),
                "createdOn", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "strWOId", woId,
                "strWoRecordId", recordId, "LevelStatus", "1",
                "Role", approver == null ? "1" : str(approver, "Role"), "OfficeCode", str(user, "OfficeCode"),
                "CreatorRole", str(user, "RoleId"), "State", "Pending", "ActedRole", "", "LastAction", "",
                "Table", table, "RecordKey", recordKey, "RecordId", recordId);
        return db.insert("inbox", e);
    }

    /**
     * Acts on the entry: "A" approves it (it leaves the pending list and the record is Approved);
     * "R" returns it to its creator, where it waits again with strStatus "Initiator". Returns the
     * entry, or null when there is none with that WfoId.
     */
    public static JsonObject act(Store db, String wfoId, String action, String actingRole, String comment) {
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        if (e == null) return null;
        boolean approve = action.equals("A");
        e.addProperty("ActedRole", actingRole);
        e.addProperty("Comment", comment);
        e.addProperty("LastAction", approve ? "Approved" : "Rejected");
        if (approve) {
            e.addProperty("State", "Approved");
            e.addProperty("strStatus", "Approved");
        } else {
            e.addProperty("Role", str(e, "CreatorRole"));
            e.addProperty("strStatus", "Initiator");
        }
        setRecordStatus(db, e, approve ? "Approved" : "Rejected");
        return e;
    }

    /** The creator sends a returned entry again: it waits for the approving role once more. */
    public static void resubmit(Store db, String wfoId) {
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        if (e == null) return;
        JsonObject approver = db.find("approvers", "BO_id", str(e, "BO_id"));
        e.addProperty("Role", approver == null ? "1" : str(approver, "Role"));
        e.addProperty("strStatus", "Pending");
        e.addProperty("State", "Pending");
        setRecordStatus(db, e, "Pending");
    }

    static void setRecordStatus(Store db, JsonObject entry, String status) {
        JsonObject record = db.find(str(entry, "Table"), str(entry, "RecordKey"), str(entry, "RecordId"));
        if (record != null) record.addProperty("Status", status);
    }

    static void register(StandIn s) {
        final Store db = s.db;
        StandIn.Endpoint approveReject = c -> {
            String wfo = c.str("StrWO_WFO_ID");
            String action = c.body.has("WorkorderstrStatus") ? c.str("WorkorderstrStatus") : c.str("strStatus");
            String user = c.body.has("UserId") ? c.str("UserId") : c.str("strLoggedUser");
            String comment = c.body.has("strApproveComments") ? c.str("strApproveComments") : c.str("ApproveComments");
            JsonObject e = act(db, wfo, action, str(db.find("users", "id", user), "RoleId"), comment);
            if (e == null) return obj("Message", "No workflow item " + wfo);
            return obj("Message", action.equals("A") ? "Approved Successfully" : "Rejected Successfully");
        };
        s.route("ApproveRejectAction", approveReject);
        s.route("ApproveRejectActionWorkOrder", approveReject);
        s.route("getPendingCountInbox", c -> {
            JsonArray out = new JsonArray();
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JsonObject e : db.table("inbox")) {
                if (pending(e, c.seg(2), c.seg(3))) counts.merge(str(e, "BO_id"), 1, Integer::sum);
            }
            for (java.util.Map.Entry<String, Integer> n : counts.entrySet()) {
                out.add(obj("Id", n.getKey(), "Count", String.valueOf(n.getValue())));
            }
            return out;
        });
        s.route("LoadPendingApprovals", c -> list(db, c, true));
        s.route("LoadAlreadyApprovals", c -> list(db, c, false));
        s.route("LoadSearchFieldSentBy", c -> {
            JsonArray out = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject e : db.table("inbox")) {
                if (pending(e, c.seg(2), c.seg(3)) && seen.add(str(e, "CreatedBy"))) {
                    out.add(pick(e, "CreatedBy", "strLoggedUser"));
                }
            }
            return out;
        });
    }

    static boolean pending(JsonObject e, String role, String office) {
        return str(e, "State").equals("Pending") && role.equals(str(e, "Role")) && office.equals(str(e, "OfficeCode"));
    }

    /**
     * Pending entries wait for this role; already-approved ones are those this role acted on, shown
     * with what it did (Approved or Rejected).
     */
    static JsonObject list(Store db, StandIn.Call c, boolean pendingList) {
        String role = c.str("strRoleId"), office = c.str("strOfficeCode"), bo = c.str("strBO_id");
        String sentBy = c.str("SentBy"), from = c.str("strFromDate"), to = c.str("ToDate");
        JsonArray rows = new JsonArray();
        for (JsonObject e : db.table("inbox")) {
            boolean mine = pendingList ? pending(e, role, office)
                    : role.equals(str(e, "ActedRole")) && office.equals(str(e, "OfficeCode")) && !str(e, "LastAction").isEmpty();
            if (!mine || !bo.equals(str(e, "BO_id"))) continue;
            if (!sentBy.isEmpty() && !sentBy.equals("null") && !sentBy.equals(str(e, "CreatedBy"))) continue;
            if (!within(str(e, "createdOn"), from, to)) continue;
            JsonObject row = pick(e, ENTRY_KEYS);
            if (!pendingList) row.addProperty("strStatus", str(e, "LastAction"));
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("lstApproval", rows);
        return out;
    }

    /** Entry dates are dd/MM/yyyy; the filter's are MM/dd/yyyy and may be empty or null. */
    static boolean within(String created, String from, String to) {
        try {
            Date d = new SimpleDateFormat("dd/MM/yyyy").parse(created);
            SimpleDateFormat mdy = new SimpleDateFormat("MM/dd/yyyy");
            if (!from.isEmpty() && !from.equals("null") && d.before(mdy.parse(from))) return false;
            if (!to.isEmpty() && !to.equals("null") && d.after(mdy.parse(to))) return false;
            return true;
        } catch (ParseException ex) {
            return true;
        }
    }
}
