/*
 * Robolectric tests that drive the invoice, invoice accounting, pricing, return invoice, return
 * invoice accounting and tools-and-plants return screens through the drawer, their lists and the
 * approval inbox, checking both what each screen shows and what it sends. Each test gets a new
 * `server` from Host.start in start() and releases it in stop(). Assertions read the latest
 * request of a given name through server.last and stored records through server.db.find. Private
 * helpers lay out RecyclerView rows so their holders exist, read TextViews, and wait for and
 * dismiss the success popup. Several tests set the static GlobalVar.viewCode ("M", "A", "R", "RM")
 * before building a form, because that value decides which mode the form opens in.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarel.mms.activity.ActivityDecalreRIAccounting;
import com.torsarel.mms.activity.ActivityInvoiceAccounting;
import com.torsarel.mms.activity.ActivityInvoicePricing;
import com.torsarel.mms.activity.Activity_Dec_RI_Accounts;
import com.torsarel.mms.activity.Activity_Declare_Invoice;
import com.torsarel.mms.activity.Activity_Declare_Return_invoice_PnT;
import com.torsarel.mms.activity.Activity_declare_returnInvoice;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.DataInvoiceAccounting;
import com.torsarel.mms.activity.DataInvoicePricing;
import com.torsarel.mms.activity.DataRIPricing;
import com.torsarel.mms.activity.Data_Invoice;
import com.torsarel.mms.activity.Data_RI;
import com.torsarel.mms.activity.Data_RI_Accounting;
import com.torsarel.mms.activity.Data_Ri_Pnt;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.general.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

/**
 * The Robolectric runner simulates activities, dialogs, toasts and the main looper on the JVM, so
 * no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    /**
     * A new one is made for every test. Its last(name) gives the latest request of that name, or
     * null if none was made, and its db holds the records that the requests change.
     */
    private StandIn server;

    /**
     * Runs before every test so that recorded requests and stored records never carry over from
     * one test to the next.
     */
    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() throws Exception {
        Host.stop(server);
    }

    /** The view of a list row, laid out. */
    private View row(Activity activity, int list, int position) {
        // The view with id list must be a RecyclerView, or the cast throws ClassCastException.
        return row((RecyclerView) activity.findViewById(list), position);
    }

    /**
     * Lays the list out by hand, since findViewHolderForAdapterPosition only finds rows that are
     * bound and laid out, and nothing lays the list out on its own here. A row that doesn't fit in
     * the 6000-pixel height gives a null holder, so reading itemView throws NullPointerException.
     */
    private View row(RecyclerView list, int position) {
        // Runs pending main-thread work first, so adapter updates posted by the activity or a
        // dialog are applied before measuring.
        ShadowLooper.idleMainLooper();
        // EXACTLY specs fix the size at 1080 by 6000 whatever the parent is. The tall height lets
        // several rows be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView (EditText counts) inside view. A missing id gives
     * NullPointerException and another view type gives ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses OK on the success popup; returns its message. */
    private String ok() {
        Dialog popup = ShadowDialog.getLatestDialog();
        String message = Host.dialog();
        popup.findViewById(R.id.btn_ok).performClick();
        return message;
    }

    /**
     * Only a showing dialog that has btn_ok counts. A showing dialog without that button, or an
     * older one, does not end the wait.
     */
    private void waitForPopup() throws Exception {
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_ok) != null;
        });
    }

    /**
     * Looks up the inbox record by its WfoId, so tests can check the State or strStatus that an
     * approve, reject or modify action leaves behind.
     */
    private JsonObject inboxEntry(String wfoId) {
        return server.db.find("inbox", "WfoId", wfoId);
    }

    @Test
    public void invoiceListSearchesByNumberAndOpensTheInvoiceWithItsItems() throws Exception {
        // Opens Data_Invoice as jdoe through the drawer entry itemInvoice.
        Data_Invoice list = Host.drawer(server, "jdoe", R.id.itemInvoice, Data_Invoice.class);
        // The list request carries the office, OFF1, as segment 2.
        assertEquals("OFF1", server.last("getAllInvoiceDetails").seg(2));
        // Data_Invoice.invoices is static and holds the rows currently shown. The search narrows
        // it from 3 to 1.
        assertEquals(3, Data_Invoice.invoices.size());
        ((SearchView) list.findViewById(R.id.Searchview)).setQuery("304", false);
        assertEquals(1, Data_Invoice.invoices.size());
        View first = row(list, R.id.Recycler_view, 0);
        assertEquals("INV-304", text(first, R.id.txtInvoiceNumber));
        first.findViewById(R.id.ViewButton).performClick();

        // Pressing View on the row starts Activity_Declare_Invoice.
        Activity_Declare_Invoice invoice = Host.next(list, Activity_Declare_Invoice.class);
        Host.settle(server);
        // The item request takes the bare invoice id 304, not the displayed number INV-304.
        assertEquals("304", server.last("getInvoiceItems").seg(2));
        assertEquals("INV-304", Host.text(invoice, R.id.txtINNumber));
        assertEquals("WO-100", Host.text(invoice, R.id.txtWoNumber));
        assertEquals("CH-14", Host.text(invoice, R.id.txtChallenNo));
        // mAlertDialogue opens a dialog whose recycler_view lists the invoice items. Rows 0 and 1
        // are checked by code and by name.
        invoice.findViewById(R.id.mAlertDialogue).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals("TRF-25", text(row(items, 0), R.id.INitemCode));
        assertEquals("Pin insulator 11 kV", text(row(items, 1), R.id.INitemName));
    }

    @Test
    public void invoiceAccountingViewFromListAndModifyFromInbox() throws Exception {
        DataInvoiceAccounting list = Host.drawer(server, "jdoe", R.id.itemInvoiceAccounting, DataInvoiceAccounting.class);
        // Pressing View on the first row opens invoice 303 read-only.
        row(list, R.id.Recycler_view, 0).findViewById(R.id.ViewButton).performClick();
        ActivityInvoiceAccounting view = Host.next(list, ActivityInvoiceAccounting.class);
        Host.settle(server);
        // The detail request takes the invoice id as segment 2.
        assertEquals("303", server.last("getDetailInvoiceAccounting").seg(2));
        assertEquals("INV-303", Host.text(view, R.id.txtInvoiceNo));
        assertEquals("Capital works", Host.text(view, R.id.txtBudgetHead));
        // Opened from the list, the form hides btnSave, so nothing can be changed there.
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());

        // The inbox has no tile for invoice accounting (45); the form is opened with the extras and mode the inbox sets.
        GlobalVar.viewCode = "M";
        // The WfoId identifies the inbox entry, and ClassName is later echoed back as the form
        // name. The WoRecordId 303 is the invoice that gets changed.
        Intent intent = new Intent().putExtra("WfoId", "9301").putExtra("WoId", "100").putExtra("WoRecordId", "303")
                .putExtra("ClassName", "InvoiceAccounting");
        // setClass is needed because the Intent was built without a target, and buildActivity
        // needs a component to launch.
        ActivityInvoiceAccounting form = Robolectric.buildActivity(ActivityInvoiceAccounting.class,
                intent.setClass(list, ActivityInvoiceAccounting.class)).setup().get();
        Host.settle(server);
        // In modify mode the form loads its saved values by WfoId 9301 rather than by the invoice
        // id.
        assertEquals("9301", server.last("fetchXMLTableInvAcc").seg(2));
        assertEquals("AT-9", Host.text(form, R.id.txtInvoiceAccountNo));
        Host.type(form, R.id.txtInvoiceAccountNo, "AT-10");
        Host.type(form, R.id.txtDesc, "Cable issue booked");
        // Entering debit code AC-201 fills txtDebitAccountDesc with "Repair works", which the next
        // assertion checks.
        Host.type(form, R.id.txtDebitAccountCode, "AC-201");
        assertEquals("Repair works", Host.text(form, R.id.txtDebitAccountDesc));
        Host.type(form, R.id.txtComment, "codes corrected");
        // In mode M one save both updates the invoice and approves the inbox entry, as the message
        // and the stored State show.
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        assertTrue(ok().contains("Modified and Aprroved Successfully"));
        Host.next(form, Approval_inbox.class);
        JsonObject invoice = server.db.find("invoices", "InvoiceId", "303");
        assertEquals("AT-10", str(invoice, "AccountTransNo"));
        assertEquals("AC-201", str(invoice, "WoAccountCode"));
        assertEquals("Repair works", str(invoice, "DebitAcctDesc"));
        assertEquals("Approved", str(inboxEntry("9301"), "State"));
    }

    @Test
    public void invoiceAccountingApproveNeedsAComment() throws Exception {
        // Logs in without going through the drawer, since the form is built directly.
        Host.login(server, "jdoe", "Secret@1");
        // Mode A is approve only.
        GlobalVar.viewCode = "A";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityInvoiceAccounting.class)
                .putExtra("WfoId", "9301").putExtra("WoId", "100").putExtra("WoRecordId", "303").putExtra("ClassName", "InvoiceAccounting");
        ActivityInvoiceAccounting form = Robolectric.buildActivity(ActivityInvoiceAccounting.class, intent).setup().get();
        Host.settle(server);
        // With the comment empty, the first save sends no ApproveRejectAction. The null returned
        // by server.last confirms nothing went out.
        form.findViewById(R.id.btnSave).performClick();
        Host.settle(server);
        assertNull(server.last("ApproveRejectAction"));
        Host.type(form, R.id.txtComment, "ok");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        // The form name posted is the ClassName extra, InvoiceAccounting.
        assertEquals("InvoiceAccounting", server.last("ApproveRejectAction").str("strFormName"));
        assertEquals("Approved", str(inboxEntry("9301"), "State"));
    }

    @Test
    public void invoiceAccountingRejectedGoesBackToItsCreatorWhoCorrectsIt() throws Exception {
        Host.login(server, "jdoe", "Secret@1");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityInvoiceAccounting.class)
                .putExtra("WfoId", "9301").putExtra("WoId", "100").putExtra("WoRecordId", "303").putExtra("ClassName", "InvoiceAccounting");
        // Mode R rejects, and it needs a comment just like approval.
        GlobalVar.viewCode = "R";
        ActivityInvoiceAccounting reject = Robolectric.buildActivity(ActivityInvoiceAccounting.class, intent).setup().get();
        Host.settle(server);
        Host.type(reject, R.id.txtComment, "wrong debit code");
        reject.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        ok();
        // Rejection moves the entry's strStatus to Initiator. The same intent is then reused for
        // the correction.
        assertEquals("Initiator", str(inboxEntry("9301"), "strStatus"));

        // Mode RM reopens the rejected record for editing, and the saved account number AT-9 is
        // loaded back.
        GlobalVar.viewCode = "RM";
        ActivityInvoiceAccounting form = Robolectric.buildActivity(ActivityInvoiceAccounting.class, intent).setup().get();
        Host.settle(server);
        assertEquals("AT-9", Host.text(form, R.id.txtInvoiceAccountNo));
        Host.type(form, R.id.txtDebitAccountCode, "AC-201");
        Host.type(form, R.id.txtComment, "code corrected");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        // After an RM save the invoice holds the new debit code, but the entry is Pending again
        // instead of Approved as in mode M.
        assertTrue(ok().contains("Invoice accounting modified successfully"));
        assertEquals("AC-201", str(server.db.find("invoices", "InvoiceId", "303"), "WoAccountCode"));
        assertEquals("Pending", str(inboxEntry("9301"), "State"));
    }

    @Test
    public void pricingListsOpenTheirOwnScreens() throws Exception {
        Host.login(server, "jdoe", "Secret@1");
        // The pricing lists are built straight after login and not through the drawer.
        DataInvoicePricing invoices = Robolectric.buildActivity(DataInvoicePricing.class).setup().get();
        Host.settle(server);
        View first = row(invoices, R.id.Recycler_view, 0);
        assertEquals("INV-303", text(first, R.id.txtInvoiceNo));
        first.findViewById(R.id.ViewButton).performClick();
        ActivityInvoicePricing invoice = Host.next(invoices, ActivityInvoicePricing.class);
        Host.settle(server);
        // The pricing detail request takes invoice id 303 as segment 2.
        assertEquals("303", server.last("getInvoicePricingDetails").seg(2));
        assertEquals("6025", Host.text(invoice, R.id.txtAmount));
        // txtViewButton opens a dialog listing the priced items, one for this invoice.
        invoice.findViewById(R.id.txtViewButton).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(1, items.getAdapter().getItemCount());

        // The return invoice pricing list opens ActivityDecalreRIAccounting, not a pricing screen
        // of its own.
        DataRIPricing returns = Robolectric.buildActivity(DataRIPricing.class).setup().get();
        Host.settle(server);
        first = row(returns, R.id.Recycler_view, 0);
        assertEquals("RI-401", text(first, R.id.txtInvoiceNo));
        first.findViewById(R.id.ViewButton).performClick();
        ActivityDecalreRIAccounting ri = Host.next(returns, ActivityDecalreRIAccounting.class);
        Host.settle(server);
        // Unlike the other detail requests, this one carries the return invoice id 401 as segment
        // 0.
        assertEquals("401", server.last("FetchReturnInvAccDetails").seg(0));
        assertEquals("RI-401", Host.text(ri, R.id.txtRtInvoiceNo));
        assertEquals("RV-120", Host.text(ri, R.id.txtRecieptVoucher));
        ri.findViewById(R.id.txtViewButton).performClick();
        View line = row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        // The line shows quantity, unit price and total, with grouping commas: 4 × 4,200 = 16,800.
        assertEquals("4 4,200 16,800", text(line, R.id.PritemQty) + " " + text(line, R.id.PRitemPrice) + " "
                + text(line, R.id.PritemTotPrice));
    }

    /** Opens the create form of the return invoice for WO-100 from the drawer's list. */
    private Activity_declare_returnInvoice createForm() throws Exception {
        // The first row of the return invoice list, WO-100, offers Create as its first action.
        Data_RI list = Host.drawer(server, "jdoe", R.id.itemRetInvoice, Data_RI.class);
        View first = row(list, R.id.Recycler_view, 0);
        assertEquals("WO-100", text(first, R.id.txtRIWoNumber));
        assertEquals("Create", text(first, R.id.RIAction1));
        first.findViewById(R.id.RIAction1).performClick();
        Activity_declare_returnInvoice form = Host.next(list, Activity_declare_returnInvoice.class);
        Host.settle(server);
        // The creation request carries work order id 100 as segment 3.
        assertEquals("100", server.last("ReturnInvoiceCreation").seg(3));
        return form;
    }

    @Test
    public void returnInvoiceCreatedFromTickedInvoiceItemsShowsInTheList() throws Exception {
        Activity_declare_returnInvoice form = createForm();
        assertEquals("Feeder extension Ward 4", Host.text(form, R.id.txtWoDescription));
        Host.type(form, R.id.txtRINumber, "RI-501");
        // Calling the focus listener with false stands in for leaving the number field, which runs
        // the duplicate-number check.
        form.findViewById(R.id.txtRINumber).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.txtRINumber), false);
        Host.type(form, R.id.txtRIDate, "20/01/2024");
        Host.type(form, R.id.txtReleaseDate, "21/01/2024");
        Host.type(form, R.id.txtCommissioningDate, "22/01/2024");
        Host.type(form, R.id.txtRIDescription, "Insulators not used");
        // After settling, RI-501 is still in the field, so the check accepted it. A taken number
        // is cleared instead, as the next test shows.
        Host.settle(server);
        assertEquals("RI-501", Host.text(form, R.id.txtRINumber));

        RecyclerView invoices = form.findViewById(R.id.recycler_viewRI);
        assertEquals("INV-304", text(row(invoices, 1), R.id.txtInvoiceNo));
        // Ticking INV-304 makes its items the ones btnViewitems lists, two here.
        row(invoices, 1).findViewById(R.id.checkBoxRI).performClick();
        form.findViewById(R.id.btnViewitems).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());
        // RI_EditQty opens an AlertDialog with txt_quantity. Confirming sets that item's received
        // quantity, and idling the looper lets the row rebind before the assertion.
        row(items, 1).findViewById(R.id.RI_EditQty).performClick();
        android.support.v7.app.AlertDialog qty = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.txt_quantity)).setText("5");
        qty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("5", text(row(items, 1), R.id.RIitemRecievedQty));

        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        StandIn.Call save = server.last("RISaveUpdate");
        // Only the item given a received quantity is posted, so lstItems has 1 entry even though
        // the dialog listed 2.
        JsonArray posted = save.body.getAsJsonArray("lstItems");
        assertEquals(1, posted.size());
        JsonObject item = posted.get(0).getAsJsonObject();
        assertEquals("INS-11/5/3042/Returnable", String.join("/", str(item, "it_code"), str(item, "it_RecievedQty"),
                str(item, "it_Invoice_id"), str(item, "it_Wd_ReturnableType")));
        assertEquals(2, save.body.getAsJsonArray("lstInvoiceDet").size());
        // The date typed as 20/01/2024 (day/month/year) is posted as 2024/01/20 (year/month/day).
        assertEquals("2024/01/20", save.str("strReturnInvDate"));
        assertTrue(ok().contains("Return Invoice created successfully"));
        Data_RI again = Host.next(form, Data_RI.class);
        Host.settle(server);
        // rdbtnView switches the list to existing return invoices. The new RI-501 must appear
        // there, with Status Pending in the store.
        again.findViewById(R.id.rdbtnView).performClick();
        Host.settle(server);
        boolean shown = false;
        // Data_RI.displayedItems is static and holds the rows the list currently shows. The loop
        // just looks for RI-501.
        for (int i = 0; i < Data_RI.displayedItems.size(); i++) shown |= "RI-501".equals(Data_RI.displayedItems.get(i).getRiNumber());
        assertTrue(shown);
        assertEquals("Pending", str(server.db.find("returninvoices", "strReturnInvNo", "RI-501"), "Status"));
    }

    @Test
    public void returnInvoiceRefusesATakenNumberAndASaveWithoutQuantities() throws Exception {
        Activity_declare_returnInvoice form = createForm();
        // RI-401 already exists. Leaving the field brings up a dialog with "RI Number Already
        // Exist" and clears the field.
        Host.type(form, R.id.txtRINumber, "RI-401");
        form.findViewById(R.id.txtRINumber).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.txtRINumber), false);
        Host.waitFor(() -> Host.dialog().contains("RI Number Already Exist"));
        assertEquals("", Host.text(form, R.id.txtRINumber));

        Host.type(form, R.id.txtRINumber, "RI-502");
        Host.type(form, R.id.txtRIDate, "20/01/2024");
        Host.type(form, R.id.txtRIDescription, "Nothing counted");
        RecyclerView invoices = form.findViewById(R.id.recycler_viewRI);
        // An invoice is ticked, but no received quantity is entered for any item.
        row(invoices, 0).findViewById(R.id.checkBoxRI).performClick();
        form.findViewById(R.id.btnSave).performClick();
        Host.settle(server);
        // With no quantities the save sends no RISaveUpdate and only shows a toast starting
        // "ReturnInvoice cannot be Generated".
        assertNull(server.last("RISaveUpdate"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ReturnInvoice cannot be Generated"));
    }

    @Test
    public void returnInvoiceApprovedFromTheInbox() throws Exception {
        // Opens the RI tile in the inbox as jdoe, picks the entry with the given subject, and
        // chooses the approval action from its popup.
        Activity_declare_returnInvoice form = Host.fromInbox(server, "jdoe", R.id.flRI, "Return invoice RI-402 for WO-102", R.id.popupApproval,
                Activity_declare_returnInvoice.class);
        // Opened from the inbox, the form loads its values by WfoId 9402 as segment 2.
        assertEquals("9402", server.last("RIfetchXMLTableValues").seg(2));
        assertEquals("RI-402", Host.text(form, R.id.txtRINumber));
        // The stored release date is shown in day/month/year form.
        assertEquals("29/02/2024", Host.text(form, R.id.txtReleaseDate));
        Host.type(form, R.id.txtComment, "received");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        // Approval posts the form name ReturnInvoice, and the record with id 402 then reads
        // Approved.
        assertEquals("ReturnInvoice", server.last("ApproveRejectAction").str("strFormName"));
        assertTrue(ok().contains("Approved Successfully"));
        Host.next(form, Approval_inbox.class);
        assertEquals("Approved", str(server.db.find("returninvoices", "strReturnInvId", "402"), "Status"));
    }

    @Test
    public void returnInvoiceAccountingListedAndModifiedFromTheInbox() throws Exception {
        Data_RI_Accounting list = Host.drawer(server, "jdoe", R.id.itemRTAccounts, Data_RI_Accounting.class);
        // Segments 2 and 3 of the list request are "1" and the office OFF1.
        assertEquals("1/OFF1", String.join("/", server.last("getReturnInvAccntDetails").segs.subList(2, 4)));
        View first = row(list, R.id.Recycler_view, 0);
        assertEquals("RV-120", text(first, R.id.txtRIACCRvNo));
        first.findViewById(R.id.RIACCAction).performClick();
        // Peeking at the intent before Host.next builds the activity lets the test check that the
        // accounting action sets in_RIAcct to Yes.
        Intent opened = Shadows.shadowOf(list).peekNextStartedActivity();
        assertEquals("Yes", opened.getStringExtra("in_RIAcct"));
        Activity_declare_returnInvoice view = Host.next(list, Activity_declare_returnInvoice.class);
        Host.settle(server);
        // With that extra, the return invoice form also shows the receipt voucher and the
        // accounting number.
        assertEquals("RV-120", Host.text(view, R.id.txtRVNumber));
        assertEquals("RAT-3", Host.text(view, R.id.txtRIAcctNo));

        Activity_Dec_RI_Accounts form = Host.fromInbox(server, "jdoe", R.id.flRIAccount, "RI accounting RI-401", R.id.popupModify,
                Activity_Dec_RI_Accounts.class);
        // The modify action sends mode M and WfoId 9451 as segments 2 and 3.
        assertEquals("M/9451", String.join("/", server.last("fetchXMLTableRInvAcc").segs.subList(2, 4)));
        assertEquals("RI-401", Host.text(form, R.id.txtRtInvoiceNo));
        // The return invoice number is shown but can't be edited in this mode.
        assertFalse(form.findViewById(R.id.txtRtInvoiceNo).onCheckIsTextEditor());
        Host.type(form, R.id.txtRtInvoiceACCNo, "RAT-4");
        Host.type(form, R.id.txtDesc, "Poles taken back to stock");
        // Clicking the debit code field fetches the codes first. The list dialog is read only
        // after that request is recorded and settled.
        form.findViewById(R.id.DebtAccntCodeNo).performClick();
        Host.waitFor(() -> server.last("FetchAccountCode_Accpt") != null);
        Host.settle(server);
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        int pick = -1;
        // Finds the entry equal to 1202. If none matched, pick would stay -1 and the click below
        // would not select that code.
        for (int i = 0; i < codes.getAdapter().getCount(); i++) if (codes.getAdapter().getItem(i).equals("1202")) pick = i;
        // Choosing a code fills DebtAccntDescr from the fetched list.
        codes.performItemClick(null, pick, pick);
        assertEquals("Stores - insulators", Host.text(form, R.id.DebtAccntDescr));
        Host.type(form, R.id.txtComment, "accounts fixed");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        StandIn.Call save = server.last("SaveUpDateRInvAcc");
        // The accounting number typed into txtRtInvoiceACCNo is posted under ReturnInvNo, and the
        // description under ReturnInvRemarks.
        assertEquals("RAT-4", save.str("ReturnInvNo"));
        assertEquals("Poles taken back to stock", save.str("ReturnInvRemarks"));
        JsonObject acc = server.db.find("riaccounting", "RiAcctId", "451");
        assertEquals("1202", str(acc, "DebitAccountCode"));
        assertEquals("RAT-4", str(acc, "ReturnInvNo"));
        assertEquals("Approved", str(inboxEntry("9451"), "State"));
    }

    @Test
    public void toolsAndPlantsReturnDeclaredFromTheListGoesToTheInbox() throws Exception {
        Host.login(server, "jdoe", "Secret@1");
        Data_Ri_Pnt list = Robolectric.buildActivity(Data_Ri_Pnt.class).setup().get();
        Host.settle(server);
        // btnNew on the tools-and-plants list opens an empty return form.
        list.findViewById(R.id.btnNew).performClick();
        Activity_Declare_Return_invoice_PnT form = Host.next(list, Activity_Declare_Return_invoice_PnT.class);
        Host.settle(server);
        // Opening the form loads the stores list for office OFF1.
        assertEquals("OFF1", server.last("getStoresDRopDown").seg(2));
        Host.type(form, R.id.txtReturnInvoiceNo, "PRI-700");
        Host.type(form, R.id.txtIndentStore, "Central Store");
        Host.type(form, R.id.txtIndentDesc, "Unused insulators");
        Host.type(form, R.id.autoCategoryWO, "Good");
        View item = form.findViewById(R.id.Auto_ItemCode_name);
        long t = SystemClock.uptimeMillis();
        // The item field reacts to an ACTION_DOWN touch, not a click, by fetching the item codes.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.waitFor(() -> server.last("FetchItemCodeNameForRIPnt") != null);
        Host.settle(server);
        // Segments 3 and 4 of the item request are "1" and "11".
        assertEquals("1/11", String.join("/", server.last("FetchItemCodeNameForRIPnt").segs.subList(3, 5)));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        int pick = -1;
        // Entries are joined with "~". The prefix "INS-11~" matches exactly that code and not a
        // longer one starting with INS-11.
        for (int i = 0; i < items.getAdapter().getCount(); i++) if (items.getAdapter().getItem(i).toString().startsWith("INS-11~")) pick = i;
        items.performItemClick(null, pick, pick);
        Host.type(form, R.id.txtItemQuantity, "3");
        // Puts focus on the quantity field before Add, so the activity's current focus is where a
        // user typing the quantity would leave it.
        Shadows.shadowOf(form).setCurrentFocus(form.findViewById(R.id.txtItemQuantity));
        form.findViewById(R.id.btnAdditems).performClick();
        // itemList is static and now holds the one added item.
        assertEquals(1, Activity_Declare_Return_invoice_PnT.itemList.size());
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        StandIn.Call save = server.last("SaveUpdateRiPnt");
        JsonObject posted = save.body.getAsJsonArray("lstPNTRiItems").get(0).getAsJsonObject();
        // The typed quantity 3 is posted as 3.0, and the category Good becomes the item type.
        assertEquals("INS-11/3.0/Good/Each", String.join("/", str(posted, "it_code"), str(posted, "it_quantity"),
                str(posted, "it_Type"), str(posted, "it_UOM")));
        assertEquals("ReturnInvoicesTNP(so)", save.str("strFormName"));
        ok();
        Host.next(form, Approval_inbox.class);
        JsonObject stored = server.db.find("pntreturns", "strPNTReturnInvNo", "PRI-700");
        // The new inbox entry is found through the store's own id for the return, kept as
        // RecordId.
        JsonObject entry = server.db.find("inbox", "RecordId", str(stored, "strReturnPNTId"));
        // The entry is recorded with BO_id 76, subject ReturnInvoicesTNP(so) and State Pending.
        assertEquals("76/ReturnInvoicesTNP(so)/Pending", String.join("/", str(entry, "BO_id"), str(entry, "Subject"), str(entry, "State")));
    }

    @Test
    public void toolsAndPlantsReturnModifiedFromTheInboxPostsTheEditedQuantity() throws Exception {
        Activity_Declare_Return_invoice_PnT form = Host.fromInbox(server, "jdoe", R.id.flReturnPandT, "P&T return PRI-601", R.id.popupModify,
                Activity_Declare_Return_invoice_PnT.class);
        // Modify mode loads the saved return by WfoId 9601 as segment 2.
        assertEquals("9601", server.last("FetchXMLTableValuesRiPnt").seg(2));
        assertEquals("05/03/2024", Host.text(form, R.id.txtToolplantIdentDate));
        form.findViewById(R.id.mAlertDialogue).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // ItemReturningQuantity opens the same kind of quantity dialog as the return invoice
        // items.
        row(items, 0).findViewById(R.id.ItemReturningQuantity).performClick();
        android.support.v7.app.AlertDialog qty = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.txt_quantity)).setText("4");
        qty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Host.type(form, R.id.txtComment, "four metres only");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        StandIn.Call save = server.last("SaveUpdateRiPnt");
        // The save posts status M with the edited quantity 4. The stored return is updated and its
        // inbox entry approved in one step.
        assertEquals("M", save.str("ReturnInvoicePNTstrStatus"));
        assertEquals("4", str(save.body.getAsJsonArray("lstPNTRiItems").get(0).getAsJsonObject(), "it_quantity"));
        assertEquals("4", str(server.db.find("pntreturns", "strReturnPNTId", "601").getAsJsonArray("lstPNTRiItems")
                .get(0).getAsJsonObject(), "it_quantity"));
        assertEquals("Approved", str(inboxEntry("9601"), "State"));
    }

    @Test
    public void pseudoToolsAndPlantsReturnLoadsThePseudoIndentForAJuniorEngineer() throws Exception {
        // Logged in as jeng, the pseudo return is reached from the flHtltWorkOrder tile.
        Activity_Declare_Return_invoice_PnT form = Host.fromInbox(server, "jeng", R.id.flHtltWorkOrder, "Pseudo P&T return of PNT-31",
                R.id.popupModify, Activity_Declare_Return_invoice_PnT.class);
        // The form sets the shared GlobalVar.assetCode to "69" for this path.
        assertEquals("69", GlobalVar.assetCode);
        // It loads indent 31 through FetchIndentDetailsForPseudo and never calls
        // FetchXMLTableValuesRiPnt.
        assertEquals("31", server.last("FetchIndentDetailsForPseudo").seg(2));
        assertNull(server.last("FetchXMLTableValuesRiPnt"));
        // The return number field shows the indent number PNT-31.
        assertEquals("PNT-31", Host.text(form, R.id.txtReturnInvoiceNo));
        Host.type(form, R.id.txtComment, "returning both");
        form.findViewById(R.id.btnSave).performClick();
        waitForPopup();
        JsonObject posted = server.last("SaveUpdateRiPnt").body.getAsJsonArray("lstPNTRiItems").get(0).getAsJsonObject();
        // The saved return, id 602, posts the indent's item TRF-25 with quantity 2.0 and keeps
        // PNT-31 as its number.
        assertEquals("TRF-25/2.0", str(posted, "it_code") + "/" + str(posted, "it_quantity"));
        assertEquals("PNT-31", str(server.db.find("pntreturns", "strReturnPNTId", "602"), "strPNTReturnInvNo"));
    }
}
