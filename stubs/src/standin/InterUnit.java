package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.pickAll;
import static standin.Store.str;

/** Stand-in endpoints of inter-unit transactions: store indents and invoices, acceptance, pricing, advice of transfer, receipt vouchers. */
class InterUnit {

    static final String[] INDENT_ROW = {"storeIndentId", "storeIndentNo", "storeIndentDate", "ToStore", "strStatus", "strXmlCheck"};
    static final String[] INDENT_ITEM = {"Ledger_No", "it_code", "it_name", "it_quantity", "str_status", "it_UOM", "it_id",
            "it_source", "StckQuantity"};
    static final String[] AI = {"it_code", "it_name", "it_UOM", "it_SentQuantiy", "it_quantity", "it_FromStoreprice",
            "it_FromStoreTotalprice", "it_ToStoreprice", "it_ToStoreTotalprice", "it_DiffAmount"};
    static final String[] AC = {"AccountCode", "AccountDesc", "AccountStatus", "ActivityCode", "struserAmount"};
    static final String[] RV_ROW = {"strFromStore", "strRvNo", "strRvDate", "strRvInvId", "strRvInvNo", "strRvInvDate",
            "strRvIndId", "strAction", "strindentId"};
    static final String[] PRICING_ROW = {"strFromStore", "storInvoiceNo", "StorInvDate", "strAction", "storInvId"};
    static final String[] ADVICE_ITEM = {"it_code", "it_name", "it_UOM", "it_quantity", "it_Price", "it_TotalPrice", "it_id",
            "it_sinvd_Id", "RevisedPrice", "RevisedPriceTotal", "CurrenctStock", "CurrentAmount", "it_RecievedQty", "it_DiffQty"};
    static final String[] INBOX_MODES = {"A", "R", "M", "RM", "INBOXVIEW", "V"};

    static void register(StandIn s) {
        final Store db = s.db;

        // Store indents: the list shows the record's workflow status as its action.
        s.route("getstoreIndentDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : db.where("storeindents", "OfficeCode", c.seg(2))) out.add(indentRow(r));
            return out;
        });
        s.route("StoreIndentCreation", c -> {
            JsonObject r = isInboxMode(c.seg(3)) ? record(db, c.seg(2)) : db.find("storeindents", "storeIndentId", c.seg(2));
            if (r == null) return obj("Message", "No store indent " + c.seg(2));
            JsonObject out = pick(r, "storeIndentNo", "strFromStore", "storeIndentDate", "ToStore", "storeIndentDesc");
            out.add("lstItems", pickAll(rows(r, "lstItems"), INDENT_ITEM));
            return out;
        });
        s.route("SaveUpdateStoreIndent", c -> {
            JsonObject r = record(db, c.str("WfO_ID"));
            if (r == null) return obj("Message", "null");
            for (JsonObject o : db.table("storeindents")) {
                if (o != r && str(o, "storeIndentNo").equalsIgnoreCase(c.str("storeIndentNo"))) return obj("Message", "IndentNo already exist");
            }
            for (String k : new String[]{"storeIndentDate", "storeIndentDesc", "ToStore"}) r.addProperty(k, c.str(k));
            JsonArray items = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("lstItems")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject master = db.find("items", "GroupOrItemId", str(p, "it_id"));
                JsonObject item = pick(p, "it_code", "it_name", "it_quantity", "str_status", "it_UOM", "it_id", "StckQuantity");
                item.addProperty("it_source", str(p, "ItemSource"));
                item.addProperty("Ledger_No", str(master, "LedgerNo"));
                items.add(item);
            }
            r.add("lstItems", items);
            act(db, c.str("WfO_ID"), c.str("strStatus"), c.str("UserId"), c.str("strApproveComments"));
            return obj("Message", "Store Indent " + str(r, "storeIndentNo") + " Modified Successfully");
        });

        // Store invoices (read-only).
        s.route("AllStoreIndentDetails", c -> pickAll(db.where("storeinvoices", "OfficeCode", c.seg(2)), "StoreIndentId",
                "StoreIndentDate", "StoreIndentNo", "StoreInvoiceNo", "StoreInvoiceId", "FromStore", "Action", "strStatus"));
        s.route("CreateStoreInvoice", c -> {
            JsonObject r = db.find("storeinvoices", "StoreInvoiceId", c.seg(3));
            if (r == null) return obj("Message", "No store invoice " + c.seg(3));
            JsonObject out = pick(r, "StoreIndentNo", "StoreIndentDate", "FromStore", "StoreInvoiceNo", "StoreInvoiceDate",
                    "Remarks", "ChallenNo", "VehicleNo", "ReceipientName", "GatePassDate");
            out.add("lstStoreInvoiceItems", pickAll(rows(r, "lstStoreInvoiceItems"), "it_id", "it_code", "it_name",
                    "it_quantity", "it_UOM", "it_IssuedQuantity", "it_Status", "it_StockQuantity"));
            return out;
        });

        // Acceptance: approved records are the ones the list can view.
        s.route("getAcceptenceDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : db.where("acceptances", "OfficeCode", c.seg(2))) {
                JsonObject row = pick(r, "strFromStore", "strRvNo", "strRvDate", "strRvInvId", "strRvInvNo", "strRvInvDate", "strRvIndId");
                row.addProperty("strAction", action(r));
                out.add(row);
            }
            return out;
        });
        s.route("AcceptenceCreate", c -> {
            JsonObject r = c.seg(2).equals("null") ? record(db, c.seg(4)) : db.find("acceptances", "strRvInvId", c.seg(2));
            if (r == null) return obj("Message", "No acceptance");
            JsonObject out = pick(r, "strRvInvNo", "strRvIndId", "strFromStore", "strRvNo", "strAcceptNumber", "strRvDate",
                    "strAcctDesc", "DebitAccountCode", "DebitAcctDesc", "CreditAccountCode", "CreditAcctDesc",
                    "strFromStoreAmount", "strToStoreAmount", "storInvId", "strindentId", "strRvId", "strRvInvDate");
            out.add("lstItems", pickAll(rows(r, "lstItems"), AI));
            out.add("lstAccountCodeGrid", pickAll(rows(r, "lstAccountCodeGrid"), AC));
            return out;
        });
        s.route("AcceptenceApprove", c -> {
            JsonObject r = record(db, c.str("WFO_ID"));
            if (r == null) return obj("Message", "No workflow item " + c.str("WFO_ID"));
            for (String k : new String[]{"strAcceptNumber", "strAcctDesc", "DebitAccountCode", "DebitAcctDesc",
                    "CreditAccountCode", "CreditAcctDesc"}) r.addProperty(k, c.str(k));
            act(db, c.str("WFO_ID"), c.str("AdviceTransferstrStatus"), c.str("UserId"), c.str("strApproveComments"));
            return obj("Message", "Acceptance " + str(r, "strAcceptNumber") + " Saved Successfully");
        });
        s.route("FetchAccountCode_Accpt", c -> pickAll(db.table("accountheads"), "AccountHeadNum", "AccountName"));

        // Store-invoice pricing and advice of transfer.
        s.route("FetchPricingDetails", c -> pickAll(db.where("pricings", "OfficeCode", c.seg(2)), PRICING_ROW));
        s.route("CreatePricing", c -> {
            JsonObject r = db.find("pricings", "storInvId", c.seg(2));
            if (r == null) return obj("Message", "No pricing " + c.seg(2));
            JsonObject out = pick(r, "strFromStore", "storIndntNo", "storInvoiceNo", "StorInvDate", "storInvoiceAmt",
                    "DebitAcctDesc", "storInvDesc");
            out.add("lstPricingItemDet", pickAll(rows(r, "lstPricingItemDet"), "it_code", "it_name", "it_UOM", "it_quantity",
                    "it_Price", "it_TotalPrice", "it_id", "it_sinvd_Id", "RevisedPrice", "RevisedPriceTotal", "CurrentStock",
                    "CurrentStockAmount"));
            return out;
        });
        s.route("FetchPricingDetailsForCC", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : db.where("advices", "OfficeCode", c.seg(2))) {
                JsonObject row = pick(r, PRICING_ROW);
                row.addProperty("strAction", action(r));
                out.add(row);
            }
            return out;
        });
        s.route("adviceTransferCreation", c -> {
            JsonObject r = c.seg(2).equals("null") ? record(db, c.seg(4)) : db.find("advices", "storInvId", c.seg(2));
            if (r == null) return obj("Message", "No advice of transfer");
            JsonObject out = pick(r, "strFromStore", "storIndntNo", "storInvoiceNo", "StorInvDate", "storInvoiceAmt",
                    "storInvDesc", "strAdviceTransNo", "AcctStorInDesc", "DebitAccountCode", "DebitAcctDesc",
                    "CreditAccountCode", "CreditAcctDesc", "storInvId", "strRecieptVoucherNo", "strRecieptVoucherDate");
            out.add("lstInvItemDet", pickAll(rows(r, "lstInvItemDet"), ADVICE_ITEM));
            out.add("lstAccountCodeGrid", pickAll(rows(r, "lstAccountCodeGrid"), AC));
            return out;
        });
        s.route("SaveAdviceOfTransfer", c -> {
            JsonObject r = record(db, c.str("StrWO_WFO_ID"));
            if (r == null) return obj("Message", "null");
            for (String k : new String[]{"strAdviceTransNo", "AcctStorInDesc", "DebitAccountCode", "DebitAcctDesc",
                    "CreditAccountCode", "CreditAcctDesc"}) r.addProperty(k, c.str(k));
            // Item rows keep their own ids; the posted quantities and prices replace the stored ones.
            List<JsonObject> stored = rows(r, "lstInvItemDet");
            JsonArray posted = c.body.getAsJsonArray("lstInvItemDet");
            for (int i = 0; i < posted.size() && i < stored.size(); i++) {
                for (java.util.Map.Entry<String, JsonElement> e : posted.get(i).getAsJsonObject().entrySet()) {
                    if (!e.getKey().equals("it_id") && !e.getKey().equals("str_status")) stored.get(i).add(e.getKey(), e.getValue());
                }
            }
            act(db, c.str("StrWO_WFO_ID"), c.str("AdviceTransferstrStatus"), c.str("UserId"), c.str("strApproveComments"));
            return obj("Message", "Advice of Transfer " + str(r, "strAdviceTransNo") + " Saved Successfully");
        });

        // Receipt vouchers and their pricing (read-only).
        s.route("getRecieptVouchDetails", c -> pickAll(db.where("receipts", "OfficeCode", c.seg(2)), RV_ROW));
        s.route("RecieptVoucherCreat", c -> {
            JsonObject r = db.find("receipts", "strRvInvId", c.seg(2));
            if (r == null) return obj("Message", "No receipt voucher " + c.seg(2));
            JsonObject out = pick(r, "strRvInvNo", "strRvInvDate", "strRvIndId", "strFromStore", "strRvNo", "strRvDate", "strRvDesc");
            out.add("lstItems", pickAll(rows(r, "lstItems"), "it_code", "it_name", "it_UOM", "it_quantity", "it_RecievedQty"));
            return out;
        });
        s.route("getRVAcceptenceDetails", c -> pickAll(db.table("rvpricings"), RV_ROW));
        s.route("RvPricingCreate", c -> {
            JsonObject r = db.find("rvpricings", "strindentId", c.seg(2));
            if (r == null) return obj("Message", "No receipt voucher pricing " + c.seg(2));
            JsonObject out = pick(r, "strRvInvNo", "strRvInvDate", "strRvIndId", "strFromStore", "strRvNo", "strRvDate",
                    "DebitAcctDesc", "strFromStoreAmount", "strToStoreAmount");
            out.add("lstItems", pickAll(rows(r, "lstItems"), AI));
            return out;
        });
    }

    static JsonObject indentRow(JsonObject r) {
        JsonObject row = pick(r, INDENT_ROW);
        row.addProperty("strStatus", str(r, "Status"));
        return row;
    }

    /** Approved acceptances and advices open read-only ("View"); others wait in the workflow. */
    static String action(JsonObject r) {
        return str(r, "Status").equals("Approved") ? "View" : "SentForApproval";
    }

    static boolean isInboxMode(String mode) {
        for (String m : INBOX_MODES) if (m.equals(mode)) return true;
        return false;
    }

    /** The record an inbox entry points at. */
    static JsonObject record(Store db, String wfoId) {
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        return e == null ? null : db.find(str(e, "Table"), str(e, "RecordKey"), str(e, "RecordId"));
    }

    /** A modify by the approver ("M") passes the entry on as approved; the initiator's ("RM") sends it again. */
    static void act(Store db, String wfoId, String mode, String userId, String comment) {
        if (mode.equals("RM")) Workflow.resubmit(db, wfoId);
        else Workflow.act(db, wfoId, "A", str(db.find("users", "id", userId), "RoleId"), comment);
    }

    static List<JsonObject> rows(JsonObject r, String key) {
        List<JsonObject> out = new java.util.ArrayList<>();
        if (r.has(key)) for (JsonElement e : r.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }
}
