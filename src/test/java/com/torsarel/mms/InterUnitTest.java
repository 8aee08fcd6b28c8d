/*
 * Drives the inter-unit transfer screens under Robolectric against a fresh StandIn server for each
 * test. The screens covered are store indents, pseudo store indents, store invoices, acceptances,
 * pricing, advice of transfer and receipt vouchers. List screens are reached through the drawer, a
 * row is found by any text it shows, and one of its buttons opens the declare form, which is
 * checked read-only. Inbox flows open a form through Host.fromInbox in approve, reject or modify
 * mode, fill fields and pickers, and save. Each test then compares the recorded request
 * (server.last, its path segments or its JSON body) with the record the server holds afterwards.
 * The last test covers the lists and inbox tiles that a role may not open.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.inter_unit_transaction.Activity_Dec_pricing_advTransfer;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_Acceptance;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_ReceiptVouchr;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_StoreIndent;
import com.torsarel.mms.inter_unit_transaction.Activity_declare_StoreInvoice;
import com.torsarel.mms.inter_unit_transaction.Data_Acceptance;
import com.torsarel.mms.inter_unit_transaction.Data_Pricing_AdvTransfer;
import com.torsarel.mms.inter_unit_transaction.Data_ReceiptVoucher;
import com.torsarel.mms.inter_unit_transaction.Data_Store_Indent;
import com.torsarel.mms.inter_unit_transaction.Data_Store_Invoice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

@RunWith(RobolectricTestRunner.class)
public class InterUnitTest {

    /**
     * Recreated before each test, so state changed in one test starts afresh in the next.
     */
    private StandIn server;

    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() throws Exception {
        Host.stop(server);
    }

    /** Taps the given view in the list row that shows the text, and returns the screen it opens, loaded. */
    private <T extends Activity> T openRow(Activity list, String rowText, int button, Class<T> type) throws Exception {
        // The button id differs per list, for example ViewButton, SInvAction, AccptAction,
        // PrSInvAction or RVAction, so the caller names the one to tap.
        row(list.findViewById(R.id.Recycler_view), rowText).findViewById(button).performClick();
        T screen = Host.next(list, type);
        Host.shown(server);
        return screen;
    }

    /**
     * Searches by any text in the row, not a fixed field. Each position is scrolled into view and
     * the looper idled for a second so that delayed posts and layout run before the row is read.
     */
    private View row(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View row = list.getLayoutManager().findViewByPosition(p);
            // Positions with no view yet are skipped instead of failing.
            if (row != null && shows(row, text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Walks the view tree depth first and matches exact text on any TextView, which also covers
     * buttons and edit fields. A ViewGroup matches if any of its children does.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps a view of the form that opens the searchable picker and picks the entry. */
    private void pick(View opener, String entry) throws Exception {
        // The item code field opens its picker on a touch-down event, while the account fields
        // open theirs on a click.
        if (opener.getId() == R.id.Auto_ItemCode_name) {
            long t = SystemClock.uptimeMillis();
            opener.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        } else {
            opener.performClick();
        }
        // Waits for the picker's contents to load from the server before the dialog is read.
        Host.settle(server);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(entry)) {
                // A real row view from the adapter is passed with the position, in case the item
                // listener reads the tapped view.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("picker lacks " + entry);
    }

    /** Taps the link that opens a list dialog and returns the dialog's texts. */
    private String listDialog(Activity a, int link) {
        // Idling for a second lets the dialog open and fill. Host.dialog then returns its texts,
        // which callers search with contains.
        a.findViewById(link).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Host.dialog();
    }

    private JsonObject record(String table, String key, String id) {
        return server.db.find(table, key, id);
    }

    /**
     * Returns entry i of the named JSON array. It throws if the array is missing or shorter than i
     * + 1.
     */
    private JsonObject item(JsonObject record, String list, int i) {
        return record.getAsJsonArray(list).get(i).getAsJsonObject();
    }

    /**
     * Opens a store indent from the list and checks that every field, and the item dialog, is
     * read-only.
     */
    @Test
    public void storeIndentListOpensIndentReadOnly() throws Exception {
        Data_Store_Indent list = Host.drawer(server, "advisor", R.id.itemStoreIndent, Data_Store_Indent.class);
        RecyclerView rows = list.findViewById(R.id.Recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(shows(row(rows, "PSI/702"), "Pending"));
        ((SearchView) list.findViewById(R.id.Searchview)).setQuery("si/703", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        Activity_Declare_StoreIndent form = openRow(list, "SI/703", R.id.ViewButton, Activity_Declare_StoreIndent.class);
        // Segments 2 to 5 of the fetch are the indent id, its status, a zero and an empty slot.
        assertEquals("[703, Approved, 0, null]", server.last("StoreIndentCreation").segs.subList(2, 6).toString());
        assertEquals("20/11/2026", Host.text(form, R.id.txtIndentDate));
        assertEquals("Central Store", Host.text(form, R.id.txtFromIndentStore));
        assertEquals("East Store", Host.text(form, R.id.txtToIndentStore));
        assertEquals("Poles for new line", Host.text(form, R.id.txtIndentDesc));
        assertEquals(View.GONE, form.findViewById(R.id.btnSave).getVisibility());
        assertFalse(form.findViewById(R.id.txtIndentDesc).isEnabled());
        String items = listDialog(form, R.id.mAlertDialogue);
        // Each row's quantity label is followed by a line break, so "12\n" matches 12 exactly and
        // not 120. An item without a ledger folio shows "NA".
        assertTrue(items, items.contains("GRP-CBL") && items.contains("INitemRequestedQuantity: 12\n") && items.contains("itemLedgerfolio: NA"));
        // The item dialog hides its delete control in view mode.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.stInd_delete_item).getVisibility());
    }

    /**
     * Approves a store indent from the inbox, and only once a comment is entered.
     */
    @Test
    public void storeIndentApprovedFromInboxOnlyWithComment() throws Exception {
        Activity_Declare_StoreIndent form = Host.fromInbox(server, "jdoe", R.id.flStoreIndent, "Store indent SI/701",
                R.id.popupApproval, Activity_Declare_StoreIndent.class);
        // From the inbox the fetch is keyed by the workflow id, 9801, with the record id 701 in
        // the last segment.
        assertEquals("[9801, A, null, 701]", server.last("StoreIndentCreation").segs.subList(2, 6).toString());
        assertEquals("SI/701", Host.text(form, R.id.txtIndentNumber));
        assertEquals("APPROVE", Host.text(form, R.id.btnSave));
        assertEquals(View.GONE, form.findViewById(R.id.btnAdditems).getVisibility());
        // In approve mode the controls for adding items are hidden.
        assertFalse(form.findViewById(R.id.txtItemQuantity).isShown());

        form.findViewById(R.id.btnSave).performClick();
        // An empty comment stops the approval before any request is sent.
        assertTrue(Host.screen(form).contains("Please Enter the Comments"));
        assertNull(server.last("ApproveRejectAction"));

        Host.type(form, R.id.txtComment, "Issue it");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Approved Successfully"));
        StandIn.Call call = server.last("ApproveRejectAction");
        assertEquals("StoreIndent", call.str("strFormName"));
        assertEquals("A", call.str("strStatus"));
        assertEquals("Approved", str(record("storeindents", "storeIndentId", "701"), "Status"));
        // Pressing OK returns to the list with the StoreIndent type in its WOTYPE extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("StoreIndent", Shadows.shadowOf(form).getNextStartedActivity().getStringExtra("WOTYPE"));
    }

    /**
     * Rejects a pseudo store indent, then opens an approved store indent from the inbox's Approved
     * tab.
     */
    @Test
    public void pseudoStoreIndentRejectedReturnsToInitiatorAndApprovedOneOpensReadOnly() throws Exception {
        Activity_Declare_StoreIndent form = Host.fromInbox(server, "jdoe", R.id.flPseudoSI, "Pseudo store indent PSI/702",
                R.id.popupReject, Activity_Declare_StoreIndent.class);
        assertEquals("REJECT", Host.text(form, R.id.btnSave));
        Host.type(form, R.id.txtComment, "Not needed");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Rejected Successfully"));
        assertEquals("PseudoStoreIndent", server.last("ApproveRejectAction").str("strFormName"));
        assertEquals("Rejected", str(record("storeindents", "storeIndentId", "702"), "Status"));
        // The rejected entry is back with the initiator, so it leaves the approver's pending list.
        assertEquals("Initiator", str(server.db.find("inbox", "WfoId", "9802"), "strStatus"));

        approval_inbox_type types = Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class);
        types.findViewById(R.id.flStoreIndent).performClick();
        Approval_inbox inbox = Host.next(types, Approval_inbox.class);
        Host.shown(server);
        // The Approved tab lists entries already acted on. Opening one sends INBOXVIEW and shows
        // the form without Save or comment.
        inbox.findViewById(R.id.rdbtnApproved).performClick();
        Host.shown(server);
        Host.tapRow(inbox, "Store indent SI/703", 0);
        Activity_Declare_StoreIndent view = Host.next(inbox, Activity_Declare_StoreIndent.class);
        Host.shown(server);
        assertEquals("INBOXVIEW", server.last("StoreIndentCreation").seg(3));
        assertEquals("SI/703", Host.text(view, R.id.txtIndentNumber));
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layoutComment).getVisibility());
    }

    /**
     * Modifies a store indent from the inbox: its date, target store, description, and its items
     * (one added, one edited, one deleted). It then checks the saved record.
     */
    @Test
    public void storeIndentModifiedFromInboxWithItemsDateStoreAndDescription() throws Exception {
        Activity_Declare_StoreIndent form = Host.fromInbox(server, "jdoe", R.id.flStoreIndent, "Store indent SI/701",
                R.id.popupModify, Activity_Declare_StoreIndent.class);
        assertEquals("MODIFY", Host.text(form, R.id.btnSave));
        // The indent number cannot be changed in modify mode.
        assertFalse(form.findViewById(R.id.txtIndentNumber).isEnabled());
        Host.type(form, R.id.txtIndentDate, "14/12/2026");
        Host.type(form, R.id.txtToIndentStore, "HT Store");
        Host.type(form, R.id.txtIndentDesc, "Cable and insulators");

        // An item already on the indent is refused; a new one from the ledger folio list is added.
        Host.type(form, R.id.autoCategoryWO, "Items");
        pick(form.findViewById(R.id.Auto_ItemCode_name), "TRF-25~Transformer 25 kVA");
        Host.type(form, R.id.txtItemQuantity, "1");
        // The quantity field is made the current focus so that Add reads it.
        Shadows.shadowOf(form).setCurrentFocus(form.findViewById(R.id.txtItemQuantity));
        form.findViewById(R.id.btnAdditems).performClick();
        assertTrue(Host.screen(form).contains("Item is Already Exist"));
        Host.type(form, R.id.autoCategoryWO, "Ledger Folio Number");
        pick(form.findViewById(R.id.Auto_ItemCode_name), "LF-07~Pin insulator 11 kV");
        Host.type(form, R.id.txtItemQuantity, "25");
        Shadows.shadowOf(form).setCurrentFocus(form.findViewById(R.id.txtItemQuantity));
        form.findViewById(R.id.btnAdditems).performClick();
        assertEquals(3, Activity_Declare_StoreIndent.indentItems.size());

        // In the item dialog the first quantity is edited and the transformer deleted.
        listDialog(form, R.id.mAlertDialogue);
        Dialog items = ShadowDialog.getLatestDialog();
        RecyclerView rows = items.findViewById(R.id.recycler_view);
        row(rows, "CBL-01").findViewById(R.id.INitemRequestedQuantity).performClick();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txt_quantity)).setText("175");
        ((android.support.v7.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        row(rows, "TRF-25").findViewById(R.id.stInd_delete_item).performClick();
        ShadowLooper.idleMainLooper();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, Activity_Declare_StoreIndent.indentItems.size());

        Host.type(form, R.id.txtComment, "Changed quantities");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Modified Successfully"));
        StandIn.Call save = server.last("SaveUpdateStoreIndent");
        assertEquals("M", save.str("strStatus"));
        assertEquals("9801", save.str("WfO_ID"));
        JsonObject si = record("storeindents", "storeIndentId", "701");
        // The typed date "14/12/2026" is stored as "2026/12/14".
        assertEquals("2026/12/14", str(si, "storeIndentDate"));
        assertEquals("HT Store", str(si, "ToStore"));
        assertEquals("Cable and insulators", str(si, "storeIndentDesc"));
        assertEquals("175", str(item(si, "lstItems", 0), "it_quantity"));
        // The item added through LF-07 is stored with its own code, INS-11, and keeps LF-07 as its
        // ledger number. Its quantity of 25 comes back as "25.0".
        JsonObject added = item(si, "lstItems", 1);
        assertEquals("INS-11", str(added, "it_code"));
        assertEquals("25.0", str(added, "it_quantity"));
        assertEquals("0", str(added, "it_source"));
        assertEquals("0", str(added, "StckQuantity"));
        assertEquals("LF-07", str(added, "Ledger_No"));
        assertEquals("Approved", str(si, "Status"));
    }

    /**
     * Sends a store indent back to the initiator, then checks that the initiator's modify returns
     * it for approval.
     */
    @Test
    public void returnedStoreIndentModifiedByInitiatorGoesBackForApproval() throws Exception {
        // The server's workflow is moved directly to a return ("R") with role "1" and a comment,
        // so the inbox shows the indent as returned.
        standin.Workflow.act(server.db, "9801", "R", "1", "Reduce the cable");
        Activity_Declare_StoreIndent form = Host.fromInbox(server, "advisor", R.id.flStoreIndent, "Store indent SI/701",
                R.id.popupModify, Activity_Declare_StoreIndent.class);
        // A returned indent opens in RM mode, and the save sends RM.
        assertEquals("RM", server.last("StoreIndentCreation").seg(3));
        assertEquals("MODIFY", Host.text(form, R.id.btnSave));
        Host.type(form, R.id.txtComment, "Reduced");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Modified Successfully"));
        assertEquals("RM", server.last("SaveUpdateStoreIndent").str("strStatus"));
        JsonObject entry = server.db.find("inbox", "WfoId", "9801");
        // After the save the inbox entry is Pending at role 1, and the record is Pending too.
        assertEquals("Pending", str(entry, "State"));
        assertEquals("1", str(entry, "Role"));
        assertEquals("Pending", str(record("storeindents", "storeIndentId", "701"), "Status"));
    }

    /**
     * Opens the only store invoice from its list and checks that the invoice is read-only.
     */
    @Test
    public void storeInvoiceListOpensInvoiceReadOnly() throws Exception {
        Data_Store_Invoice list = Host.drawer(server, "advisor", R.id.itemStoreInvoice, Data_Store_Invoice.class);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.Recycler_view)).getAdapter().getItemCount());
        Activity_declare_StoreInvoice form = openRow(list, "SINV/751", R.id.SInvAction, Activity_declare_StoreInvoice.class);
        // The fetch carries the store indent id, the invoice id and View mode.
        assertEquals("[703, 751, View]", server.last("CreateStoreInvoice").segs.subList(2, 5).toString());
        assertEquals("SI/703", Host.text(form, R.id.txtStoreIndNo));
        assertEquals("CH-88", Host.text(form, R.id.txtChallanNo));
        assertEquals("Arun Kumar", Host.text(form, R.id.txtRecieptName));
        assertEquals(View.GONE, form.findViewById(R.id.btnSave).getVisibility());
        String items = listDialog(form, R.id.mAlertDialogueView);
        assertTrue(items, items.contains("GRP-CBL") && items.contains("Issued"));
    }

    /**
     * Checks that only rows that can be viewed offer their action button, and that an opened
     * acceptance is read-only.
     */
    @Test
    public void acceptanceListShowsViewableRowsAndOpensThemReadOnly() throws Exception {
        Data_Acceptance list = Host.drawer(server, "receiver", R.id.Acceptance, Data_Acceptance.class);
        assertEquals("[OFF1, 5]", server.last("getAcceptenceDetails").segs.subList(2, 4).toString());
        RecyclerView rows = list.findViewById(R.id.Recycler_view);
        // RV/802 has no visible action, so only RV/801 can be opened from the list.
        assertFalse(row(rows, "RV/802").findViewById(R.id.AccptAction).isShown());
        Activity_Declare_Acceptance form = openRow(list, "RV/801", R.id.AccptAction, Activity_Declare_Acceptance.class);
        assertEquals("[801, View, null, null]", server.last("AcceptenceCreate").segs.subList(2, 6).toString());
        assertEquals("ACC/801", Host.text(form, R.id.Accptno));
        assertEquals("Stores - cables", Host.text(form, R.id.AccptDebtAccntDescr));
        assertEquals("1440", Host.text(form, R.id.AccptRecvdStoreAmount));
        assertEquals(View.GONE, form.findViewById(R.id.btnSave).getVisibility());
        String items = listDialog(form, R.id.mAlertDialogueView);
        assertTrue(items, items.contains("GRP-CBL") && items.contains("60"));
        // The account details dialog shows account code 1201 with its Dr side.
        String accounts = listDialog(form, R.id.view_AccCodeDetails);
        assertTrue(accounts, accounts.contains("1201") && accounts.contains("Dr"));
    }

    /**
     * Shows that an approval without accounts sends nothing, then modifies the acceptance with
     * number, description and accounts, and checks that the approve request and the record agree.
     */
    @Test
    public void acceptanceModifiedFromInboxWithAccountsAndApproveNeedsThem() throws Exception {
        Activity_Declare_Acceptance form = Host.fromInbox(server, "jdoe", R.id.flAcceptance, "Acceptance of RV/802",
                R.id.popupApproval, Activity_Declare_Acceptance.class);
        Host.type(form, R.id.txtComment, "ok");
        form.findViewById(R.id.btnSave).performClick();
        // The approve goes out only once the accounts are filled, so no request reaches the server
        // here.
        Host.settle(server);
        assertNull(server.last("ApproveRejectAction"));

        // The same entry is reopened in modify mode. The fetch then carries the workflow id 9821
        // and mode M.
        form = Host.fromInbox(server, "jdoe", R.id.flAcceptance, "Acceptance of RV/802", R.id.popupModify, Activity_Declare_Acceptance.class);
        assertEquals("[null, null, 9821, M]", server.last("AcceptenceCreate").segs.subList(2, 6).toString());
        assertEquals("MODIFY", Host.text(form, R.id.btnSave));
        Host.type(form, R.id.Accptno, "ACC/802");
        Host.type(form, R.id.txtComment, "Accounts set");
        form.findViewById(R.id.btnSave).performClick();
        // Without a description the save stops with this toast.
        assertEquals("Please fill Acceptance description", ShadowToast.getTextOfLatestToast());
        Host.type(form, R.id.AccptDescr, "Insulators accepted");
        pick(form.findViewById(R.id.AccptDebtAccntCodeNo), "1202");
        pick(form.findViewById(R.id.AccptCreditAccntCode), "2301");
        // Picking debit account 1202 fills its description on the form.
        assertEquals("Stores - insulators", Host.text(form, R.id.AccptDebtAccntDescr));
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Saved Successfully"));
        StandIn.Call save = server.last("AcceptenceApprove");
        assertEquals("M", save.str("AdviceTransferstrStatus"));
        // The item quantities travel in the JSON body of the approve request.
        assertEquals("100", str(save.body.getAsJsonArray("lstItems").get(0).getAsJsonObject(), "it_quantity"));
        JsonObject acc = record("acceptances", "strRvInvId", "802");
        assertEquals("ACC/802", str(acc, "strAcceptNumber"));
        assertEquals("2301", str(acc, "CreditAccountCode"));
        assertEquals("Inter unit transfer", str(acc, "CreditAcctDesc"));
        assertEquals("Approved", str(acc, "Status"));
    }

    /**
     * Opens an invoice's pricing from the pricing list and checks the amount and the items.
     */
    @Test
    public void storeInvoicePricingListOpensPricing() throws Exception {
        Data_Pricing_AdvTransfer list = Host.drawer(server, "pricer", R.id.Pricing, Data_Pricing_AdvTransfer.class);
        assertEquals("[OFF1, 13]", server.last("FetchPricingDetails").segs.subList(2, 4).toString());
        // SINV/902 has no visible action, so only SINV/901 can be opened.
        assertFalse(row(list.findViewById(R.id.Recycler_view), "SINV/902").findViewById(R.id.PrSInvAction).isShown());
        Activity_Dec_pricing_advTransfer form = openRow(list, "SINV/901", R.id.PrSInvAction, Activity_Dec_pricing_advTransfer.class);
        assertEquals("[901, View]", server.last("CreatePricing").segs.subList(2, 4).toString());
        assertEquals("12050.5", Host.text(form, R.id.txtPrAmount));
        assertEquals("Priced at issue rate", Host.text(form, R.id.txtPrRemarks));
        // The pricing view hides the advice-of-transfer and account fields.
        assertFalse(form.findViewById(R.id.AdvTrnsfrNo).isShown() || form.findViewById(R.id.DebtAccntCodeNo).isShown());
        String items = listDialog(form, R.id.mAlertDialogueView);
        // Amounts in the item dialog are shown with grouping and four decimals, so 12050.5 reads
        // "12,050.5000".
        assertTrue(items, items.contains("CBL-01") && items.contains("Copper cable 16 sq mm") && items.contains("12,050.5000"));
    }

    /**
     * Opens an advice of transfer from its list in view mode.
     */
    @Test
    public void adviceOfTransferListOpensAdvice() throws Exception {
        Data_Pricing_AdvTransfer list = Host.drawer(server, "advisor", R.id.adviceTransfer, Data_Pricing_AdvTransfer.class);
        assertEquals("OFF1", server.last("FetchPricingDetailsForCC").seg(2));
        Activity_Dec_pricing_advTransfer form = openRow(list, "SINV/911", R.id.PrSInvAction, Activity_Dec_pricing_advTransfer.class);
        assertEquals("[911, View, null]", server.last("adviceTransferCreation").segs.subList(2, 5).toString());
        assertEquals("AT/911", Host.text(form, R.id.AdvTrnsfrNo));
        assertEquals("Advice for poles", Host.text(form, R.id.AdvTrnsfrDescr));
        assertEquals("Inter unit transfer", Host.text(form, R.id.CredtAccntDescr));
        assertEquals(View.GONE, form.findViewById(R.id.btnSave).getVisibility());
        String items = listDialog(form, R.id.mAlertDialogueView);
        assertTrue(items, items.contains("POL-9") && items.contains("PSC pole 9 m"));
    }

    /**
     * Modifies an advice of transfer from the inbox, sets its accounts, and then shows that the
     * save needs a comment.
     */
    @Test
    public void adviceOfTransferModifiedFromInbox() throws Exception {
        Activity_Dec_pricing_advTransfer form = Host.fromInbox(server, "jdoe", R.id.flAdviceofTransver, "Advice of transfer for SINV/912",
                R.id.popupModify, Activity_Dec_pricing_advTransfer.class);
        // In modify mode the fetch carries mode M and the workflow id 9831 in place of an invoice
        // id.
        assertEquals("[null, M, 9831]", server.last("adviceTransferCreation").segs.subList(2, 5).toString());
        assertEquals("MODIFY", Host.text(form, R.id.btnSave));
        Host.type(form, R.id.AdvTrnsfrNo, "AT/912");
        Host.type(form, R.id.AdvTrnsfrDescr, "Insulators from HT store");
        pick(form.findViewById(R.id.DebtAccntCodeNo), "1202");
        pick(form.findViewById(R.id.AccptCreditAccntCode), "2301");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.screen(form).contains("Please Enter the Comments"));
        Host.type(form, R.id.txtComment, "Advice made");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Saved Successfully"));
        StandIn.Call save = server.last("SaveAdviceOfTransfer");
        assertEquals("Insulators from HT store", save.str("AcctStorInDesc"));
        JsonObject sent = save.body.getAsJsonArray("lstInvItemDet").get(0).getAsJsonObject();
        // The body carries each item's received and difference quantities, and the item id sent as
        // 503.
        assertEquals("98", str(sent, "it_RecievedQty"));
        assertEquals("2", str(sent, "it_DiffQty"));
        assertEquals("503", str(sent, "it_id"));
        JsonObject advice = record("advices", "storInvId", "912");
        assertEquals("AT/912", str(advice, "strAdviceTransNo"));
        assertEquals("Stores - insulators", str(advice, "DebitAcctDesc"));
        assertEquals("Approved", str(advice, "Status"));
        // The saved item is keyed by its invoice detail id.
        assertEquals("9121", str(item(advice, "lstInvItemDet", 0), "it_sinvd_Id"));
    }

    /**
     * Opens a receipt voucher from its list and checks the fields and formatted amounts.
     */
    @Test
    public void receiptVoucherListOpensVoucher() throws Exception {
        Data_ReceiptVoucher list = Host.drawer(server, "receiver", R.id.RV, Data_ReceiptVoucher.class);
        RecyclerView rows = list.findViewById(R.id.Recycler_view);
        // SINV/756's row hides the store indent card, so its store indent number is not shown.
        assertEquals(View.GONE, row(rows, "SINV/756").findViewById(R.id.RvStoreIndentCard).getVisibility());
        assertFalse(row(rows, "SINV/756").findViewById(R.id.RVStoreIndNo).isShown());
        Activity_Declare_ReceiptVouchr form = openRow(list, "RV/851", R.id.RVAction, Activity_Declare_ReceiptVouchr.class);
        assertEquals("[851, View]", server.last("RecieptVoucherCreat").segs.subList(2, 4).toString());
        assertEquals("Cables received short", Host.text(form, R.id.RVDesc));
        // The sent store amount is hidden here. It appears only on the pricing screen.
        assertFalse(form.findViewById(R.id.RvSentStoreAmount).isShown());
        String items = listDialog(form, R.id.mAlertDialogueView);
        // Quantities and amounts are shown with four decimals. Amounts also get grouping, as in
        // "12,345.6789".
        assertTrue(items, items.contains("GRP-CBL") && items.contains("12.0000") && items.contains("12,345.6789"));
    }

    /**
     * Opens a voucher from the receipt-voucher pricing list. The fetch is keyed by 703, not by the
     * voucher's own id 851.
     */
    @Test
    public void receiptVoucherPricingListOpensPricing() throws Exception {
        Data_ReceiptVoucher list = Host.drawer(server, "pricer", R.id.RVPricing, Data_ReceiptVoucher.class);
        Activity_Declare_ReceiptVouchr form = openRow(list, "RV/851", R.id.RVAction, Activity_Declare_ReceiptVouchr.class);
        assertEquals("[703, View]", server.last("RvPricingCreate").segs.subList(2, 4).toString());
        assertEquals("Priced at receiving rate", Host.text(form, R.id.RVDesc));
        assertEquals("1500", Host.text(form, R.id.RvSentStoreAmount));
        assertEquals("1440", Host.text(form, R.id.RvRecvdStoreAmount));
    }

    /**
     * Checks that these four lists load nothing for a user without their role, and that the
     * advisor is refused two inbox tiles.
     */
    @Test
    public void roleBoundListsLoadOnlyForTheirRoleAndAdvisorIsRefusedAcceptanceInbox() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        int[] items = {R.id.Pricing, R.id.adviceTransfer, R.id.RV, R.id.RVPricing};
        for (int item : items) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            // Receipt voucher and its pricing use one list screen; pricing and advice of transfer
            // use another.
            Class<? extends Activity> type = item == R.id.RV || item == R.id.RVPricing ? Data_ReceiptVoucher.class : Data_Pricing_AdvTransfer.class;
            Activity list = Host.next(home, type);
            assertTrue(Host.screen(list).contains("No Data Available !"));
        }
        // Settling first makes sure that any fetch started by the lists has reached the server
        // before none is asserted.
        Host.settle(server);
        for (String name : new String[]{"FetchPricingDetails", "FetchPricingDetailsForCC", "getRecieptVouchDetails", "getRVAcceptenceDetails"}) {
            assertNull(name, server.last(name));
        }

        approval_inbox_type types = Host.drawer(server, "advisor", R.id.itemApprovalInbox, approval_inbox_type.class);
        types.findViewById(R.id.flAcceptance).performClick();
        types.findViewById(R.id.flAdviceofTransver).performClick();
        // A refused tile starts no screen. It only shows the not-authorized message.
        assertNull(Shadows.shadowOf(types).getNextStartedActivity());
        assertTrue(Host.screen(types).contains("Sorry! You are not authorized to access"));
    }
}
