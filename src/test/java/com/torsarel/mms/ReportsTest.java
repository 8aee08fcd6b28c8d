/*
 * Drives the report screens under Robolectric against the server that Host starts and logs "jdoe"
 * into before each test, then checks both what the screens show and which requests reached the
 * server. Helpers find views, open pickers as a tap would, force a RecyclerView layout so its rows
 * exist, and flatten a row into "id: text" lines that assertShows searches. Many screens answer
 * through server calls, so each test waits with Host.waitFor on a row count before reading rows.
 * Host.settle lets a form's startup requests answer before any picking.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.torsarel.mms.Report.AccountLedgerTrans;
import com.torsarel.mms.Report.NumericalLedgerTrans;
import com.torsarel.mms.Report.TransactionLedger;
import com.torsarel.mms.Report.UnUsedMaterials;
import com.torsarel.mms.Report.WorkOrderBalance;
import com.torsarel.mms.activity.DashBoard;
import com.torsarel.mms.activity.samp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Report screens: nothing in the app starts them, so each test starts one after login, with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Started in start() and stopped in stop() around every test, so no recorded call or data
     * change carries over from one test to the next.
     */
    private StandIn server;

    @Before
    public void start() throws Exception {
        server = Host.start();
        Host.login(server, "jdoe", "Secret@1");
    }

    @After
    public void stop() throws Exception {
        Host.stop(server);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume with the given intent, so
        // its views exist and its startup requests have begun when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks a store from the store dropdown, as a tap on its entry does. */
    private static void pickStore(Activity a, String store) {
        AutoCompleteTextView input = a.findViewById(R.id.autoStore);
        input.setText(store);
        // The listener is called only when one is set, and always with position 0 and no parent,
        // whichever store was typed.
        if (input.getOnItemClickListener() != null) input.getOnItemClickListener().onItemClick(null, input, 0, 0);
    }

    /** Opens the item picker by touching the item field, searches it and taps the first entry. */
    private void pickItem(TransactionLedger a, String search) throws Exception {
        // An ACTION_DOWN touch on the item field is what opens the picker dialog; the wait then
        // holds until that dialog is the latest one and is showing.
        a.findViewById(R.id.Auto_ItemCode_name).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputSearch)).setText(search);
        ListView list = dialog.findViewById(R.id.listitemcodename);
        // The clicked view comes from adapter position 0, so after the search filter the first
        // remaining entry is chosen; an empty search takes the first entry of the whole list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static View row(Activity a, int i) {
        RecyclerView recycler = a.findViewById(R.id.Recycler_view);
        // Robolectric does no layout on its own, so the list is measured and laid out at a fixed
        // 1000 by 20000 pixels; the tall height lets every row of these small lists become a
        // child, and because nothing has scrolled, getChildAt(i) matches adapter position i.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 20000);
        return recycler.getChildAt(i);
    }

    /** The texts of row i of the screen's list, one "id: text" a line. */
    private static String rowText(Activity a, int i) {
        StringBuilder out = new StringBuilder();
        collect(row(a, i), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Only TextViews with an assigned id are recorded, since a view without one has an id
        // below zero and no resource name; the id's entry name, such as txtItemCode, labels the
        // line.
        if (v instanceof android.widget.TextView && v.getId() > 0) {
            out.append(v.getResources().getResourceEntryName(v.getId())).append(": ")
                    .append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            // Children are visited depth-first, so lines appear in layout order, nested rows
            // included.
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) collect(((android.view.ViewGroup) v).getChildAt(k), out);
        }
    }

    private static void assertShows(String shown, String... texts) {
        // The check is a substring match on the joined text, so "txtSqty: 0" also passes for a
        // shown value that only begins with 0; a failure prints the whole text searched.
        for (String t : texts) assertTrue(t + " in\n" + shown, shown.contains(t));
    }

    private static int rows(Activity a) {
        // Counts the adapter's items rather than laid-out children, so it reflects a filter or a
        // new load without any layout pass, and Host.waitFor can poll it.
        return ((RecyclerView) a.findViewById(R.id.Recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Callers read the row count straight after this without waiting, so the screen's filtering
     * has to happen during the text change itself.
     */
    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.txtSearch)).setText(text);
    }

    @Test
    public void transactionLedgerListsItemLevelsAndOpensAccountAndNumericalLedgers() throws Exception {
        TransactionLedger ledger = open(TransactionLedger.class, new Intent());
        // Settling before picking lets the ledger's startup requests answer, so the store list
        // exists when pickStore runs.
        Host.settle(server);
        pickStore(ledger, "Central Store");
        ((AutoCompleteTextView) ledger.findViewById(R.id.autoCategoryWO)).setText("Items");
        pickItem(ledger, "ins");
        // The picked entry fills the field as the item code and name joined by "~".
        assertEquals("INS-11~Pin insulator 11 kV", Host.text(ledger, R.id.Auto_ItemCode_name));
        ledger.findViewById(R.id.txtLoadTrans).performClick();
        Host.waitFor(() -> rows(ledger) == 1);
        // The load request carries the picked store and the typed category as its Store and group
        // fields.
        assertEquals("Central Store", server.last("GetItemDetails").str("Store"));
        assertEquals("Items", server.last("GetItemDetails").str("group"));
        assertShows(rowText(ledger, 0), "txtItemCode: INS-11", "txtItemName: Pin insulator 11 kV", "txtOpeningBalance: 0",
                "txtMinStock: 50", "txtMaxStock: 1000", "txtRecordValue: 200", "txtLedgerFolioNo: LF-07");

        // Each ledger row has its own links to the account ledger and to the numerical ledger;
        // both screens are checked for the item INS-11 picked above.
        row(ledger, 0).findViewById(R.id.txtAccountLedger).performClick();
        AccountLedgerTrans account = Host.next(ledger, AccountLedgerTrans.class);
        Host.waitFor(() -> rows(account) == 2);
        assertEquals("INS-11", server.last("GetAccountLedger").seg(2));
        assertShows(Host.screen(account), "txtItemCode: INS-11", "txtLedgerFolioNo: LF-07");
        // The account ledger lists the receipt of 200 on PO-322 first and the issue on WO-100
        // second, with the same amount of 19000 on both rows.
        assertShows(rowText(account, 0), "txtPO: PO-322", "txtReceiptVoucher: RV-90", "txtSinglePriceRV: 95",
                "txtamountRV: 19000", "txtSqty: 200");
        assertShows(rowText(account, 1), "txtDate: 20/02/2024", "txtWO: WO-100", "txtInvNo: INV-55", "txtWOAmt: 19000",
                "txtWOPrice: 95", "txtSqty: 0");

        row(ledger, 0).findViewById(R.id.txtNumericalLedger).performClick();
        NumericalLedgerTrans numerical = Host.next(ledger, NumericalLedgerTrans.class);
        Host.waitFor(() -> rows(numerical) == 2);
        assertShows(Host.screen(numerical), "txtItemName: Pin insulator 11 kV");
        assertShows(rowText(numerical, 0), "txtPO: PO-322", "txtQuantity: 200", "txtBin: B-2");
        assertShows(rowText(numerical, 1), "txtWO: WO-100", "txtInvNo: INV-55", "txtSqty: 0");
    }

    @Test
    public void transactionLedgerLoadsOnlyAfterAStoreAndGroupListsItsItems() throws Exception {
        TransactionLedger ledger = open(TransactionLedger.class, new Intent());
        Host.settle(server);
        // Until a store is picked the form keeps its filter, with Load, hidden.
        assertFalse(ledger.findViewById(R.id.txtLoadTrans).isShown());

        // The Group list is not cached at login, so the picker fetches it (category 2).
        pickStore(ledger, "Central Store");
        // Picking a store is what shows the Load control.
        assertTrue(ledger.findViewById(R.id.txtLoadTrans).isShown());
        ((AutoCompleteTextView) ledger.findViewById(R.id.autoCategoryWO)).setText("Group");
        // An empty search leaves the whole group list, so its first entry, the cables group, is
        // picked.
        pickItem(ledger, "");
        assertEquals("2", server.last("getItemGroupCodeName").seg(3));
        assertEquals("GRP-CBL~Cables group", Host.text(ledger, R.id.Auto_ItemCode_name));
        ledger.findViewById(R.id.txtLoadTrans).performClick();
        Host.waitFor(() -> rows(ledger) == 1);
        // Loading a group lists the items under it, here the single row CBL-01.
        assertShows(rowText(ledger, 0), "txtItemCode: CBL-01", "txtOpeningBalance: 800");
        search(ledger, "copper");
        assertEquals(1, rows(ledger));

        // A later load, searched, shows only its own rows.
        ((AutoCompleteTextView) ledger.findViewById(R.id.autoCategoryWO)).setText("Items");
        pickItem(ledger, "trf");
        ledger.findViewById(R.id.txtLoadTrans).performClick();
        // The wait also looks for TRF-25 because the count was already 1 from the group load, so a
        // wait on the count alone could pass before the new rows arrive.
        Host.waitFor(() -> rows(ledger) == 1 && rowText(ledger, 0).contains("TRF-25"));
        search(ledger, "copper");
        // "copper" matched the earlier load's row but finds nothing now, so the search runs only
        // over the rows of the latest load.
        assertEquals(0, rows(ledger));
        search(ledger, "transformer");
        assertEquals(1, rows(ledger));
    }

    @Test
    public void unusedMaterialsListsStockNotIssuedAndSearches() throws Exception {
        // The screen is opened with the GRID extra it reads; the picked store then goes out as
        // segment 2 of the GetItemUnUsedMaterial request.
        UnUsedMaterials unused = open(UnUsedMaterials.class, new Intent().putExtra("GRID", "UnUsedMaterials"));
        Host.settle(server);
        pickStore(unused, "Central Store");
        unused.findViewById(R.id.txtLoad).performClick();
        Host.waitFor(() -> rows(unused) == 2);
        assertEquals("Central Store", server.last("GetItemUnUsedMaterial").seg(2));
        assertShows(rowText(unused, 0), "txtItemCode: CBL-01", "txtItemName: Copper cable 16 sq mm", "txtUom: Mtr",
                "txtQuantity: 800");
        assertShows(rowText(unused, 1), "txtItemCode: TRF-25", "txtQuantity: 3");
        // With one store loaded, each row's store-name section is GONE, and the name inside it is
        // not shown either.
        assertEquals(View.GONE, row(unused, 0).findViewById(R.id.llStoreName).getVisibility());
        assertFalse(row(unused, 0).findViewById(R.id.txtStoreName).isShown());
        // "transf" is a partial, lower-case match that keeps only the transformer row TRF-25.
        search(unused, "transf");
        assertEquals(1, rows(unused));
        assertShows(rowText(unused, 0), "txtItemCode: TRF-25");
    }

    @Test
    public void unusedMaterialsRefusesEmptyStoreAndSearchKeepsToTheLastLoad() throws Exception {
        UnUsedMaterials unused = open(UnUsedMaterials.class, new Intent().putExtra("GRID", "UnUsedMaterials"));
        Host.settle(server);
        unused.findViewById(R.id.txtLoad).performClick();
        // Without a store the load stops at a toast, and no GetItemUnUsedMaterial request is
        // recorded.
        assertEquals("Please Select StoreName", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("GetItemUnUsedMaterial"));

        pickStore(unused, "Central Store");
        unused.findViewById(R.id.txtLoad).performClick();
        Host.waitFor(() -> rows(unused) == 2);
        search(unused, "");
        pickStore(unused, "East Store");
        unused.findViewById(R.id.txtLoad).performClick();
        Host.waitFor(() -> rows(unused) == 1);
        search(unused, "cbl");
        // "cbl" would match CBL-01 from the Central Store load, but the East Store load replaced
        // those rows, so the result is empty; clearing the search shows only the single POL-9 row.
        assertEquals(0, rows(unused));
        search(unused, "");
        assertEquals(1, rows(unused));
        assertShows(rowText(unused, 0), "txtItemCode: POL-9");
    }

    @Test
    public void workOrderBalanceListsOfficeWorkOrdersAndSearchesNumberAndType() throws Exception {
        // The expected counts come from the server's own workorders data for office OFF1; orders
        // with WOType "4" are the ones expected to match the search "tentative".
        int office = server.db.where("workorders", "OfficeCode", "OFF1").size();
        int tentative = 0;
        for (com.google.gson.JsonObject wo : server.db.where("workorders", "OfficeCode", "OFF1")) {
            if (standin.Store.str(wo, "WOType").equals("4")) tentative++;
        }
        WorkOrderBalance balance = open(WorkOrderBalance.class, new Intent());
        // The balance list loads on open with no picking, sending the office as segment 2 of
        // CompletionReportWo.
        Host.waitFor(() -> rows(balance) == office);
        assertEquals("OFF1", server.last("CompletionReportWo").seg(2));
        search(balance, "tentative");
        // Requiring at least one tentative order keeps the next check from passing as 0 equals 0.
        assertTrue(tentative > 0);
        assertEquals(tentative, rows(balance));
        assertShows(rowText(balance, 0), "txtWOType: Tentative");
        // The same search also matches work-order numbers regardless of case, and an empty search
        // restores every order of the office.
        search(balance, "wo-101");
        assertEquals(1, rows(balance));
        assertShows(rowText(balance, 0), "txtWONumber: WO-101", "txtWOType: Repair and Maintenance");
        search(balance, "");
        assertEquals(office, rows(balance));
    }

    @Test
    public void dashBoardAndSampOpenTheirLayouts() {
        // DashBoard and samp are only checked to open their layouts; samp is started with an
        // explicit component intent.
        DashBoard dash = open(DashBoard.class, new Intent());
        assertNotNull(dash.findViewById(R.id.txtTotalInboxCount));
        samp s = open(samp.class, new Intent(RuntimeEnvironment.getApplication(), samp.class));
        assertNotNull(s.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
