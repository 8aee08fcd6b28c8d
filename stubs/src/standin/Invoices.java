package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.pickAll;
import static standin.Store.str;

/** Stand-in endpoints of invoices, invoice accounting and pricing, return invoices and their accounting and pricing, tools and plants returns. */
class Invoices {

    static final String[] INVOICE_HEADER = {"IndentNo", "IndentStore", "IndentDesc", "InvoiceNo", "Description", "strWorkOrderNo",
            "strWorkOrderDesc", "ChallenNo", "ReceipientName", "VehicleNo", "IndentDate", "InvoiceDate", "GatePassDate",
            "strStoreOffCmnts", "strWorkOrderDate"};
    static final String[] ACCOUNTING_HEADER = {"IndentNo", "IndentStore", "IndentDate", "strWorkOrderDesc", "strWorkOrderNo",
            "InvoiceDate", "InvoiceNo", "Amount", "ApprovalDesc", "AccountTransNo", "CreditAccountCode", "WoAccountCode",
            "DebitAcctDesc", "CreditAcctDesc", "InvoiceId", "woBudgetHead"};
    static final String[] ACCOUNTING_ITEM = {"GroupOrItemId", "GroupOrItemCode", "GroupOrItemName", "ItemPrice", "TotalPrice",
            "GroupOrItemIssuedQuantity", "ItemRate", "UOM", "ItemInvId", "CurrentStock", "CurrentAmount"};
    static final String[] ACCOUNT = {"AccountCode", "AccountDesc", "AccountStatus", "ActivityCode", "struserAmount"};
    static final String[] RI_INVOICE = {"InvoiceNo", "InvoiceDate", "IndentDesc", "IndentComp", "InvoiceId"};
    static final String[] RI_ITEM = {"it_code", "it_name", "it_UOM", "it_quantity", "it_RecievedQty", "it_InvoiceNo",
            "it_Invoice_id", "it_id", "it_Wd_ReturnableType"};
    static final String[] RI_ACC_ITEM = {"it_code", "it_name", "it_quantity", "it_UOM", "it_id", "it_Rid_Id", "it_Inv_No",
            "it_Inv_Id", "it_ItemPrice", "it_ItemRate", "it_RecieptVouchId", "it_Wd_ReturnableType", "RevisedPrice", "Revisedtotal"};
    static final String[] PNT_ITEM = {"it_id", "it_code", "it_name", "it_UOM", "it_quantity", "it_Type", "LedgerNo", "item_Source"};

    static void register(StandIn s) {
        final Store db = s.db;

        // Invoices (issued by the store against indents) and their accounting and pricing views.
        s.route("getAllInvoiceDetails", c -> pickAll(withItems(db.where("invoices", "OfficeCode", c.seg(2))),
                "InvoiceId", "strWorkOrderNo", "strWorkOrderDesc", "InvoiceNo", "IndentAction2", "IndentNo"));
        s.route("getInvoiceItems", c -> {
            JsonObject inv = db.find("invoices", "InvoiceId", c.seg(2));
            if (inv == null) return new JsonObject();
            JsonObject out = pick(inv, INVOICE_HEADER);
            out.add("lstInvoiceItem", pickAll(rows(inv, "items"), "GroupOrItemId", "GroupOrItemCode", "GroupOrItemName",
                    "GroupOrItemRequestedQuantity", "GroupOrItemIssuedQuantity", "UOM", "LedgerNo"));
            return out;
        });
        s.route("getInvoiceAccounting", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject inv : withItems(db.where("invoices", "OfficeCode", c.seg(2)))) {
                JsonObject row = pick(inv, "strWorkOrderDesc", "strWorkOrderNo", "InvoiceNo", "IndentNo", "InvoiceId", "IndentId");
                row.addProperty("Action", "View");
                out.add(row);
            }
            return out;
        });
        s.route("getDetailInvoiceAccounting", c -> accounting(db.find("invoices", "InvoiceId", c.seg(2))));
        s.route("fetchXMLTableInvAcc", c -> accounting(record(db, c.seg(2))));
        s.route("SaveInvDetails", c -> {
            JsonObject inv = db.find("invoices", "InvoiceId", c.str("InvoiceId"));
            if (inv == null) return obj("Message", "null");
            for (String k : new String[]{"AccountTransNo", "ApprovalDesc", "WoAccountCode", "DebitAcctDesc", "CreditAccountCode",
                    "CreditAcctDesc"}) {
                inv.addProperty(k, c.str(k));
            }
            return obj("Message", decide(db, c.str("WfO_ID"), c.str("InvoiceAcctstrStatus"), c.str("UserId"),
                    c.str("strApproveComments"), "Invoice accounting"));
        });
        s.route("getAllInvoiceViewDetails", c -> pickAll(withItems(db.table("invoices")),
                "strWorkOrderDesc", "strWorkOrderNo", "InvoiceNo", "IndentNo", "InvoiceId"));
        s.route("getInvoicePricingDetails", c -> {
            JsonObject inv = db.find("invoices", "InvoiceId", c.seg(2));
            if (inv == null) return new JsonObject();
            JsonObject out = pick(inv, "IndentNo", "IndentStore", "IndentDate", "strWorkOrderDesc", "strWorkOrderNo", "InvoiceDate",
                    "InvoiceNo", "WoAccountCode", "IndentDesc", "Amount");
            out.add("lstTrans", pickAll(rows(inv, "items"), "GroupOrItemCode", "GroupOrItemName", "ItemPrice",
                    "GroupOrItemIssuedQuantity", "UOM", "TotalPrice"));
            return out;
        });

        // Return invoices: material of a work order's invoices given back to the store.
        s.route("GetReturnInvDetails", c -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject inv : withItems(db.where("invoices", "OfficeCode", c.seg(2)))) {
                String wo = str(inv, "WOId");
                if (seen.contains(wo)) continue;
                seen.add(wo);
                List<JsonObject> ris = db.where("returninvoices", "strWorkOrderId", wo);
                String action = ris.isEmpty() ? "Create"
                        : str(ris.get(ris.size() - 1), "Status").equals("Approved") ? "View" : "SentForApproval";
                out.add(obj("strWorkOrderId", wo, "strWorkOderNo", str(inv, "strWorkOrderNo"),
                        "strWorkOderDate", str(inv, "strWorkOrderDate"), "strWorkType", str(inv, "strWorkType"), "strAction1", action));
            }
            return out;
        });
        s.route("ReturnInvoiceViewDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject ri : db.where("returninvoices", "OfficeCode", c.seg(2))) {
                JsonObject row = pick(ri, "strWorkOrderId", "strReturnInvId", "strWorkOderNo", "strWorkOderDate", "strReturnInvNo",
                        "strReturnInvDate", "strWorkType");
                row.addProperty("strAction1", "View");
                out.add(row);
            }
            return out;
        });
        s.route("ReturnInvoiceCreation", c -> {
            if (!c.seg(4).equals("Create")) return returnInvoice(db.find("returninvoices", "strReturnInvId", c.seg(2)), false);
            // A new return invoice starts from the work order's issued invoices and their items.
            List<JsonObject> invs = db.where("invoices", "WOId", c.seg(3));
            if (invs.isEmpty()) return new JsonObject();
            JsonObject first = invs.get(0);
            JsonObject out = obj("strWorkOderNo", str(first, "strWorkOrderNo"), "strWorkOderDate", ymd(str(first, "strWorkOrderDate")),
                    "strIssuedBy", str(first, "strIssuedBy"), "strWoDesc", str(first, "strWorkOrderDesc"), "strReturnInvNo", "",
                    "strReturnInvDate", "", "strWorkType", str(first, "strWorkType"), "strRIDesc", "", "RiRealeseDate", "",
                    "RiCommisingDate", "", "strRvNo", "", "strRvDate", "", "strRvDesc", "", "strRIAcctTrnsNo", "");
            JsonArray invoices = new JsonArray(), items = new JsonArray();
            for (JsonObject inv : invs) {
                invoices.add(pick(inv, RI_INVOICE));
                for (JsonObject it : rows(inv, "items")) {
                    items.add(obj("it_code", str(it, "GroupOrItemCode"), "it_name", str(it, "GroupOrItemName"), "it_UOM", str(it, "UOM"),
                            "it_quantity", str(it, "GroupOrItemIssuedQuantity"), "it_RecievedQty", "0",
                            "it_InvoiceNo", str(inv, "InvoiceNo"), "it_Invoice_id", str(it, "ItemInvId"),
                            "it_id", str(it, "GroupOrItemId"), "it_Wd_ReturnableType", str(it, "ReturnableType")));
                }
            }
            out.add("lstInvoiceDet", invoices);
            out.add("lstItems", items);
            out.add("lstAccounts", new JsonArray());
            return out;
        });
        s.route("RIfetchXMLTableValues", c -> returnInvoice(record(db, c.seg(2)), true));
        s.route("CheckRInvExists", c -> obj("Message", db.find("returninvoices", "strReturnInvNo", c.seg(2)) == null ? "" : c.seg(2)));
        s.route("RISaveUpdate", c -> {
            String mode = c.str("ReturnInvoicestrStatus");
            JsonObject ri = mode.equals("Create") ? null : record(db, c.str("WfO_ID"));
            JsonObject same = db.find("returninvoices", "strReturnInvNo", c.str("strReturnInvNo"));
            if (same != null && same != ri) return obj("Message", "Return Invoice Number already exist");
            if (ri == null) {
                if (!mode.equals("Create")) return obj("Message", "null");
                ri = db.insert("returninvoices", obj("strReturnInvId", db.nextId(), "Status", "Pending", "strRvNo", "",
                        "strRvDate", "", "strRvDesc", "", "strRIAcctTrnsNo", ""));
                ri.add("lstAccounts", new JsonArray());
            }
            for (String k : new String[]{"strReturnInvNo", "strRIDesc", "strWorkOrderId", "strWorkOderNo", "strWoDesc",
                    "strIssuedBy", "strWorkType", "RiRealeseDate", "RiCommisingDate", "OfficeCode", "strStoreId"}) {
                ri.addProperty(k, c.str(k));
            }
            ri.addProperty("strReturnInvDate", dmy(c.str("strReturnInvDate")));
            ri.addProperty("strWorkOderDate", dmy(c.str("strWorkOderDate")));
            ri.add("lstInvoiceDet", c.body.get("lstInvoiceDet"));
            ri.add("lstItems", c.body.get("lstItems"));
            if (mode.equals("Create")) {
                ri.addProperty("UserId", c.str("UserId"));
                Workflow.submit(db, "31", "ReturnInvoice", "Return invoice " + c.str("strReturnInvNo") + " for "
                        + c.str("strWorkOderNo"), "returninvoices", "strReturnInvId", str(ri, "strReturnInvId"),
                        c.str("strWorkOrderId"), c.str("UserId"));
                return obj("Message", "Return Invoice created successfully");
            }
            return obj("Message", decide(db, c.str("WfO_ID"), mode, c.str("UserId"), c.str("strApproveComments"), "Return Invoice"));
        });

        // Accounting of return invoices whose material came back on a receipt voucher.
        s.route("getReturnInvAccntDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject acc : db.where("riaccounting", "OfficeCode", c.seg(3))) {
                JsonObject ri = db.find("returninvoices", "strReturnInvId", str(acc, "strRetInvID"));
                out.add(obj("strWoNo", str(ri, "strWorkOderNo"), "strWoDate", str(ri, "strWorkOderDate"), "strDesc", str(ri, "strWoDesc"),
                        "strWoIssuedBy", str(ri, "strIssuedBy"), "strWoType", str(ri, "strWorkType"), "strReInvNo", str(ri, "strReturnInvNo"),
                        "strRvNo", str(ri, "strRvNo"), "strRetInvID", str(ri, "strReturnInvId"),
                        "strAction", str(acc, "Status").equals("Approved") ? "View" : "SentForApproval", "strWoId", str(ri, "strWorkOrderId")));
            }
            return out;
        });
        s.route("fetchXMLTableRInvAcc", c -> {
            JsonObject acc = record(db, c.seg(3));
            if (acc == null) return new JsonObject();
            JsonObject ri = db.find("returninvoices", "strReturnInvId", str(acc, "strRetInvID"));
            JsonObject out = obj("strWoNo", str(ri, "strWorkOderNo"), "strDesc", str(ri, "strWoDesc"), "strWoIssuedBy", str(ri, "strIssuedBy"),
                    "strWoType", str(ri, "strWorkType"), "strReInvNo", str(ri, "strReturnInvNo"), "ReturnInvDesc", str(ri, "strRIDesc"),
                    "strRvNo", str(ri, "strRvNo"), "RvDate", ymd(str(ri, "strRvDate")));
            for (String k : new String[]{"strReturnInvAmount", "DebitAccountCode", "DebitAcctDesc", "CreditAccountCode",
                    "CreditAcctDesc", "ReturnInvNo", "ReturnInvRemarks"}) {
                out.addProperty(k, str(acc, k));
            }
            out.add("lstItemsRIacc", pickAll(rows(acc, "lstItemsRIacc"), RI_ACC_ITEM));
            return out;
        });
        s.route("SaveUpDateRInvAcc", c -> {
            JsonObject acc = record(db, c.str("strWfo_data"));
            if (acc == null) return obj("Message", "null");
            for (String k : new String[]{"DebitAccountCode", "DebitAcctDesc", "CreditAccountCode", "CreditAcctDesc", "ReturnInvNo",
                    "ReturnInvRemarks"}) {
                acc.addProperty(k, c.str(k));
            }
            // The phone posts its item objects under their Java field names.
            JsonArray items = new JsonArray();
            List<JsonObject> old = rows(acc, "lstItemsRIacc");
            JsonArray posted = c.body.getAsJsonArray("lstItemsRIacc");
            for (int i = 0; i < posted.size(); i++) {
                JsonObject p = posted.get(i).getAsJsonObject();
                JsonObject it = i < old.size() ? old.get(i) : new JsonObject();
                it.addProperty("it_code", str(p, "itemCode"));
                it.addProperty("it_name", str(p, "itemName"));
                it.addProperty("it_quantity", str(p, "quantity"));
                it.addProperty("it_UOM", str(p, "uom"));
                it.addProperty("RevisedPrice", str(p, "revisedPriceEdit"));
                it.addProperty("Revisedtotal", str(p, "revisedTotalEdit"));
                items.add(it);
            }
            acc.add("lstItemsRIacc", items);
            return obj("Message", decide(db, c.str("strWfo_data"), c.str("strActionType"), c.str("UserId"),
                    c.str("strApproveComments"), "Return Invoice accounting"));
        });
        s.route("getReturnInvAccDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject acc : db.where("riaccounting", "OfficeCode", c.seg(2))) {
                JsonObject ri = db.find("returninvoices", "strReturnInvId", str(acc, "strRetInvID"));
                out.add(obj("strDesc", str(ri, "strWoDesc"), "strWoNo", str(ri, "strWorkOderNo"), "strReInvNo", str(ri, "strReturnInvNo"),
                        "strRvNo", str(ri, "strRvNo"), "strRetInvID", str(ri, "strReturnInvId")));
            }
            return out;
        });
        s.route("FetchReturnInvAccDetails", c -> {
            JsonObject acc = db.find("riaccounting", "strRetInvID", c.seg(0));
            JsonObject ri = db.find("returninvoices", "strReturnInvId", c.seg(0));
            if (acc == null || ri == null) return new JsonObject();
            JsonObject out = obj("strWoNo", str(ri, "strWorkOderNo"), "strDesc", str(ri, "strWoDesc"), "strWoIssuedBy", str(ri, "strIssuedBy"),
                    "strWoType", str(ri, "strWorkType"), "strReInvNo", str(ri, "strReturnInvNo"), "ReturnInvDesc", str(ri, "strRIDesc"),
                    "strRvNo", str(ri, "strRvNo"), "RvDate", ymd(str(ri, "strRvDate")), "strReturnInvAmount", str(acc, "strReturnInvAmount"));
            JsonArray items = new JsonArray();
            for (JsonObject it : rows(acc, "lstItemsRIacc")) {
                items.add(obj("GroupOrItemCode", str(it, "it_code"), "GroupOrItemName", str(it, "it_name"),
                        "ItemPrice", str(it, "RevisedPrice"), "GroupOrItemIssuedQuantity", str(it, "it_quantity"), "UOM", str(it, "it_UOM"),
                        "TotalPrice", str(it, "Revisedtotal")));
            }
            out.add("lstItems", items);
            return out;
        });

        // Tools and plants return invoices.
        s.route("FetchReturnPNTGridView", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : db.where("pntreturns", "UserId", c.seg(2))) {
                JsonObject row = pick(r, "strPNTReturnInvNo", "strReturnPNTId", "strPNTReturnInvDate", "strPNTRIDesc", "StoreName",
                        "StoreOfficeCode");
                row.addProperty("strStatus", str(r, "Status").equals("Approved") ? "Approved" : "Sent For Approval");
                out.add(row);
            }
            return out;
        });
        s.route("FetchXMLTableValuesRiPnt", c -> {
            JsonObject r = record(db, c.seg(2));
            if (r == null) r = db.find("pntreturns", "strReturnPNTId", c.seg(2));
            if (r == null) return new JsonObject();
            JsonObject out = pick(r, "strPNTReturnInvNo", "strPNTRIDesc", "StoreName");
            out.addProperty("strPNTReturnInvDate", mdy(str(r, "strPNTReturnInvDate")));
            out.addProperty("strUserLoggedIn", str(db.find("users", "id", str(r, "UserId")), "FullName"));
            out.add("lstPNTRiItems", pickAll(rows(r, "lstPNTRiItems"), PNT_ITEM));
            return out;
        });
        s.route("FetchItemCodeNameForRIPnt", c -> {
            JsonArray out = new JsonArray();
            JsonObject store = db.find("stores", "StoreId", c.seg(4));
            for (JsonObject item : db.where("items", "StoreName", str(store, "sStoreName"))) {
                if (str(item, "Kind").equals("Item")) {
                    out.add(pick(item, "GroupOrItemCode", "GroupOrItemName", "strRate", "UOM", "LedgerNo", "Status", "StoreItemQty"));
                }
            }
            return out;
        });
        s.route("SaveUpdateRiPnt", c -> {
            String mode = c.str("ReturnInvoicePNTstrStatus");
            JsonObject r = mode.equals("N") ? null : record(db, c.str("WfO_ID"));
            JsonObject same = db.find("pntreturns", "strPNTReturnInvNo", c.str("strPNTReturnInvNo"));
            if (same != null && same != r) return obj("Message", "ReturnInvoice No. already exist");
            if (r == null) {
                if (!mode.equals("N")) return obj("Message", "null");
                JsonObject user = db.find("users", "id", c.str("UserId"));
                r = db.insert("pntreturns", obj("strReturnPNTId", db.nextId(), "UserId", c.str("UserId"), "OfficeCode",
                        c.str("OfficeCode"), "StoreOfficeCode", str(user, "storeOfficeCode"), "Status", "Pending",
                        "strFormName", c.str("strFormName")));
            }
            for (String k : new String[]{"strPNTReturnInvNo", "strPNTReturnInvDate", "strPNTRIDesc", "StoreName"}) {
                r.addProperty(k, c.str(k));
            }
            r.add("lstPNTRiItems", c.body.get("lstPNTRiItems"));
            if (mode.equals("N")) {
                Workflow.submit(db, pntBo(c.str("strFormName")), c.str("strFormName"), "P&T return " + c.str("strPNTReturnInvNo"),
                        "pntreturns", "strReturnPNTId", str(r, "strReturnPNTId"), "", c.str("UserId"));
                return obj("Message", "Return Invoice saved successfully");
            }
            return obj("Message", decide(db, c.str("WfO_ID"), mode, c.str("UserId"), c.str("strApproveComments"), "Return Invoice"));
        });
    }

    /** The record an inbox entry points at, or null. */
    static JsonObject record(Store db, String wfoId) {
        JsonObject e = db.find("inbox", "WfoId", wfoId);
        return e == null ? null : db.find(str(e, "Table"), str(e, "RecordKey"), str(e, "RecordId"));
    }

    /** A modify by the approver approves the entry; the initiator's modify sends it again. */
    static String decide(Store db, String wfoId, String mode, String userId, String comment, String what) {
        if (mode.equals("RM")) {
            Workflow.resubmit(db, wfoId);
            return what + " modified successfully";
        }
        Workflow.act(db, wfoId, "A", str(db.find("users", "id", userId), "RoleId"), comment);
        return "Modified and Aprroved Successfully";
    }

    static JsonObject accounting(JsonObject inv) {
        if (inv == null) return new JsonObject();
        JsonObject out = pick(inv, ACCOUNTING_HEADER);
        out.add("lstItems", pickAll(rows(inv, "items"), ACCOUNTING_ITEM));
        out.add("lstAccounts", pickAll(rows(inv, "accounts"), ACCOUNT));
        return out;
    }

    /** A stored return invoice; the inbox view sends its release and commissioning dates month first. */
    static JsonObject returnInvoice(JsonObject ri, boolean inbox) {
        if (ri == null) return new JsonObject();
        JsonObject out = pick(ri, "strWorkOderNo", "strIssuedBy", "strWoDesc", "strReturnInvNo", "strWorkType", "strRIDesc",
                "RiRealeseDate", "RiCommisingDate", "strWorkOrderId", "strRvNo", "strRvDesc", "strRIAcctTrnsNo");
        out.addProperty("strWorkOderDate", ymd(str(ri, "strWorkOderDate")));
        out.addProperty("strReturnInvDate", ymd(str(ri, "strReturnInvDate")));
        out.addProperty("strRvDate", ymd(str(ri, "strRvDate")));
        if (inbox) {
            out.addProperty("RiRealeseDate", mdy(str(ri, "RiRealeseDate")));
            out.addProperty("RiCommisingDate", mdy(str(ri, "RiCommisingDate")));
        }
        out.add("lstInvoiceDet", pickAll(rows(ri, "lstInvoiceDet"), RI_INVOICE));
        out.add("lstItems", pickAll(rows(ri, "lstItems"), RI_ITEM));
        out.add("lstAccounts", pickAll(rows(ri, "lstAccounts"), ACCOUNT));
        return out;
    }

    /** The Return P&T inbox code for the form name the phone computes from the office code. */
    static String pntBo(String formName) {
        String[][] codes = {{"ReturnInvoicesTNP(so)", "76"}, {"ReturnInvoicesTNP(Sub)", "1104"}, {"ReturnInvoicesTNP(Div)", "1105"},
                {"ReturnInvoicesTNP(Corp)", "1107"}, {"ReturnInvoicesTNP(Head)", "1110"}, {"ReturnInvoicesTNP(Cir)", "1115"}};
        for (String[] c : codes) if (c[0].equals(formName)) return c[1];
        return "68";
    }

    static List<JsonObject> withItems(List<JsonObject> invoices) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inv : invoices) if (inv.has("items")) out.add(inv);
        return out;
    }

    static List<JsonObject> rows(JsonObject row, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (row != null && row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Stored dates are dd/MM/yyyy; the phone reads some year first and some month first. */
    static String ymd(String dmy) {
        return convert(dmy, "dd/MM/yyyy", "yyyy/MM/dd");
    }

    static String mdy(String dmy) {
        return convert(dmy, "dd/MM/yyyy", "MM/dd/yyyy");
    }

    static String dmy(String ymd) {
        return convert(ymd, "yyyy/MM/dd", "dd/MM/yyyy");
    }

    static String convert(String date, String from, String to) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(from);
            in.setLenient(false);
            return new SimpleDateFormat(to).format(in.parse(date));
        } catch (ParseException ex) {
            return date;
        }
    }
}
