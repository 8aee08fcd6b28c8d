/*
 * Overrides the four hooks of AccountLedgerTrans; onCreate and fetchLedger run unchanged and call
 * them.
 */
package com.torsarel.mms.Report;

import android.support.v7.widget.RecyclerView;

import app.adapter.NumericalLedgerAdapter;
import app.data.model.WorkOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report screen listing the numerical ledger of one transaction-ledger item, passed by
 * LedgerAdapter as the "LegderData" extra: the account ledger screen with the numerical endpoint,
 * columns and adapter.
 */
public class NumericalLedgerTrans extends AccountLedgerTrans {

    @Override
    protected String title() {
        return "Numerical Ledger";
    }

    @Override
    protected String endpoint() {
        return "GetNumericalLedger/";
    }

    @Override
    protected RecyclerView.Adapter<?> makeAdapter() {
        return new NumericalLedgerAdapter(rows, this);
    }

    @Override
    protected void fillColumns(WorkOrder row, JSONObject jObj) throws JSONException {
        // Beyond the shared columns only stockQty and binNo are read, into type and approver, and
        // the account columns are never set. A response missing either key stops parsing at that
        // row.
        row.type = jObj.getString("stockQty");
        row.approver = jObj.getString("binNo");
    }
}
