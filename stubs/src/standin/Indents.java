package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.str;

/** Stand-in endpoints of indents: work-order indents, HTLT indents, tools and plants indents. */
class Indents {

    /** Indent item keys as the client reads and posts them. */
    static final String[] ITEM_KEYS = {"GroupOrItemId", "GroupOrItemCode", "GroupOrItemName", "UOM",
            "GroupOrItemIssuedQuantity", "GroupOrItemRequestedQuantity", "strStatus", "StoreItemQty", "LedgerNo", "ItemSource"};
    static final String[] WO_TYPES = {"1", "Capital Invest", "2", "Repair and Maintenance", "3", "Dismantling",
            "4", "Tentative", "5", "Partially Turn Key", "6", "Self Execution", "7", "DCW", "8", "DW", "9", "Total Turn Key",
            "10", "HT", "11", "LT", "14", "Repaired Center"};
    static final String[] ISSUERS = {"1", "SE", "2", "CE", "3", "Corporate Off", "4", "EE", "5", "AEE"};
    /** P&T form names the client computes, and the inbox category (BO code) each one lands in. */
    static final String[] PNT_FORMS = {"PNTIndents", "66", "PNTIndents(so)", "77", "PNTIndents(Div)", "1091",
            "PNTIndents(Cash)", "1095", "PNTIndents(Corp)", "1106", "PNTIndents(Head)", "1109", "PNTIndents(HeadLT)", "1111",
            "PNTIndents(Zone)", "1112", "PNTIndents(Cir)", "1113"};

    static void register(StandIn s) {
        final Store db = s.db;
        s.route("getIndentView", c -> {
            boolean htlt = c.seg(4).equalsIgnoreCase("HTLTIndent");
            JsonArray out = new JsonArray();
            for (JsonObject wo : workOrders(db)) {
                if (!str(wo, "OfficeCode").equals(c.seg(3)) || !str(wo, "Status").equals("Approved")) continue;
                if (isHtlt(wo) != htlt) continue;
                JsonObject indent = indentOfWo(db, str(wo, "WOId"));
                String status = str(indent, "Status");
                out.add(obj("WOId", str(wo, "WOId"), "WONumber", str(wo, "WONumber"),
                        "WorkOrderCompleted", str(wo, "WorkOrderCompleted"), "WoType", label(WO_TYPES, str(wo, "WOType")),
                        "Action1", indent == null ? "Create" : status.equals("Approved") ? "View" : "SentForApproval"));
            }
            return out;
        });
        s.route("FetchIndentForView", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject indent : db.where("indents", "UserId", c.seg(2))) {
                JsonObject wo = workOrder(db, str(indent, "WOId"));
                JsonObject invoice = db.find("invoices", "IndentId", str(indent, "IndentId"));
                out.add(obj("WOId", str(indent, "WOId"), "IndentId", str(indent, "IndentId"),
                        "strInvoiceId", str(invoice, "InvoiceId"), "WONumber", str(wo, "WONumber"),
                        "IndentNo", str(indent, "IndentNo"), "WorkOrderDate", dmy(str(wo, "WODate")),
                        "IndentDate", dmy(str(indent, "IndentDate")), "strStatus", str(indent, "Status"), "Action1", "View"));
            }
            return out;
        });
        // CreateIndent and CreateIndentHTLT: the work order's header, and in View/SentForApproval its stored indent.
        StandIn.Endpoint create = c -> {
            JsonObject wo = workOrder(db, c.seg(2));
            if (wo == null) return obj("Message", "Error:There is no row at position 0.");
            boolean creating = c.seg(3).equals("Create");
            JsonObject indent = creating ? null : c.seg(4).equals("null") ? indentOfWo(db, c.seg(2))
                    : db.find("indents", "IndentId", c.seg(4));
            JsonObject out = header(db, wo);
            String store = storeOf(db, wo);
            out.addProperty("StoreId", store);
            out.addProperty("StoreName", store);
            out.addProperty("strSection", sectionOf(wo));
            out.addProperty("IndentNo", str(indent, "IndentNo"));
            out.addProperty("IndentDate", str(indent, "IndentDate"));
            out.addProperty("IndentDescription", str(indent, "IndentDescription"));
            out.add("lstIndentItems", indent != null ? items(indent, "lstIndentItems") : woItems(db, wo));
            return out;
        };
        s.route("CreateIndent", create);
        s.route("CreateIndentHTLT", create);
        s.route("fetchIndentXMLTableValues", c -> indentReply(db, recordOfEntry(db, c.seg(2), "indents")));
        s.route("FetchIndentDetails", c -> indentReply(db, db.find("indents", "IndentId", c.seg(2))));
        s.route("CheckIndeNoExists", c -> {
            JsonObject indent = byNumber(db, "indents", c.seg(2));
            return obj("Message", indent == null ? "Indent number is free" : str(indent, "IndentNo"));
        });
        s.route("SaveUpdate", c -> saveIndent(db, c, "Indent", "23"));
        s.route("SaveUpdateIndentHTLT", c -> saveIndent(db, c, "HTLTIndent", "83"));

        s.route("FetchPNTIndentDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("pntindents", "UserId", c.seg(2))) {
                JsonObject row = pick(p, "IndentDescription", "IndentId", "IndentNo", "StoreName", "storeOfficecode");
                row.addProperty("IndentDate", dmy(str(p, "IndentDate")));
                row.addProperty("strStatus", str(p, "Status").equals("Approved") ? "Approved" : "Sent For Approval");
                out.add(row);
            }
            return out;
        });
        s.route("fetchXMLTableValuesPnT", c -> {
            JsonObject p = recordOfEntry(db, c.seg(2), "pntindents");
            if (p == null) p = db.find("pntindents", "IndentId", c.seg(2));
            if (p == null) return obj("Message", "No tools and plants indent " + c.seg(2));
            JsonObject out = pntReply(p);
            out.addProperty("strUserLoggedId", str(p, "UserId"));
            out.addProperty("IndentDate", str(p, "IndentDate"));
            return out;
        });
        s.route("FetchIndentDetailsForPseudo", c -> {
            JsonObject p = db.find("pntindents", "IndentId", c.seg(2));
            if (p == null) return obj("Message", "No tools and plants indent " + c.seg(2));
            JsonObject out = pntReply(p);
            out.addProperty("IndentDate", dmy(str(p, "IndentDate")));
            return out;
        });
        s.route("SaveUpdatePNT", c -> {
            String mode = c.str("PNTIndentstrStatus");
            JsonObject p;
            if (mode.equals("N")) {
                if (byNumber(db, "pntindents", c.str("IndentNo")) != null) return obj("Message", "IndentNo already exist");
                p = obj("IndentId", db.nextId(), "IndentNo", c.str("IndentNo"), "UserId", c.str("UserId"),
                        "OfficeCode", c.str("Officecode"), "storeOfficecode", c.str("storeOfficecode"),
                        "FormName", c.str("strFormName"), "Status", "Pending");
                db.insert("pntindents", p);
            } else {
                p = recordOfEntry(db, c.str("WfO_ID"), "pntindents");
                if (p == null) return obj("Message", "No workflow item " + c.str("WfO_ID"));
            }
            p.addProperty("IndentDate", ymd(c.str("IndentDate")));
            p.addProperty("IndentDescription", c.str("IndentDescription"));
            p.addProperty("StoreName", c.str("StoreName"));
            p.add("lstPNTItems", c.body.get("lstPNTItems"));
            if (mode.equals("N")) {
                Workflow.submit(db, label(PNT_FORMS, c.str("strFormName")), c.str("strFormName"),
                        "Tools and plants indent " + c.str("IndentNo"), "pntindents", "IndentId", str(p, "IndentId"),
                        "", c.str("UserId"));
                return obj("Message", "Indent Details created successfully");
            }
            return modified(db, c.str("WfO_ID"), mode, c.str("ApproveComments"));
        });
    }

    /** Create stores a new indent and sends it for approval; M and RM change the one of the workflow item. */
    static JsonObject saveIndent(Store db, StandIn.Call c, String kind, String boId) {
        String mode = c.str("IndentstrStatus");
        JsonObject indent;
        if (mode.equals("Create")) {
            JsonObject wo = workOrder(db, c.str("WOId"));
            if (wo == null) return obj("Message", "Error:There is no row at position 0.");
            if (byNumber(db, "indents", c.str("IndentNo")) != null) return obj("Message", "IndentNo already exist");
            indent = obj("IndentId", db.nextId(), "WOId", c.str("WOId"), "IndentNo", c.str("IndentNo"),
                    "UserId", c.str("UserId"), "OfficeCode", c.str("OfficeCode"), "strSection", sectionOf(wo),
                    "Kind", kind, "Status", "Pending");
            db.insert("indents", indent);
        } else {
            indent = recordOfEntry(db, c.str("StrWO_WFO_ID"), "indents");
            if (indent == null) return obj("Message", "No workflow item " + c.str("StrWO_WFO_ID"));
        }
        indent.addProperty("IndentDate", ymd(c.str("IndentDate")));
        indent.addProperty("IndentDescription", c.str("IndentDescription"));
        indent.addProperty("StoreName", c.str("StoreName"));
        indent.add("lstIndentItems", c.body.get("lstIndentItems"));
        if (mode.equals("Create")) {
            Workflow.submit(db, boId, kind, "Indent " + c.str("IndentNo") + " for " + c.str("WONumber"), "indents",
                    "IndentId", str(indent, "IndentId"), c.str("WOId"), c.str("UserId"));
            return obj("Message", "Indent Details created successfully");
        }
        return modified(db, c.str("StrWO_WFO_ID"), mode, c.str("strApproveComments"));
    }

    /** M: the approver's changes are approved with it; RM: the initiator sends the returned record again. */
    static JsonObject modified(Store db, String wfoId, String mode, String comment) {
        if (mode.equals("RM")) {
            Workflow.resubmit(db, wfoId);
            return obj("Message", "Indent Details modified and sent for approval");
        }
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        Workflow.act(db, wfoId, "A", str(e, "Role"), comment);
        return obj("Message", "Indent Details modified and approved successfully");
    }

    /** The record of the table that the inbox entry with this WfoId points at, or null. */
    static JsonObject recordOfEntry(Store db, String wfoId, String table) {
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        if (e == null || !str(e, "Table").equals(table)) return null;
        return db.find(table, str(e, "RecordKey"), str(e, "RecordId"));
    }

    static JsonObject indentReply(Store db, JsonObject indent) {
        if (indent == null) return obj("Message", "No indent");
        JsonObject wo = workOrder(db, str(indent, "WOId"));
        JsonObject out = header(db, wo);
        out.addProperty("IndentDescription", str(indent, "IndentDescription"));
        out.addProperty("IndentNo", str(indent, "IndentNo"));
        out.addProperty("strSection", str(indent, "strSection"));
        out.addProperty("WOId", str(indent, "WOId"));
        out.addProperty("UserId", str(indent, "UserId"));
        out.addProperty("StoreId", str(indent, "StoreName"));
        out.addProperty("IndentDate", str(indent, "IndentDate"));
        out.add("lstIndentItems", items(indent, "lstIndentItems"));
        return out;
    }

    static JsonObject header(Store db, JsonObject wo) {
        return obj("WONumber", str(wo, "WONumber"), "WorkOrderDate", str(wo, "WODate"),
                "IssuedBy", label(ISSUERS, str(wo, "WOIssuedBy")), "WODescription", str(wo, "WODescription"),
                "WoType", str(wo, "WOType"));
    }

    static JsonObject pntReply(JsonObject p) {
        JsonObject out = pick(p, "IndentNo", "IndentDescription", "StoreName");
        JsonArray items = new JsonArray();
        for (JsonElement e : array(p, "lstPNTItems")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject row = pick(i, "GroupOrItemId", "GroupOrItemCode", "GroupOrItemName", "GroupOrItemIssuedQuantity",
                    "strStatus", "StoreItemQty", "LedgerNo", "ItemSource");
            row.addProperty("uom", str(i, "UOM"));
            // A quantity changed on the list is posted as the requested one.
            if (!str(i, "GroupOrItemRequestedQuantity").isEmpty()) row.add("GroupOrItemIssuedQuantity", i.get("GroupOrItemRequestedQuantity"));
            items.add(row);
        }
        out.add("lstPNTItems", items);
        return out;
    }

    static JsonArray items(JsonObject record, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(record, key)) out.add(pick(e.getAsJsonObject(), ITEM_KEYS));
        return out;
    }

    /** The items of the work order's parts as indent items; a Tentative one has none yet. */
    static JsonArray woItems(Store db, JsonObject wo) {
        JsonArray out = new JsonArray();
        for (JsonElement part : array(wo, "lstWorkOrderPartItems")) {
            for (JsonElement e : array(part.getAsJsonObject(), "lstWoItems")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject master = db.find("items", "GroupOrItemCode", str(i, "GroupOrItemCode"));
                out.add(obj("GroupOrItemId", str(i, "GroupOrItemId"), "GroupOrItemCode", str(i, "GroupOrItemCode"),
                        "GroupOrItemName", str(i, "GroupOrItemName"), "UOM", str(i, "UOM"),
                        "GroupOrItemIssuedQuantity", str(i, "Quantity"), "GroupOrItemRequestedQuantity", str(i, "Quantity"),
                        "strStatus", str(master, "Status"), "StoreItemQty", master == null ? "0" : str(master, "StoreItemQty"),
                        "LedgerNo", str(i, "LedgerNo"), "ItemSource", str(i, "ItemSource").isEmpty() ? "0" : str(i, "ItemSource")));
            }
        }
        return out;
    }

    static JsonArray array(JsonObject row, String key) {
        return row != null && row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
    }

    /** A work order as one record (WorkOrders merges the rows the seed files give for one WOId). */
    static JsonObject workOrder(Store db, String woId) {
        return db.find("workorders", "WOId", woId);
    }

    static List<JsonObject> workOrders(Store db) {
        return new ArrayList<>(db.table("workorders"));
    }

    static boolean isHtlt(JsonObject wo) {
        return str(wo, "WOType").equals("10") || str(wo, "WOType").equals("11");
    }

    /** The indent of a work order (the latest one), or null. */
    static JsonObject indentOfWo(Store db, String woId) {
        List<JsonObject> rows = db.where("indents", "WOId", woId);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static JsonObject byNumber(Store db, String table, String number) {
        for (JsonObject row : db.table(table)) if (str(row, "IndentNo").equalsIgnoreCase(number)) return row;
        return null;
    }

    /** The work order's store, else the first store of its office. */
    static String storeOf(Store db, JsonObject wo) {
        if (!str(wo, "StoreName").isEmpty()) return str(wo, "StoreName");
        List<JsonObject> stores = db.where("stores", "OfficeCode", str(wo, "OfficeCode"));
        return stores.isEmpty() ? "" : str(stores.get(0), "sStoreName");
    }

    static String sectionOf(JsonObject wo) {
        return str(wo, "strSection").isEmpty() ? str(wo, "OfficeCode") : str(wo, "strSection");
    }

    static String label(String[] pairs, String code) {
        for (int i = 0; i + 1 < pairs.length; i += 2) if (pairs[i].equals(code)) return pairs[i + 1];
        return code;
    }

    /** dd/MM/yyyy (as the phone shows dates) to yyyy/MM/dd (as stored); other text unchanged. */
    static String ymd(String date) {
        return date.matches("\\d{2}/\\d{2}/\\d{4}") ? date.substring(6) + "/" + date.substring(3, 5) + "/" + date.substring(0, 2) : date;
    }

    static String dmy(String date) {
        return date.matches("\\d{4}/\\d{2}/\\d{2}") ? date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4) : date;
    }
}
