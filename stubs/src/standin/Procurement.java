package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.pickAll;
import static standin.Store.str;

/** Stand-in endpoints of procurement: MRP, purchase requests and orders, delivery schedules, dispatch instructions. */
class Procurement {

    static final String[] MRP_HEAD = {"strFromFinancialYear", "strToFinancialYear", "strOffCode", "strMrpCode",
            "strProjectName", "strProjDesc", "strProjExpStartDate", "strProjExpEndDate"};
    static final String[] PR_ITEM = {"ItemID", "Itemcode", "ItemName", "UOM", "ItemQtyPR", "PRitemPrice", "PRitemPriceTotal"};
    static final String[] PO_HEAD = {"OMnumPOrep", "AckwAcceptPOrep", "ArbitrationPOrep", "BudgetCertifyPOrep", "CopyToPOrep",
            "CurrencyPOrep", "GuarenteePOrep", "InspTestingPOrep", "InsurancePOrep", "PaymentPOrep", "PenaltyPOrep",
            "PricesPOrep", "ScheduleAPOrep", "SecurityDepositPOrep", "TaxesDutiesPOrep", "TechnicalSpecifPOrep", "TermsPOrep",
            "TransportChargsPOrep", "POreferencesPOrep", "POcode", "POdate", "PODescription", "DSDesc", "DSDoneBy",
            "DSInspection", "DSNO", "POOthers"};
    static final String[] DS_HEAD = {"strPurchaseNo", "strPurchaseVendorCode", "strDeliveryScheduleNo", "DSreportComents",
            "strDeliverySchedDate", "InspctWaive", "InspctDoneBy"};
    static final String[] DS_ITEM = {"ItemId", "ItemCode", "ItemName", "uom", "Slno", "count", "InspDetailID", "InsUniqRow",
            "ItemQuantity", "ItemStorageLocation", "strExpectedDate", "strItemOtherAddress"};
    static final String[] DI_HEAD = {"POID", "InspID", "InsDnby", "POnum", "POdate", "vendorName", "vendorAddr", "InspNum",
            "DInum", "Insp_Conducted_At", "BGamt", "BGNo", "InspDate", "DIdate", "BGdate", "BGvalfrom", "BGvalto"};
    static final String[] DI_ITEM = {"ItemCode", "ItemId", "ItemName", "ItemQuantity", "uom", "ItemStorageLocation",
            "strItemOtherAddress", "strExpectedDate"};

    static void register(StandIn s) {
        final Store db = s.db;

        // MRP: records keyed by their workflow id (StrWO_WFO_ID); dates are kept as MM/dd/yyyy.
        s.route("FetchMRpDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : db.where("mrp", "OfficeCode", c.seg(2))) {
                JsonObject row = pick(m, "strFromFinancialYear", "strStoreName", "strMrpCode", "StrWO_WFO_ID");
                row.addProperty("strAction", str(m, "Status").equals("Approved") ? "View" : "Sent for Approval");
                out.add(row);
            }
            return out;
        });
        s.route("fetchXMLTableValuesMrp", c -> {
            JsonObject m = db.find("mrp", "StrWO_WFO_ID", c.seg(2));
            JsonObject out = pick(m == null ? new JsonObject() : m, MRP_HEAD);
            out.add("lstProject", m == null ? new JsonArray() : m.getAsJsonArray("lstProject"));
            return out;
        });
        s.route("FetchMRpProjectDetails", c -> pickAll(db.table("mrpprojects"), "strProjId", "strProjectName", "strProjDesc"));
        s.route("SaveUpdateDetails", c -> {
            JsonObject m = db.find("mrp", "StrWO_WFO_ID", c.str("StrWO_WFO_ID"));
            if (m == null) return obj("Message", "No MRP " + c.str("StrWO_WFO_ID"));
            m.addProperty("strFromFinancialYear", c.str("FinancialYear"));
            m.addProperty("strToFinancialYear", c.str("strToFinancialYear"));
            JsonArray projects = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("lstProject")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject project = pick(p, "it_PrjName", "it_prjDesc", "it_prjItems", "it_prjStartDate", "it_prjEndDate", "it_prjId");
                JsonArray items = new JsonArray();
                // Items come as the client's own objects: date=id, status=code, amount=name,
                // discount=quantity, tax=UOM, comment=project id, total=storing location, location=its address, type=source.
                for (JsonElement ie : p.getAsJsonArray("lstProjectItems")) {
                    JsonObject i = ie.getAsJsonObject();
                    items.add(obj("it_id", either(i, "date", "it_id"), "it_PrjName", str(p, "it_PrjName"),
                            "it_code", either(i, "status", "it_code"), "it_name", either(i, "amount", "it_name"),
                            "it_quantity", either(i, "discount", "it_quantity"), "it_UOM", either(i, "tax", "it_UOM"),
                            "it_prjId", either(i, "comment", "it_prjId"),
                            "it_storingLocation", either(i, "total", "it_storingLocation"),
                            "it_storinglocationAddres", either(i, "location", "it_storinglocationAddres"),
                            "it_source", either(i, "type", "it_source")));
                }
                project.addProperty("it_prjItems", String.valueOf(items.size()));
                project.add("lstProjectItems", items);
                projects.add(project);
            }
            m.add("lstProject", projects);
            return obj("Message", step(db, c.str("StrWO_WFO_ID"), c.str("MRPstrStatus"), c.str("UserId"), c.str("strApproveComments")));
        });

        // Purchase requests: RequestDate is kept as dd/MM/yyyy; line totals are quantity x price.
        s.route("FetchPRview", c -> pickAll(db.where("prs", "PRstrOffCode", c.seg(2)),
                "PRId", "PRCode", "PRLocationCode", "PRstrOffCode", "RequestDate", "Status"));
        s.route("FetchPRviewItems", c -> {
            JsonObject pr = db.find("prs", "PRId", c.seg(2));
            JsonArray out = new JsonArray();
            if (pr != null) {
                for (JsonElement e : pr.getAsJsonArray("listPRitems")) {
                    out.add(pick(e.getAsJsonObject(), "ItemID", "Itemcode", "ItemName", "UOM", "ItemQtyPR"));
                }
            }
            return out;
        });
        s.route("fetchXMLTableValuesPR", c -> {
            JsonObject pr = db.find("prs", "WfoId", c.seg(2));
            if (pr == null) pr = obj("PRby", "null");
            JsonObject out = pick(pr, "PRCode", "RequestDate", "PRLocationCode", "PRby");
            BigDecimal total = BigDecimal.ZERO;
            JsonArray items = pr.has("listPRitems") ? pr.getAsJsonArray("listPRitems") : new JsonArray();
            for (JsonElement e : items) total = total.add(new BigDecimal(str(e.getAsJsonObject(), "PRitemPriceTotal")));
            out.addProperty("PRitemPriceTotalMain", total.toPlainString());
            out.add("ItemMastPR", pr.has("ItemMastPR") ? pr.getAsJsonArray("ItemMastPR") : new JsonArray());
            out.add("listPRitems", items);
            return out;
        });
        s.route("SaveUpdateDetailsPR", c -> {
            JsonObject pr = db.find("prs", "WfoId", c.str("WfO_ID"));
            if (pr == null) return message(JsonNull.INSTANCE);
            pr.addProperty("PRCode", c.str("PRcode"));
            pr.addProperty("RequestDate", date(c.str("PRdate"), "yyyy/MM/dd", "dd/MM/yyyy"));
            JsonArray items = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("listPRitems")) {
                JsonObject i = pick(e.getAsJsonObject(), PR_ITEM);
                i.addProperty("PRitemPriceTotal", new BigDecimal(str(i, "ItemQtyPR"))
                        .multiply(new BigDecimal(str(i, "PRitemPrice"))).stripTrailingZeros().toPlainString());
                items.add(i);
            }
            pr.add("listPRitems", items);
            return message(new com.google.gson.JsonPrimitive(step(db, c.str("WfO_ID"), c.str("PRstrStatus"), c.str("UserId"), c.str("Appcoments"))));
        });

        // Purchase orders: PO_ID is the workflow id; DS dates are kept as dd/MM/yyyy.
        s.route("FetchPOviewDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject po : db.where("pos", "PO_OFF_CODE", c.seg(2))) {
                JsonObject row = pick(po, "PO_ID", "POcode", "POdate", "VM_NAME", "PO_Location_Code", "PO_OFF_CODE");
                row.addProperty("StatusPO", str(po, "Status"));
                out.add(row);
            }
            return out;
        });
        s.route("POProjecItemlistVend", c -> purchaseOrder(db.find("pos", "PO_ID", c.seg(2)), false));
        s.route("fetchPOXMLTableValues", c -> purchaseOrder(db.find("pos", "PO_ID", c.seg(2)), true));
        s.route("getAllDtcMakeNameTest", c -> pickAll(db.table("dtcmakes"), "dtcmakeid", "dtcmakename"));
        s.route("SaveUpdateDetailsPO", c -> {
            JsonObject po = db.find("pos", "PO_ID", c.str("WfO_ID"));
            if (po == null) return message(JsonNull.INSTANCE);
            po.addProperty("POcode", c.str("PONum1"));
            po.addProperty("POdate", c.str("PODate1"));
            po.addProperty("PODescription", c.str("Desc"));
            for (String term : PO_HEAD) if (term.endsWith("POrep") && c.body.has(term)) po.add(term, c.body.get(term));
            JsonArray items = new JsonArray();
            String serialCode = "";
            // Items come as the client's own objects (see Activity_Declare_Purchase_Order.fetchPoDetails).
            for (JsonElement e : c.body.getAsJsonArray("lstItemsPOVendorg")) {
                JsonObject i = e.getAsJsonObject();
                items.add(obj("Itemcode", str(i, "status"), "ItemName", str(i, "approver"), "UOM", str(i, "remarks"),
                        "ItemGuarantee", str(i, "currency"), "ItemQtyPO", str(i, "totalAmount"),
                        "ItemQtyPOprice", str(i, "deliveryDate"), "ItemQtyPR", str(i, "department"),
                        "POgridamount", str(i, "paymentTerms"), "ExUnitPrice", str(i, "contact"), "VAT", str(i, "createdBy"),
                        "TransportationCharges", str(i, "approvedBy"), "ISserial", str(i, "vendorCode")));
                if (str(i, "vendorCode").equals("1")) serialCode = str(i, "status");
            }
            po.add("lstItemsPOVendorg", items);
            JsonArray makes = new JsonArray();
            if (c.body.get("objTCListSave") != null && c.body.get("objTCListSave").isJsonArray()) {
                for (JsonElement e : c.body.getAsJsonArray("objTCListSave")) {
                    JsonObject t = e.getAsJsonObject();
                    makes.add(obj("ItemID", serialCode, "TCMake", str(t, "priority"), "TCqtylist", str(t, "totalAmount"),
                            "TCMakeID", str(db.find("dtcmakes", "dtcmakename", str(t, "priority")), "dtcmakeid"),
                            "TCCapacity", str(t, "notes")));
                }
            }
            po.add("objTCListSave", makes);
            return message(new com.google.gson.JsonPrimitive(step(db, c.str("WfO_ID"), c.str("POstrStatus"), c.str("UserId"), c.str("Appcoments"))));
        });

        // Delivery schedules: strPurchaseOrderId is the workflow id; dates are kept as dd/MM/yyyy.
        s.route("fetchDSDetails", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : db.where("schedules", "OfficeCode", c.seg(2))) {
                out.add(pick(d, "strPurchaseOrderId", "strPurchaseNo", "strPurchaseVendorCode", "strPOdate",
                        "strDeliveryScheduleNo", "strDeliverySchedDate", "Status"));
            }
            return out;
        });
        s.route("GetDSdetailsofPO1", c -> schedule(db.find("schedules", "strPurchaseOrderId", c.seg(3))));
        s.route("fetchXMLTableValuesDs", c -> schedule(db.find("schedules", "strPurchaseOrderId", c.seg(2))));
        s.route("SaveUpdateDetailsDeliverySch", c -> {
            JsonObject d = db.find("schedules", "strPurchaseOrderId", c.str("WfO_ID"));
            if (d == null) return message(JsonNull.INSTANCE);
            d.addProperty("strDeliveryScheduleNo", c.str("DSnum"));
            d.addProperty("strDeliverySchedDate", date(c.str("DSdate"), "MM/dd/yyyy", "dd/MM/yyyy"));
            d.addProperty("InspctWaive", c.str("InspWaive"));
            d.addProperty("InspctDoneBy", c.str("InspDneBy"));
            d.addProperty("DSreportComents", c.str("DSreportComents"));
            JsonArray old = d.getAsJsonArray("lstDSItems"), items = new JsonArray();
            JsonArray sent = c.body.getAsJsonArray("lstDSItems");
            // Items come as the client's own objects: country=code, taxId=name, bankName=UOM,
            // accountNo=quantity, currency=location, rating=address, paymentTerms=expected date.
            for (int n = 0; n < sent.size(); n++) {
                JsonObject i = sent.get(n).getAsJsonObject();
                JsonObject item = n < old.size() ? pick(old.get(n).getAsJsonObject(), DS_ITEM) : pick(new JsonObject(), DS_ITEM);
                item.addProperty("ItemCode", either(i, "country", "itemCode"));
                item.addProperty("ItemName", either(i, "taxId", "itemName"));
                item.addProperty("uom", either(i, "bankName", "uom"));
                item.addProperty("ItemQuantity", either(i, "accountNo", "itemQuantity"));
                item.addProperty("ItemStorageLocation", either(i, "currency", "storageLocation"));
                item.addProperty("strItemOtherAddress", either(i, "rating", "otherAddress"));
                item.addProperty("strExpectedDate", either(i, "paymentTerms", "expectedDate"));
                items.add(item);
            }
            d.add("lstDSItems", items);
            return message(new com.google.gson.JsonPrimitive(step(db, c.str("WfO_ID"), c.str("DSstrStatus"), c.str("userId"), c.str("ApproveComments"))));
        });

        // Dispatch instructions: DI date, BG dates and expected dates are kept as MM/dd/yyyy.
        s.route("getDIview", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : db.where("dispatches", "Location", c.seg(2))) {
                JsonObject row = pick(d, "DIID", "InspID", "InspNum", "InspDate", "POnum", "InspDneBy", "POdate", "DInum");
                row.addProperty("DIdate", date(str(d, "DIdate"), "MM/dd/yyyy", "dd/MM/yyyy"));
                row.addProperty("Action", str(d, "Status").equals("Approved") ? "View" : "Sent for Approval");
                out.add(row);
            }
            return out;
        });
        s.route("CreateDispatchInstr", c -> dispatch(db.find("dispatches", "DIID", c.seg(2)), true));
        s.route("FetchXMLTableDIinstr", c -> dispatch(db.find("dispatches", "WfoId", c.seg(3)), false));
        s.route("SaveUpdateDetailsDS", c -> {
            JsonObject d = db.find("dispatches", "WfoId", c.str("WfO_ID"));
            if (d == null) return obj("Message", "No dispatch instruction " + c.str("WfO_ID"));
            String[][] fields = {{"DInum", "DInum"}, {"DIdate", "DIdate"}, {"Insp_Conducted_At", "INspDetail"},
                    {"InspNum", "INspNum"}, {"InspDate", "INspDate"}, {"BGamt", "BGamt"}, {"BGNo", "BGnum"},
                    {"BGdate", "BGdated"}, {"BGvalfrom", "ValFrm"}, {"BGvalto", "ValTo"}};
            for (String[] f : fields) d.addProperty(f[0], c.str(f[1]));
            JsonArray items = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("lstDSItemsDI")) items.add(pick(e.getAsJsonObject(), DI_ITEM));
            d.add("lstDSItemsDI", items);
            return obj("Message", step(db, c.str("WfO_ID"), c.str("DispatchStatus"), c.str("UserId"), c.str("apprvcmnt")));
        });
    }

    /** A modify by the approver ("M") approves the changed record; the initiator's ("RM") sends it again. */
    static String step(Store db, String wfoId, String mode, String userId, String comment) {
        if (mode.equals("RM")) {
            Workflow.resubmit(db, wfoId);
            return "Modified and sent for approval";
        }
        Workflow.act(db, wfoId, "A", str(db.find("users", "id", userId), "RoleId"), comment);
        return "Modified and Approved Successfully";
    }

    static JsonObject message(JsonElement text) {
        JsonObject o = new JsonObject();
        o.add("Message", text);
        return o;
    }

    static JsonObject purchaseOrder(JsonObject po, boolean workflowDates) {
        if (po == null) po = new JsonObject();
        JsonObject out = pick(po, PO_HEAD);
        out.addProperty("VendorCodeName", str(po, "VM_NAME"));
        out.addProperty("VendorAddress", str(po, "VendorAddress"));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray items = po.has("lstItemsPOVendorg") ? po.getAsJsonArray("lstItemsPOVendorg") : new JsonArray();
        for (JsonElement e : items) total = total.add(new BigDecimal(str(e.getAsJsonObject(), "POgridamount")));
        out.addProperty("POamount", total.toPlainString());
        out.addProperty("DSDate", workflowDates ? date(str(po, "DSDate"), "dd/MM/yyyy", "MM/dd/yyyy") : str(po, "DSDate"));
        out.add("lstItemsPOVendorg", items);
        out.add("objTCListSave", po.has("objTCListSave") ? po.getAsJsonArray("objTCListSave") : new JsonArray());
        JsonArray ds = new JsonArray();
        if (po.has("lstDSItemCode")) {
            for (JsonElement e : po.getAsJsonArray("lstDSItemCode")) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                if (workflowDates) i.addProperty("DS_Exp_Date", date(str(i, "DS_Exp_Date"), "dd/MM/yyyy", "MM/dd/yyyy"));
                ds.add(i);
            }
        }
        out.add("lstDSItemCode", ds);
        return out;
    }

    static JsonObject schedule(JsonObject d) {
        if (d == null) d = new JsonObject();
        JsonObject out = pick(d, DS_HEAD);
        out.addProperty("POID", str(d, "strPurchaseOrderId"));
        out.addProperty("strPurchseDate", date(str(d, "strPOdate"), "dd/MM/yyyy", "MM/dd/yyyy"));
        out.add("lstDSItems", d.has("lstDSItems") ? pickAll(jsonList(d.getAsJsonArray("lstDSItems")), DS_ITEM) : new JsonArray());
        out.add("objPRView", new JsonArray());
        return out;
    }

    /** The view shows the DI and expected dates as they come (dd/MM/yyyy); the inbox modes convert MM/dd/yyyy. */
    static JsonObject dispatch(JsonObject d, boolean view) {
        if (d == null) d = new JsonObject();
        JsonObject out = pick(d, DI_HEAD);
        if (view) out.addProperty("DIdate", date(str(d, "DIdate"), "MM/dd/yyyy", "dd/MM/yyyy"));
        JsonArray items = new JsonArray();
        if (d.has("lstDSItemsDI")) {
            for (JsonElement e : d.getAsJsonArray("lstDSItemsDI")) {
                JsonObject i = pick(e.getAsJsonObject(), DI_ITEM);
                if (view) i.addProperty("strExpectedDate", date(str(i, "strExpectedDate"), "MM/dd/yyyy", "dd/MM/yyyy"));
                items.add(i);
            }
        }
        out.add("lstDSItemsDI", items);
        return out;
    }

    static java.util.List<JsonObject> jsonList(JsonArray a) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first of the keys the object has (client field name or server name), else "". */
    static String either(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k)) return str(o, k);
        return "";
    }

    /** Re-writes a date from one pattern to another; text that does not parse stays as it is. */
    static String date(String text, String from, String to) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(from);
            in.setLenient(false);
            return new SimpleDateFormat(to).format(in.parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
