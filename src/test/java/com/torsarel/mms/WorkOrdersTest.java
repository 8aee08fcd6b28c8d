/*
 * Drives the work-order, HT/LT work-order and commissioning screens end to end: a list screen
 * opens a form in the mode set in GlobalVar.viewCode, the form talks to the server, and each save
 * is checked both in the request Host recorded and in the server's db. Several screens keep their
 * lists in static fields, such as Data_workorder.filteredWorkOrders and
 * Activity_declare_workorder.estimateItems, which the tests read directly and which another screen
 * can change. Helpers choose dropdown entries, blur and touch fields and add items through the
 * item picker as a user would. ok() closes the result dialog so the next screen can be taken with
 * Host.next. Inbox tests reach the same forms through Host.inbox and Host.tapRow with a popup
 * action.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsarel.mms.activity.Activity_declare_HTLT_workorder;
import com.torsarel.mms.activity.Activity_declare_workorder;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.DataCommissiong;
import com.torsarel.mms.activity.Data_workorder;
import com.torsarel.mms.activity.DisplayWorkOrderItems;
import com.torsarel.mms.activity.Item_wo_ident;
import com.torsarel.mms.activity.activity_wo_commissioning;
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


import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest {

    /**
     * Started in start() and stopped in stop() for each test; tests log in themselves, so each can
     * choose its user.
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

    /** The work-order list, which the host starts as the saves' redirect does. */
    private Data_workorder list(String user, String type) throws Exception {
        Host.login(server, user, "Secret@1");
        // The WOTYPE extra selects which kind of order the list shows, "WorkOrder" or
        // "HTLTWorkOrder".
        Data_workorder list = Robolectric.buildActivity(Data_workorder.class,
                new Intent().putExtra("WOTYPE", type)).setup().get();
        // Host.shown runs before the list is returned, as it does after every later list screen in
        // these tests.
        Host.shown(server);
        return list;
    }

    /** The row of a list showing the given text. */
    private View row(Activity a, int listId, String text) {
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the main looper idled so the layout manager binds
            // that row; findViewByPosition gives null for a row not laid out, and such a row is
            // skipped.
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = rv.getLayoutManager().findViewByPosition(i);
            if (row != null && contains(row, text)) return row;
        }
        // The first row holding the exact text is returned; when none does, the test fails naming
        // the text.
        throw new AssertionError("no row " + text);
    }

    private static boolean contains(View v, String text) {
        // A TextView matches only on its whole text, not a substring, so "WO-12" would not match a
        // row showing "WO-120"; children are searched depth-first.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Chooses a dropdown entry as a tap on it does: the text, then the screen's listener. */
    private static void choose(AutoCompleteTextView v, String text) {
        int pos = -1;
        // The loop does not stop at a match, so pos ends as the last entry equal to text, and
        // stays -1 when none is.
        for (int i = 0; i < v.getAdapter().getCount(); i++) if (v.getAdapter().getItem(i).equals(text)) pos = i;
        // Passing false sets the text without filtering, so no suggestion dropdown opens.
        v.setText(text, false);
        // The listener gets pos as both position and id, with no parent or row view passed in.
        if (v.getOnItemClickListener() != null) v.getOnItemClickListener().onItemClick(null, null, pos, pos);
    }

    private static void blur(Activity a, int id) {
        View v = a.findViewById(id);
        // Calls the field's focus listener directly with focus lost, as leaving the field does;
        // the field must have such a listener, since a missing one throws here.
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    private static void touch(Activity a, int id) {
        // The event carries the current uptime as both its down time and event time.
        long t = SystemClock.uptimeMillis();
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Picks an item in the item popup of a work-order form and adds it with the quantity. */
    private void addItem(Activity form, String label, String qty) throws Exception {
        // The Items category is chosen first so the picker lists items, and the settle after the
        // touch lets the picker's list load before it is read.
        choose(form.findViewById(R.id.autoCategoryWO), "Items");
        touch(form, R.id.Auto_ItemCode_name);
        Host.settle(server);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each entry equal to the label is clicked by position, with no row view passed.
            if (items.getAdapter().getItem(i).equals(label)) items.performItemClick(null, i, i);
        }
        Host.type(form, R.id.txtItemQuantity, qty);
        View q = form.findViewById(R.id.txtItemQuantity);
        q.requestFocus();
        // The quantity field is made the focused view both on the view and in the activity's
        // shadow before the add button is clicked.
        Shadows.shadowOf(form).setCurrentFocus(q);
        form.findViewById(R.id.btnAdditems).performClick();
    }

    private static void ok() {
        // Clicks OK on the latest dialog, the result dialog that the save steps wait for, which
        // then starts the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private JsonObject wo(String number) {
        // Reads the stored work order from the server's db, so checks see what a save wrote rather
        // than what the form shows.
        return server.db.find("workorders", "WONumber", number);
    }

    @Test
    public void workOrderListSearchesByNumberAndOpensTheFormInEachMode() throws Exception {
        Data_workorder list = list("jdoe", "WorkOrder");
        // The list request carries 101, office OFF1 and the list type as segments 2 to 4.
        assertEquals("101/OFF1/WorkOrder", String.join("/", server.last("WorkOrderDetails").segs.subList(2, 5)));
        String numbers = "";
        // The listed numbers come from the static filteredWorkOrders; HT-121 is left out of the
        // "WorkOrder" list.
        for (app.data.model.RequestRecord r : Data_workorder.filteredWorkOrders) numbers += r.getRequestId() + " ";
        assertTrue(numbers, numbers.contains("WO-101 ") && numbers.contains("WO-120 "));
        assertFalse(numbers.contains("HT-121"));
        ((SearchView) list.findViewById(R.id.Searchview)).setQuery("wo-120", false);
        // The search is case-insensitive on the number, so "wo-120" leaves one entry.
        assertEquals(1, Data_workorder.filteredWorkOrders.size());
        row(list, R.id.Recycler_view, "WO-120").findViewById(R.id.CommissionButton).performClick();
        // The commission button on WO-120 sets viewCode to "EstimateView" and passes the id 120 in
        // WO_ID; viewCode is static, so it is checked right after each click, before a later click
        // changes it.
        assertEquals("EstimateView", GlobalVar.viewCode);
        assertEquals("120", Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("WO_ID"));

        ((SearchView) list.findViewById(R.id.Searchview)).setQuery("", false);
        // Clearing the search brings WO-101 back; tapping its card opens the form in
        // "SentforApproval" mode, which loads the order through fetchXMLTableValues with id 101
        // and hides Save.
        row(list, R.id.Recycler_view, "WO-101").findViewById(R.id.wo_cv).performClick();
        assertEquals("SentforApproval", GlobalVar.viewCode);
        Activity_declare_workorder sent = Host.next(list, Activity_declare_workorder.class);
        Host.settle(server);
        assertEquals("101", server.last("fetchXMLTableValues").seg(2));
        assertEquals("Transformer repair Ward 4", Host.text(sent, R.id.txtWoDescription));
        assertEquals(View.GONE, sent.findViewById(R.id.btnSave).getVisibility());

        // New sets viewCode to "N" and starts the declare form.
        list.findViewById(R.id.btnNew).performClick();
        assertEquals("N", GlobalVar.viewCode);
        assertEquals(Activity_declare_workorder.class.getName(),
                Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declaredWorkOrderWithAPartIsSavedAndListed() throws Exception {
        Data_workorder list = list("jdoe", "WorkOrder");
        list.findViewById(R.id.btnNew).performClick();
        Activity_declare_workorder form = Host.next(list, Activity_declare_workorder.class);
        choose(form.findViewById(R.id.Auto_WOtype), "Capital Invest");
        // Choosing the type requests its account codes; the wait holds until that request is
        // recorded, and settle lets its answer arrive.
        Host.waitFor(() -> server.last("FetchAccountCode") != null);
        Host.settle(server);
        // The type name may reach the path raw or encoded, so a space is replaced with %20 before
        // comparing.
        assertEquals("Capital%20Invest", server.last("FetchAccountCode").seg(2).replace(" ", "%20"));
        Host.type(form, R.id.txtAccCode, "AC-102");
        // Typing a known account code fills its description.
        assertEquals("Capital works - lines", Host.text(form, R.id.txtAccountDesc));
        Host.type(form, R.id.txtWoNumber, "WO-900");
        // Leaving the number field checks it with the server; WO-900 is new, so it stays in the
        // field.
        blur(form, R.id.txtWoNumber);
        Host.settle(server);
        assertEquals("WO-900", Host.text(form, R.id.txtWoNumber));
        Host.type(form, R.id.txtEstimationNo, "EST-900");
        Host.type(form, R.id.txtEstimateDate, "01/12/2026");
        Host.type(form, R.id.txtWoDescription, "New feeder bay");
        choose(form.findViewById(R.id.Auto_IssuedBy), "EE");

        choose(form.findViewById(R.id.AutoParts), "Scrap");
        addItem(form, "CBL-01~Copper cable 16 sq mm", "20");
        Host.type(form, R.id.txtTotalLabourChrg, "500");
        // Rates from the cache service's "mydata": service tax 18 %, transport 4 %, contingency 3 %, employee 11 %, PF 13 %.
        assertEquals("90.0", Host.text(form, R.id.txtLabourServiceTax));
        assertEquals("96.4", Host.text(form, R.id.txtTransportationCost));
        // btnWOitems closes the part with its items and charges; the estimate total read next is
        // compared with the part row's cost.
        form.findViewById(R.id.btnWOitems).performClick();
        String total = Host.text(form, R.id.txtTotalEstimationCost);

        form.findViewById(R.id.viewWOitems).performClick();
        DisplayWorkOrderItems parts = Host.next(form, DisplayWorkOrderItems.class);
        View part = row(parts, R.id.recycler_view, "Scrap");
        assertEquals(total, ((TextView) part.findViewById(R.id.WoCost)).getText().toString());
        part.findViewById(R.id.txtViewItemButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Host.dialog(), Host.dialog().contains("WO_itemName: Copper cable 16 sq mm"));
        // The item dialog is dismissed so that the part-details dialog opened next is the one
        // Host.dialog reads.
        ShadowDialog.getLatestDialog().dismiss();
        part.findViewById(R.id.txtViewButton).performClick();
        String details = Host.dialog();
        assertTrue(details, details.contains("txtLabourServiceTax: 90.0") && details.contains("txtAmount_itemPrice: 2410.0"));

        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("created successfully"));
        // The request names the tax ServiceTax while the stored part names it labourServiceTax;
        // contingencies of 87.3 match 3 % of the 2410 in items plus 500 in labour.
        JsonObject sentPart = server.last("SaveWorkOrder").body.getAsJsonArray("lstWorkOrderPartItems").get(0).getAsJsonObject();
        assertEquals("90.0", str(sentPart, "ServiceTax"));
        assertEquals("87.3", str(sentPart, "Contingencies"));
        JsonObject stored = wo("WO-900").getAsJsonArray("lstWorkOrderPartItems").get(0).getAsJsonObject();
        assertEquals("90.0", str(stored, "labourServiceTax"));
        assertEquals("Copper cable 16 sq mm", str(stored.getAsJsonArray("lstWoItems").get(0).getAsJsonObject(), "GroupOrItemName"));
        // The estimate date typed as 01/12/2026, day first, is stored year first as 2026/12/01.
        assertEquals("2026/12/01", str(wo("WO-900"), "EstimateDate"));
        ok();
        Data_workorder after = Host.next(form, Data_workorder.class);
        Host.shown(server);
        // After OK the list opens again with WO-900 as its last entry.
        assertEquals("WO-900", Data_workorder.filteredWorkOrders.get(Data_workorder.filteredWorkOrders.size() - 1).getRequestId());
    }

    @Test
    public void existingNumberAndMissingPartAreRefusedButTentativeSavesWithout() throws Exception {
        Data_workorder list = list("jdoe", "WorkOrder");
        list.findViewById(R.id.btnNew).performClick();
        Activity_declare_workorder form = Host.next(list, Activity_declare_workorder.class);
        choose(form.findViewById(R.id.Auto_WOtype), "Repair and Maintenance");
        Host.type(form, R.id.txtWoNumber, "WO-101");
        blur(form, R.id.txtWoNumber);
        // WO-101 already exists, so leaving the field clears it and shows "Workorder Number
        // Already Exist"; the wait is on the cleared field.
        Host.waitFor(() -> Host.text(form, R.id.txtWoNumber).isEmpty());
        assertTrue(Host.screen(form).contains("Workorder Number Already Exist"));

        Host.type(form, R.id.txtWoNumber, "WO-901");
        Host.type(form, R.id.txtAccCode, "AC-201");
        Host.type(form, R.id.txtEstimationNo, "EST-901");
        Host.type(form, R.id.txtEstimateDate, "01/12/2026");
        Host.type(form, R.id.txtWoDescription, "Pole replacement");
        choose(form.findViewById(R.id.Auto_IssuedBy), "SE");
        // Recording the call count shows that a save without a part is refused before any request
        // is sent.
        int calls = server.calls.size();
        form.findViewById(R.id.btnSave).performClick();
        Host.settle(server);
        assertTrue(Host.screen(form).contains("Please select WO Part"));
        assertEquals(calls, server.calls.size());

        // Switching to Tentative with a new account code lets the same form save with no part; the
        // order goes out with WOType "4" and is stored as Pending.
        choose(form.findViewById(R.id.Auto_WOtype), "Tentative");
        Host.type(form, R.id.txtAccCode, "TENT-9");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("created successfully"));
        assertEquals("4", server.last("SaveWorkOrder").str("WOType"));
        assertEquals("Pending", str(wo("WO-901"), "Status"));
    }

    @Test
    public void approvedTentativeOrderGetsItsEstimateAndApprovedOrderIsReadOnly() throws Exception {
        Data_workorder list = list("jdoe", "WorkOrder");
        // The commission button on WO-120 opens the tentative order to receive its estimate: Save
        // reads UPDATE and one estimate item priced 950.0 is already loaded.
        row(list, R.id.Recycler_view, "WO-120").findViewById(R.id.CommissionButton).performClick();
        Activity_declare_workorder form = Host.next(list, Activity_declare_workorder.class);
        Host.settle(server);
        assertEquals("UPDATE", Host.text(form, R.id.btnSave));
        assertEquals("Tentative", Host.text(form, R.id.Auto_WOtype));
        assertEquals(1, Activity_declare_workorder.estimateItems.size());
        assertEquals("950.0", Host.text(form, R.id.txtAmount_itemPrice));
        // Adding the part before saving sends EstimateForTentative for id 120 with status "N" and
        // the order's date year first; the stored order then has one part.
        form.findViewById(R.id.btnWOitems).performClick();
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("EstimateForTentative") != null);
        Host.settle(server);
        StandIn.Call sent = server.last("EstimateForTentative");
        assertEquals("120", sent.str("WOId"));
        assertEquals("N", sent.str("WorkorderstrStatus"));
        assertEquals("2026/10/05", sent.str("WODate"));
        assertEquals(1, wo("WO-120").getAsJsonArray("lstWorkOrderPartItems").size());
        ok();
        Data_workorder after = Host.next(form, Data_workorder.class);
        Host.shown(server);
        // Once the estimate exists, the list shows no GENERATE ESTIMATE action.
        assertFalse(Host.screen(after).contains("GENERATE ESTIMATE"));

        // Tapping WO-122 opens it in view mode "V": details come from WOItemDetails, the date
        // shows day first, the number field is disabled and Save is hidden.
        row(after, R.id.Recycler_view, "WO-122").findViewById(R.id.wo_cv).performClick();
        assertEquals("V", GlobalVar.viewCode);
        Activity_declare_workorder view = Host.next(after, Activity_declare_workorder.class);
        Host.settle(server);
        assertEquals("122", server.last("WOItemDetails").seg(2));
        assertEquals("20/11/2026", Host.text(view, R.id.txtWoDate));
        assertEquals("3305.0", Host.text(view, R.id.txtTotalEstimationCost));
        assertEquals(1, Activity_declare_workorder.workOrderParts.size());
        assertFalse(view.findViewById(R.id.txtWoNumber).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void workOrderModifiedFromTheInboxIsApproved() throws Exception {
        // Host.inbox logs in and opens the inbox on the work-order tile; tapRow opens the row's
        // popup and picks Modify, which sets viewCode to "M".
        Approval_inbox inbox = Host.inbox(server, "jdoe", R.id.flWO);
        Host.tapRow(inbox, "Work order WO-101", R.id.popupModify);
        assertEquals("M", GlobalVar.viewCode);
        Activity_declare_workorder form = Host.next(inbox, Activity_declare_workorder.class);
        Host.settle(server);
        // The form loads through the inbox entry's id 9002, and the save sends the same id back as
        // StrWO_WFO_ID.
        assertEquals("9002", server.last("fetchXMLTableValues").seg(2));
        assertEquals("WO-101", Host.text(form, R.id.txtWoNumber));
        assertEquals("01/12/2026", Host.text(form, R.id.txtWoDate));
        Host.type(form, R.id.txtWoDescription, "Transformer repair Ward 4 and 5");
        Host.type(form, R.id.txtComment, "Scope widened");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("modified"));
        StandIn.Call saved = server.last("SaveWorkOrder");
        assertEquals("9002", saved.str("StrWO_WFO_ID"));
        assertEquals("105", saved.str("UserId"));
        assertEquals("Transformer repair Ward 4 and 5", str(wo("WO-101"), "WODescription"));
        assertEquals("90", str(wo("WO-101").getAsJsonArray("lstWorkOrderPartItems").get(0).getAsJsonObject(), "labourServiceTax"));
        // A modify from the inbox leaves the order Approved, with its part keeping
        // labourServiceTax "90", and drops the order from the inbox.
        assertEquals("Approved", str(wo("WO-101"), "Status"));
        ok();
        Approval_inbox back = Host.next(form, Approval_inbox.class);
        Host.shown(server);
        assertFalse(Host.screen(back).contains("Work order WO-101"));
    }

    @Test
    public void workOrderFromTheInboxIsApprovedOnlyWithAComment() throws Exception {
        Approval_inbox inbox = Host.inbox(server, "jdoe", R.id.flWO);
        Host.tapRow(inbox, "Work order WO-101", R.id.popupApproval);
        Activity_declare_workorder approve = Host.next(inbox, Activity_declare_workorder.class);
        Host.settle(server);
        // Approval mode labels Save APPROVE and hides the item quantity field.
        assertEquals("APPROVE", Host.text(approve, R.id.btnSave));
        assertFalse(approve.findViewById(R.id.txtItemQuantity).isShown());
        // Without a comment the form shows "Please Enter the Comment" and sends no
        // ApproveRejectActionWorkOrder request.
        approve.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.screen(approve).contains("Please Enter the Comment"));
        assertNull(server.last("ApproveRejectActionWorkOrder"));
        Host.type(approve, R.id.txtComment, "ok");
        approve.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Approved Successfully"));
        // The approval names the form "WorkOrder" and sends the order's WOType with it.
        assertEquals("WorkOrder", server.last("ApproveRejectActionWorkOrder").str("strFormName"));
        assertEquals("2", server.last("ApproveRejectActionWorkOrder").str("WOType"));
        assertEquals("Approved", str(wo("WO-101"), "Status"));
    }

    @Test
    public void htWorkOrderTakesStoreAndContractorAndIsSaved() throws Exception {
        // "htdoe" lists HT/LT orders; New opens the HT/LT form with its type preset to HT.
        Data_workorder list = list("htdoe", "HTLTWorkOrder");
        list.findViewById(R.id.btnNew).performClick();
        Activity_declare_HTLT_workorder form = Host.next(list, Activity_declare_HTLT_workorder.class);
        Host.settle(server);
        assertEquals("HT", Host.text(form, R.id.Auto_WOtype));
        AutoCompleteTextView store = form.findViewById(R.id.txtStroreName);
        // "HT Yard" sits at position 1 of the store list; choosing a contractor fills in that
        // contractor's phone number.
        assertEquals("HT Yard", store.getAdapter().getItem(1));
        choose(store, "HT Yard");
        choose(form.findViewById(R.id.auto_ContractorName), "Shakti Power");
        assertEquals("9822222222", Host.text(form, R.id.txtContractorNum));
        Host.type(form, R.id.txtWoNumber, "HT-121");
        // HT-121 already exists, so the number is cleared, as on the plain form.
        blur(form, R.id.txtWoNumber);
        Host.waitFor(() -> Host.text(form, R.id.txtWoNumber).isEmpty());
        Host.type(form, R.id.txtWoNumber, "HT-900");
        Host.type(form, R.id.txtAccCode, "AC-301");
        Host.type(form, R.id.txtEstimationNo, "EST-H900");
        Host.type(form, R.id.txtEstimateDate, "01/12/2026");
        Host.type(form, R.id.txtWoDescription, "HT feeder");
        Host.type(form, R.id.txtWOAwardedNO, "AW-900");
        choose(form.findViewById(R.id.Auto_IssuedBy), "CE");
        choose(form.findViewById(R.id.AutoParts), "A");
        addItem(form, "HTC-01~HT cable 95 sq mm", "3");
        // Adding the same item twice shows "Item is Already Exist", and the static itemList keeps
        // a single entry.
        addItem(form, "HTC-01~HT cable 95 sq mm", "3");
        assertTrue(Host.screen(form).contains("Item is Already Exist"));
        assertEquals(1, Activity_declare_HTLT_workorder.itemList.size());
        form.findViewById(R.id.btnWOitems).performClick();
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("created successfully"));
        // The save goes to SaveWorkOrderHTLT with WOType "10" and division SOFF9; the stored
        // part's total equals the form's estimate total.
        StandIn.Call sent = server.last("SaveWorkOrderHTLT");
        assertEquals("10", sent.str("WOType"));
        assertEquals("SOFF9", sent.str("ddlDivision"));
        JsonObject stored = wo("HT-900");
        assertEquals("Shakti Power", str(stored, "strContractorName"));
        JsonObject part = stored.getAsJsonArray("lstWorkOrderPartItems").get(0).getAsJsonObject();
        assertEquals(str(part, "TotalEstimateCost"), Host.text(form, R.id.txtTotalEstimationCost));
        assertEquals("HT cable 95 sq mm", str(part.getAsJsonArray("lstWoItems").get(0).getAsJsonObject(), "GroupOrItemName"));
        ok();
        Data_workorder after = Host.next(form, Data_workorder.class);
        Host.shown(server);
        assertEquals("HT-900", Data_workorder.filteredWorkOrders.get(Data_workorder.filteredWorkOrders.size() - 1).getRequestId());

        // The saved date is kept to show that a later modify from the inbox does not change it.
        String woDate = str(stored, "WODate");
        Approval_inbox inbox = Host.inbox(server, "htdoe", R.id.flHtltWorkOrder);
        Host.tapRow(inbox, "Work order HT-900", R.id.popupModify);
        Activity_declare_HTLT_workorder modify = Host.next(inbox, Activity_declare_HTLT_workorder.class);
        Host.settle(server);
        Host.type(modify, R.id.txtComment, "Checked");
        modify.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("modified"));
        assertEquals(woDate, str(wo("HT-900"), "WODate"));
        assertEquals("Approved", str(wo("HT-900"), "Status"));
    }

    @Test
    public void htltWorkOrderFromTheInboxIsReturnedToItsInitiator() throws Exception {
        Approval_inbox inbox = Host.inbox(server, "jdoe", R.id.flHtltWorkOrder);
        // Reject from the popup opens the HT/LT form for inbox entry 9081, an LT order with its
        // contractor and one part, with the quantity field hidden.
        Host.tapRow(inbox, "Work order HT-121", R.id.popupReject);
        Activity_declare_HTLT_workorder form = Host.next(inbox, Activity_declare_HTLT_workorder.class);
        Host.settle(server);
        assertEquals("9081", server.last("fetchXMLTableValuesHTLTWO").seg(2));
        assertEquals("LT", Host.text(form, R.id.Auto_WOtype));
        assertEquals("Ravi Electricals", Host.text(form, R.id.auto_ContractorName));
        assertEquals(1, Activity_declare_HTLT_workorder.workOrderParts.size());
        assertFalse(form.findViewById(R.id.txtItemQuantity).isShown());
        Host.type(form, R.id.txtComment, "Award number missing");
        form.findViewById(R.id.btnSave).performClick();
        // Rejecting with a comment sends the form name "HTLTWorkOrder", sets the inbox entry's
        // strStatus to "Initiator" and marks the order Rejected.
        Host.waitFor(() -> Host.dialog().contains("Rejected Successfully"));
        assertEquals("HTLTWorkOrder", server.last("ApproveRejectActionWorkOrder").str("strFormName"));
        assertEquals("Initiator", str(server.db.find("inbox", "WfoId", "9081"), "strStatus"));
        assertEquals("Rejected", str(wo("HT-121"), "Status"));
    }

    @Test
    public void itemSearchKeepsTheWorkOrderItemsWhoseNameMatches() throws Exception {
        Data_workorder list = list("jdoe", "WorkOrder");
        list.findViewById(R.id.btnNew).performClick();
        Activity_declare_workorder form = Host.next(list, Activity_declare_workorder.class);
        choose(form.findViewById(R.id.Auto_WOtype), "Capital Invest");
        choose(form.findViewById(R.id.AutoParts), "Good");
        addItem(form, "CBL-01~Copper cable 16 sq mm", "5");
        addItem(form, "INS-11~Pin insulator 11 kV", "4");
        // Two different items go into the open part; a repeat of INS-11 is refused and the count
        // stays 2.
        assertEquals(2, Activity_declare_workorder.estimateItems.size());
        addItem(form, "INS-11~Pin insulator 11 kV", "4");
        assertTrue(Host.screen(form).contains("Item is Already Exist"));
        assertEquals(2, Activity_declare_workorder.estimateItems.size());

        // The search screen is built directly with FormName "WorkOrder"; its query filters the
        // form's static estimateItems itself, so the list shrinks to the insulator and an empty
        // query brings both items back.
        Item_wo_ident search = Robolectric.buildActivity(Item_wo_ident.class,
                new Intent().putExtra("FormName", "WorkOrder")).setup().get();
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("insulator", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Activity_declare_workorder.estimateItems.size());
        String screen = Host.screen(search);
        assertTrue(screen, screen.contains("WO_itemName: Pin insulator 11 kV"));
        assertFalse(screen.contains("Copper cable"));
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("", false);
        assertEquals(2, Activity_declare_workorder.estimateItems.size());

        // btnWOitems closes the Good part, and the Scrap part gets only copper cable; the same
        // "insulator" query then leaves the list empty, so estimateItems now holds only the new
        // part's items.
        form.findViewById(R.id.btnWOitems).performClick();
        choose(form.findViewById(R.id.AutoParts), "Scrap");
        addItem(form, "CBL-01~Copper cable 16 sq mm", "2");
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("insulator", false);
        assertEquals(0, Activity_declare_workorder.estimateItems.size());
    }

    @Test
    public void commissioningIsRecordedFromTheListAndApprovedFromTheInbox() throws Exception {
        // Host.drawer opens the commissioning list from its drawer item; the list asks CR_WO for
        // office OFF1 and 101.
        DataCommissiong list = Host.drawer(server, "jdoe", R.id.itemCoommissiong, DataCommissiong.class);
        assertEquals("OFF1/101", String.join("/", server.last("CR_WO").segs.subList(2, 4)));
        View card = row(list, R.id.Recycler_view, "WO-122");
        // An order with no commissioning yet shows "Create" on its button; tapping it opens the
        // form, loaded through CRviewDetails with 122 and OFF1, with one item, one invoice and one
        // return invoice in the static lists.
        assertEquals("Create", ((TextView) card.findViewById(R.id.ViewButton)).getText().toString());
        card.findViewById(R.id.wo_cv).performClick();
        activity_wo_commissioning form = Host.next(list, activity_wo_commissioning.class);
        Host.settle(server);
        assertEquals("122/OFF1", String.join("/", server.last("CRviewDetails").segs.subList(2, 4)));
        assertEquals("20/11/2026", Host.text(form, R.id.txtCrWoDate));
        assertEquals(1, activity_wo_commissioning.itemList.size());
        assertEquals(1, activity_wo_commissioning.invoiceList.size());
        assertEquals(1, activity_wo_commissioning.returnInvoiceList.size());

        Host.type(form, R.id.txtCrCommDate, "19/11/2026");
        // A commissioning date of 19/11/2026, a day before the order's 20/11/2026, is cleared with
        // a message; 22/11/2026 is kept.
        assertEquals("", Host.text(form, R.id.txtCrCommDate));
        assertTrue(Host.screen(form).contains("Commissioning Date must be greater than or equal to Work order date"));
        Host.type(form, R.id.txtCrCommDate, "22/11/2026");
        form.findViewById(R.id.btnSave).performClick();
        // Save then needs a description before any request is sent.
        assertTrue(Host.screen(form).contains("Please Enter the Description"));
        Host.type(form, R.id.txtCrDesc, "Feeder charged and handed over");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Commissioning saved"));
        StandIn.Call sent = server.last("SaveCommissioning");
        // A first save sends an empty CommissioningStatus and the item's inventryQuantity as 16.0;
        // the list then labels WO-122 SentforApproval.
        assertEquals("", sent.str("CommissioningStatus"));
        assertEquals("16.0", str(sent.body.getAsJsonArray("lstCRitems").get(0).getAsJsonObject(), "inventryQuantity"));
        ok();
        DataCommissiong after = Host.next(form, DataCommissiong.class);
        Host.shown(server);
        assertEquals("SentforApproval", ((TextView) row(after, R.id.Recycler_view, "WO-122")
                .findViewById(R.id.ViewButton)).getText().toString());

        // The inbox approval shows the saved date and, with a comment, sends ApproveRejectAction
        // named "Commissioning" and marks the stored commissioning Approved.
        Approval_inbox inbox = Host.inbox(server, "jdoe", R.id.flCommissioning);
        Host.tapRow(inbox, "Commissioning of WO-122", R.id.popupApproval);
        activity_wo_commissioning approve = Host.next(inbox, activity_wo_commissioning.class);
        Host.settle(server);
        assertEquals("22/11/2026", Host.text(approve, R.id.txtCrCommDate));
        Host.type(approve, R.id.txtComment, "Verified on site");
        approve.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> Host.dialog().contains("Approved Successfully"));
        assertEquals("Commissioning", server.last("ApproveRejectAction").str("strFormName"));
        assertEquals("Approved", str(server.db.find("commissionings", "WOId", "122"), "Status"));
    }
}

