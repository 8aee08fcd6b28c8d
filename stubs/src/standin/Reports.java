package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Store.pickAll;
import static standin.Store.str;

/** Stand-in endpoints of reports: transaction, account and numerical ledgers, unused materials, work-order balance. */
class Reports {

    static void register(StandIn s) {
        Store db = s.db;
        // Stock levels of the picked item ("code~name"), or of the items of the picked group, in the picked store.
        // No match answers an empty object, which the client reads as "No Data Available".
        s.route("GetItemDetails", c -> {
            String code = c.str("itemCodeName").split("~")[0];
            List<String> codes = new ArrayList<>();
            if (c.str("group").equals("Group")) {
                for (JsonObject m : db.where("itemgroups", "GroupCode", code)) codes.add(str(m, "ItemCode"));
            } else {
                codes.add(code);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject item : db.where("items", "StoreName", c.str("Store"))) {
                if (str(item, "Kind").equals("Item") && codes.contains(str(item, "GroupOrItemCode"))) {
                    rows.add(StandIn.obj("itemCode", str(item, "GroupOrItemCode"), "itemName", str(item, "GroupOrItemName"),
                            "currentLevel", str(item, "StoreItemQty"), "minLevel", str(item, "MinLevel"),
                            "maxLevel", str(item, "MaxLevel"), "reOrderLevel", str(item, "ReorderLevel"),
                            "ledgerFolioNumber", str(item, "LedgerNo")));
                }
            }
            JsonObject out = new JsonObject();
            if (rows.size() > 0) out.add("lstItems", rows);
            return out;
        });
        s.route("GetAccountLedger", c -> pickAll(db.where("ledger", "itemCode", c.seg(2)), "date", "poNumber",
                "receiptVoucherNo", "quantity", "rvPrice", "rvAmount", "workOrderNo", "invoiceNo", "stockQty", "woAmount", "woPrice"));
        s.route("GetNumericalLedger", c -> pickAll(db.where("ledger", "itemCode", c.seg(2)), "date", "poNumber",
                "receiptVoucherNo", "quantity", "workOrderNo", "invoiceNo", "stockQty", "binNo"));
        // Items of the store with stock on hand that no ledger row issues to a work order.
        s.route("GetItemUnUsedMaterial", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject item : db.where("items", "StoreName", c.seg(2))) {
                boolean issued = false;
                for (JsonObject l : db.where("ledger", "itemCode", str(item, "GroupOrItemCode"))) {
                    if (!str(l, "workOrderNo").isEmpty()) issued = true;
                }
                if (str(item, "Kind").equals("Item") && Double.parseDouble(str(item, "StoreItemQty")) > 0 && !issued) {
                    out.add(StandIn.obj("itemCode", str(item, "GroupOrItemCode"), "itemName", str(item, "GroupOrItemName"),
                            "itemUom", str(item, "UOM"), "itemQty", str(item, "StoreItemQty")));
                }
            }
            return out;
        });
        s.route("CompletionReportWo", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject wo : db.where("workorders", "OfficeCode", c.seg(2))) {
                out.add(StandIn.obj("WorkorderNo", str(wo, "WONumber"), "WorkorderType", WorkOrders.label(str(wo, "WOType"))));
            }
            return out;
        });
    }
}
