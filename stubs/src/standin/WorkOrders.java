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

/** Stand-in endpoints of work orders, HTLT work orders, item search and commissioning. */
class WorkOrders {

    static final String[] LABELS = {"", "Capital Invest", "Repair and Maintenance", "Dismantling", "Tentative",
            "Partially Turn Key", "Self Execution", "DCW", "DW", "Total Turn Key", "HT", "LT", "", "", "Repaired Center"};
    static final String[] HEADER = {"EstimateNo", "EstimateDate", "WODate", "WOIssuedBy", "WOType", "WODescription",
            "WONumber", "WOAccountCode", "AcctDesc", "strContractorName", "strContractorNo", "WOAwardNo",
            "TotalWorkOrderCost", "OfficeCode", "UserId"};
    static final String[] PART = {"transportionCost", "Contingencies", "ExtraAmount", "TotalLabourChargesgrid",
            "strBreakDownPer", "streleInspectorate", "ProvidentFound", "labourServiceTax", "EmployeeCost",
            "strBreakDownCharges", "WOAmount", "ItemPrice", "TotalEstimateCost", "WorkOrderPartDesc", "AlphaParts",
            "strItemsCount", "strSpecialPer", "strSpecialCharges", "SwachhBharath", "krushiKalyan"};
    static final String[] ITEM = {"GroupOrItemId", "ItemSource", "GroupOrItemCode", "GroupOrItemName", "Price",
            "ItemPrice", "LedgerNo", "Quantity", "UOM", "strRate", "strReturnable", "WoReturnableType", "cbDepartmental",
            "AlphaParts", "strWorkOrderPartDesc", "strOtherChargesPrice"};
    /** Item keys as the server names them, then the RequestRecord field the phone posts the same value in. */
    static final String[][] POSTED_ITEM = {{"GroupOrItemId", "createdDate"}, {"GroupOrItemCode", "requestStatus"},
            {"GroupOrItemName", "requestLabel"}, {"Price", "flagValue"}, {"LedgerNo", "startDate"},
            {"Quantity", "referenceNo"}, {"UOM", "requestValue"}, {"strRate", "scopeName"},
            {"strReturnable", "extraInfo"}, {"WoReturnableType", "titleText"}, {"cbDepartmental", "endDate"},
            {"AlphaParts", "amountValue"}};
    static final String[] CR_ITEM = {"GroupOrItemId", "GroupOrItemCode", "GroupOrItemName", "UOM",
            "GroupOrItemIssuedQuantity", "Quantity", "inventryQuantity", "RIQuantity"};

    static void register(StandIn s) {
        final Store db = s.db;
        mergeRows(db.table("workorders"));
        s.route("WorkOrderDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject wo : db.where("workorders", "OfficeCode", c.seg(3))) {
                if (!kind(wo).equals(c.seg(4))) continue;
                boolean approved = str(wo, "Status").equals("Approved");
                String completion = commissioned(db, wo) ? "Commissioned"
                        : approved && str(wo, "WOType").equals("4") && parts(wo).size() == 0 ? "GENERATE ESTIMATE" : "";
                out.add(obj("WOId", str(wo, "WOId"), "WONumber", str(wo, "WONumber"), "WODate", dmy(str(wo, "WODate")),
                        "WOType", label(str(wo, "WOType")), "WOAccountCode", str(wo, "WOAccountCode"),
                        "WODescription", str(wo, "WODescription"), "strAction", str(wo, "Status"),
                        "strCompletionAction", completion));
            }
            return out;
        });
        s.route("CheckWoNoExists", c -> obj("Message", numberTaken(db, c.seg(2), "WorkOrder") ? c.seg(2) : ""));
        s.route("CheckHTLTWoNoExists", c -> obj("Message", numberTaken(db, c.seg(2), "HTLTWorkOrder") ? c.seg(2) : ""));
        s.route("FetchAccountCode", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : db.table("accountcodes")) {
                if (c.seg(2).equals("null") || c.seg(2).equals(str(a, "WOType"))) {
                    out.add(pick(a, "AccountHeadNum", "AccountName"));
                }
            }
            return out;
        });
        s.route("GetContrMobNum", c -> pickAll(db.table("contractors"), "ContrName", "ContrMob"));
        s.route("fetchXMLTableValues", c -> full(workOrder(db, c.seg(2)), false));
        s.route("fetchXMLTableValuesHTLTWO", c -> {
            JsonObject out = full(workOrder(db, c.seg(2)), false);
            // The HTLT form shows these dates as they come and converts them back when it saves.
            out.addProperty("WODate", dmy(str(out, "WODate")));
            out.addProperty("EstimateDate", dmy(str(out, "EstimateDate")));
            return out;
        });
        s.route("WOItemDetails", c -> {
            JsonObject wo = db.find("workorders", "WOId", c.seg(2));
            JsonObject out = full(wo, true);
            // The plain form shows these dates as they come; the HTLT form converts them.
            if (kind(wo).equals("WorkOrder")) {
                out.addProperty("WODate", dmy(str(wo, "WODate")));
                out.addProperty("EstimateDate", dmy(str(wo, "EstimateDate")));
            }
            return out;
        });
        s.route("WOItemDetailsTentative", c -> {
            JsonObject wo = db.find("workorders", "WOId", c.seg(2));
            JsonObject out = pick(wo, "EstimateNo", "WODescription", "WONumber", "WOAccountCode", "AcctDesc",
                    "WOIssuedBy", "WOType", "transportionCost", "Contingencies");
            out.addProperty("WODate", dmy(str(wo, "WODate")));
            out.addProperty("EstimateDate", dmy(str(wo, "EstimateDate")));
            JsonArray items = new JsonArray();
            double price = 0;
            for (JsonObject item : list(wo, "lstWoItems")) {
                items.add(pick(item, ITEM));
                price += number(str(item, "Price"));
            }
            out.addProperty("ItemPrice", String.valueOf(price));
            out.add("lstWoItems", items);
            return out;
        });
        s.route("SaveWorkOrder", c -> save(db, c.body, "WorkOrder"));
        s.route("SaveWorkOrderHTLT", c -> save(db, c.body, "HTLTWorkOrder"));
        s.route("EstimateForTentative", c -> {
            JsonObject wo = db.find("workorders", "WOId", c.str("WOId"));
            if (wo == null) return save(db, c.body, "WorkOrder");
            wo.add("lstWorkOrderPartItems", storedParts(c.body));
            wo.addProperty("TotalWorkOrderCost", c.str("TotalWorkOrderCost"));
            return obj("Message", "Estimate generated for " + str(wo, "WONumber"));
        });
        s.route("CR_WO", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject wo : db.where("workorders", "OfficeCode", c.seg(2))) {
                if (!str(wo, "Status").equals("Approved")) continue;
                JsonObject cr = db.find("commissionings", "WOId", str(wo, "WOId"));
                String action = cr == null || str(cr, "Status").equals("Rejected") ? "Create"
                        : str(cr, "Status").equals("Approved") ? "View" : "SentforApproval";
                out.add(obj("WorkorderId", str(wo, "WOId"), "WorkorderNo", str(wo, "WONumber"),
                        "WorkOrderAccount", str(wo, "WOAccountCode"), "WorkorderType", label(str(wo, "WOType")),
                        "WorkorderDesc", str(wo, "WODescription"), "WODATE", dmy(str(wo, "WODate")), "strAction", action));
            }
            return out;
        });
        s.route("CRviewDetails", c -> commissioning(db, db.find("workorders", "WOId", c.seg(2)),
                db.find("commissionings", "WOId", c.seg(2))));
        s.route("CRfetchXMLTableValues", c -> {
            // From the inbox the segment is a workflow id; from the list it is the work order id.
            JsonObject e = db.find("inbox", "WfoId", c.seg(2));
            JsonObject cr = e != null && str(e, "Table").equals("commissionings")
                    ? db.find("commissionings", "CRId", str(e, "RecordId")) : db.find("commissionings", "WOId", c.seg(2));
            return commissioning(db, db.find("workorders", "WOId", str(cr, "WOId")), cr);
        });
        s.route("SaveCommissioning", c -> {
            String status = c.str("CommissioningStatus");
            JsonObject cr;
            if (status.equals("M") || status.equals("RM")) {
                cr = db.find("commissionings", "CRId", str(db.find("inbox", "WfoId", c.str("WfO_ID")), "RecordId"));
                if (cr == null) return obj("Message", "null");
                if (status.equals("RM")) Workflow.resubmit(db, c.str("WfO_ID"));
                else Workflow.act(db, c.str("WfO_ID"), "A", str(db.find("inbox", "WfoId", c.str("WfO_ID")), "Role"),
                        c.str("strApproveComments"));
            } else {
                JsonObject wo = db.find("workorders", "WOId", c.str("crWOId"));
                if (wo == null) return obj("Message", "null");
                cr = db.insert("commissionings", obj("CRId", db.nextId(), "WOId", c.str("crWOId"), "Status", "Pending"));
                Workflow.submit(db, "84", "Commissioning", "Commissioning of " + str(wo, "WONumber"), "commissionings",
                        "CRId", str(cr, "CRId"), str(wo, "WOId"), c.str("UserId"));
            }
            cr.addProperty("CR_Date", c.str("CR_Date"));
            cr.addProperty("CR_Desc", c.str("CR_Desc"));
            cr.add("lstCRitems", c.body.get("lstCRitems"));
            return obj("Message", "Commissioning saved for " + c.str("crWONum"));
        });
    }

    /** Rows of one work order given in several seed files become one row (the first keeps its values). */
    static void mergeRows(List<JsonObject> rows) {
        for (int i = rows.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (str(rows.get(j), "WOId").equals(str(rows.get(i), "WOId"))) {
                    for (java.util.Map.Entry<String, JsonElement> k : rows.get(i).entrySet()) {
                        if (!rows.get(j).has(k.getKey())) rows.get(j).add(k.getKey(), k.getValue());
                    }
                    rows.remove(i);
                    break;
                }
            }
        }
    }

    static String kind(JsonObject wo) {
        String type = str(wo, "WOType");
        return type.equals("10") || type.equals("11") ? "HTLTWorkOrder" : "WorkOrder";
    }

    static String label(String code) {
        return code.matches("\\d+") && Integer.parseInt(code) < LABELS.length ? LABELS[Integer.parseInt(code)] : code;
    }

    static boolean numberTaken(Store db, String number, String kind) {
        for (JsonObject wo : db.where("workorders", "WONumber", number)) if (kind(wo).equals(kind)) return true;
        return false;
    }

    static boolean commissioned(Store db, JsonObject wo) {
        JsonObject cr = db.find("commissionings", "WOId", str(wo, "WOId"));
        return cr != null && str(cr, "Status").equals("Approved");
    }

    /** The work order of a workflow entry (inbox path) or of a work order id (list path). */
    static JsonObject workOrder(Store db, String id) {
        JsonObject e = db.find("inbox", "WfoId", id);
        if (e != null && str(e, "Table").equals("workorders")) return db.find("workorders", "WOId", str(e, "RecordId"));
        return db.find("workorders", "WOId", id);
    }

    static JsonObject full(JsonObject wo, boolean view) {
        JsonObject out = pick(wo, HEADER);
        if (str(wo, "TotalWorkOrderCost").isEmpty()) out.addProperty("TotalWorkOrderCost", "0");
        JsonArray parts = new JsonArray();
        for (JsonObject part : parts(wo)) {
            JsonObject p = pick(part, PART);
            JsonArray items = new JsonArray();
            for (JsonObject item : list(part, "lstWoItems")) items.add(pick(item, ITEM));
            p.add("lstWoItems", items);
            parts.add(p);
        }
        out.add("lstWorkOrderPartItems", parts);
        return out;
    }

    static List<JsonObject> parts(JsonObject wo) {
        return list(wo, "lstWorkOrderPartItems");
    }

    static List<JsonObject> list(JsonObject row, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (row != null && row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The parts as the loaders read them: the service tax the save sends is kept as labourServiceTax. */
    static JsonArray storedParts(JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonObject part : list(body, "lstWorkOrderPartItems")) {
            JsonObject p = pick(part, PART);
            p.addProperty("labourServiceTax", str(part, "ServiceTax"));
            JsonArray items = new JsonArray();
            for (JsonObject posted : list(part, "lstWoItems")) {
                JsonObject item = new JsonObject();
                for (String[] k : POSTED_ITEM) item.addProperty(k[0], posted.has(k[0]) ? str(posted, k[0]) : str(posted, k[1]));
                item.addProperty("ItemPrice", str(item, "Price"));
                item.addProperty("ItemSource", "0");
                item.addProperty("strWorkOrderPartDesc", str(part, "WorkOrderPartDesc"));
                item.addProperty("strOtherChargesPrice", str(part, "strOtherChargesPrice"));
                items.add(item);
            }
            p.add("lstWoItems", items);
            out.add(p);
        }
        return out;
    }

    /**
     * N stores a new work order and sends it for approval; M and RM update the one of the workflow
     * entry, and then M (the approver's) approves it, RM (the initiator's) sends it again.
     */
    static JsonObject save(Store db, JsonObject body, String kind) {
        String status = Store.str(body, "WorkorderstrStatus");
        JsonObject wo;
        if (status.equals("M") || status.equals("RM")) {
            wo = workOrder(db, Store.str(body, "StrWO_WFO_ID"));
            if (wo == null) return obj("Message", "null");
            String wfo = Store.str(body, "StrWO_WFO_ID");
            if (status.equals("RM")) Workflow.resubmit(db, wfo);
            else Workflow.act(db, wfo, "A", str(db.find("inbox", "WfoId", wfo), "Role"), Store.str(body, "strApproveComments"));
        } else {
            if (numberTaken(db, Store.str(body, "WONumber"), kind)) return obj("Message", "Workorder Number Already Exist");
            wo = db.insert("workorders", obj("WOId", db.nextId(), "Status", "Pending",
                    "OfficeCode", Store.str(body, "OfficeCode"), "UserId", Store.str(body, "UserId")));
        }
        for (String k : new String[]{"EstimateNo", "EstimateDate", "WODate", "WOIssuedBy", "WOType", "WODescription",
                "WONumber", "WOAccountCode", "AcctDesc", "TotalWorkOrderCost", "WOAwardNo"}) {
            wo.addProperty(k, Store.str(body, k));
        }
        if (kind.equals("HTLTWorkOrder")) {
            wo.addProperty("strContractorName", Store.str(body, "ContractorName"));
            wo.addProperty("strContractorNo", Store.str(body, "ContractorNum"));
            wo.addProperty("ddlDivision", Store.str(body, "ddlDivision"));
        }
        wo.add("lstWorkOrderPartItems", storedParts(body));
        if (status.equals("M") || status.equals("RM")) return obj("Message", "Workorder modified successfully");
        String subject = kind.equals("HTLTWorkOrder") ? "HTLTWorkOrder"
                : Store.str(body, "WOType").equals("14") ? "WorkOrder-2" : "WorkOrder";
        JsonObject e = Workflow.submit(db, kind.equals("HTLTWorkOrder") ? "69" : "22", subject,
                "Work order " + str(wo, "WONumber"), "workorders", "WOId", str(wo, "WOId"), str(wo, "WOId"),
                Store.str(body, "UserId"));
        wo.addProperty("WfoId", str(e, "WfoId"));
        return obj("Message", "Workorder " + str(wo, "WONumber") + " created successfully");
    }

    /** The work order with its items, invoices and return invoices, and the commissioning so far. */
    static JsonObject commissioning(Store db, JsonObject wo, JsonObject cr) {
        String id = str(wo, "WOId");
        JsonObject out = obj("crWONum", str(wo, "WONumber"), "crWOname", str(wo, "WODescription"),
                "crWODate", dmy(str(wo, "WODate")), "crWOType", label(str(wo, "WOType")),
                "WOAccountCode", str(wo, "WOAccountCode"), "CR_Desc", str(cr, "CR_Desc"), "crWOId", id,
                "WoTypeId", str(wo, "WOType"), "CR_Date", str(cr, "CR_Date"));
        JsonArray items = new JsonArray();
        if (cr != null && cr.has("lstCRitems")) {
            items = pickAll(list(cr, "lstCRitems"), CR_ITEM);
        } else {
            for (JsonObject part : parts(wo)) {
                for (JsonObject item : list(part, "lstWoItems")) {
                    JsonObject i = pick(item, "GroupOrItemId", "GroupOrItemCode", "GroupOrItemName", "UOM", "Quantity");
                    String issued = str(item, "IssuedQuantity").isEmpty() ? "0" : str(item, "IssuedQuantity");
                    String returned = str(item, "ReturnedQuantity").isEmpty() ? "0" : str(item, "ReturnedQuantity");
                    i.addProperty("GroupOrItemIssuedQuantity", issued);
                    i.addProperty("RIQuantity", returned);
                    i.addProperty("inventryQuantity", String.valueOf(number(issued) - number(returned)));
                    items.add(i);
                }
            }
        }
        out.add("lstCRitems", items);
        JsonArray invoices = pickAll(list(wo, "lstCRInvoice"), "InvNoOfCR", "InvDateOfCR");
        for (JsonObject inv : db.where("invoices", "WOId", id)) {
            invoices.add(obj("InvNoOfCR", str(inv, "InvoiceNo"), "InvDateOfCR", str(inv, "InvoiceDate")));
        }
        out.add("lstCRInvoice", invoices);
        out.add("lstCRReturnInvoice", pickAll(list(wo, "lstCRReturnInvoice"), "RvNumOfCR", "RvDateOfCR", "RiNumOfCR", "RiDateOfCR"));
        return out;
    }

    /** Stored dates are yyyy/MM/dd; lists and as-is fields show dd/MM/yyyy. */
    static String dmy(String ymd) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy/MM/dd").parse(ymd));
        } catch (ParseException ex) {
            return ymd;
        }
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
