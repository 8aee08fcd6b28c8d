/*
 * Drives the procurement screens end to end under Robolectric against a local server that Host
 * starts before each test and stops after it; the server records calls by name and keeps a JSON
 * store the tests query. Each flow logs in, opens a list from the navigation drawer or an entry
 * from the approval inbox, and clicks through rows and dialogs. It then asserts on the last
 * recorded request and on what the server stored. Screens share data through static lists such as
 * DataMRP.mrpItems and Activity_Declare_Purchase_Order.poItems, so tests poll those with
 * Host.waitFor before touching rows. The private helpers at the end build rows from adapters, pick
 * entries in the item picker, confirm alert dialogs and flatten stored rows for compact
 * assertions.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.procurment.ActivityDispatchInstruction;
import com.torsarel.mms.procurment.ActivityMRP_details;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Order;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Req;
import com.torsarel.mms.procurment.Activity_declare_delivery_schedule;
import com.torsarel.mms.procurment.Activity_tabs;
import com.torsarel.mms.procurment.Activty_Dtc;
import com.torsarel.mms.procurment.DataDispatchInstruction;
import com.torsarel.mms.procurment.DataMRP;
import com.torsarel.mms.procurment.Data_Delivery_Schedule;
import com.torsarel.mms.procurment.Data_PO;
import com.torsarel.mms.procurment.Data_PR;
import com.torsarel.mms.procurment.DetailDispatchInspection;
import com.torsarel.mms.procurment.DisplayMRPItems;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

@RunWith(RobolectricTestRunner.class)
public class ProcurementTest {

    /**
     * Fresh per test, so data one test saves never reaches another test.
     */
    private StandIn server;

    @Before
    public void start() throws Exception {
        // Started before every test, so each test logs in against a newly seeded store.
        server = Host.start();
    }

    @After
    public void stop() throws Exception {
        // Stopped after every test, even a failing one, so the next test can start its own server.
        Host.stop(server);
    }

    @Test
    public void mrpListedViewedAndModifiedFromInbox() throws Exception {
        // Once logged in, the home screen is the root that both the drawer and the inbox paths
        // start from.
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        DataMRP list = (DataMRP) drawer(home, R.id.itemMRP, DataMRP.class);
        // The list fills asynchronously into a static field, so the test waits for all three
        // entries before building row 1.
        Host.waitFor(() -> DataMRP.mrpItems.size() == 3);
        row(list.findViewById(R.id.mMrpRecycler), 1).findViewById(R.id.txtViewItems).performClick();
        ActivityMRP_details view = Host.next(list, ActivityMRP_details.class);
        // The details screen loads its projects into a static list; reading the code field before
        // it holds one entry would see an unfilled screen.
        Host.waitFor(() -> ActivityMRP_details.projectList.size() == 1);
        assertEquals("MRP-26-01", Host.text(view, R.id.txtMRPCode));
        view.findViewById(R.id.txtProjectView).performClick();
        DisplayMRPItems projects = Host.next(view, DisplayMRPItems.class);
        View project = row(projects.findViewById(R.id.DetailRecyclerViewMRP), 0);
        assertEquals("Substation 33 kV", ((TextView) project.findViewById(R.id.txtProjectName)).getText().toString());
        project.findViewById(R.id.txtViewItems).performClick();
        // The item list opens in a dialog, so it is read from the latest dialog rather than from
        // the activity.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());

        // Second half of the test: the same screen, reached through the inbox entry 51301 in
        // modify mode, is edited and saved.
        ActivityMRP_details form = fromInbox(home, R.id.flMRP, "51301", R.id.popupModify, ActivityMRP_details.class);
        Host.waitFor(() -> ActivityMRP_details.projectList.size() == 1);
        // Lets the remaining server replies land before any field is typed, so typed values are
        // not overwritten by late loads.
        Host.settle(server);
        Host.type(form, R.id.txtFromFinancialYear, "01/04/2027");
        // The to-year is filled automatically with the same day one year after the typed
        // from-year.
        assertEquals("01/04/2028", Host.text(form, R.id.txtToFinancialYear));
        Host.type(form, R.id.txtProjectName, "Rural feeder");
        // Choosing a project name fills its description, which shows the name lookup ran.
        assertEquals("11 kV rural feeder extension", Host.text(form, R.id.txtProjectDesc));
        Host.type(form, R.id.txtExpectedStartDate, "01/06/2027");
        Host.type(form, R.id.txtExpectedEndDate, "31/12/2027");
        Host.type(form, R.id.autoCategoryWO, "Items");
        pick(form.findViewById(R.id.Auto_ItemCode_name), "TRF-25~Transformer 25 kVA");
        Host.type(form, R.id.autoStorageLocation, "East Store");
        Host.type(form, R.id.txtItemQuantity, "3");
        // Focus is set on the quantity field before each add, matching what a user who just typed
        // there would leave behind.
        focus(form, R.id.txtItemQuantity);
        form.findViewById(R.id.btnAdditems).performClick();
        pick(form.findViewById(R.id.Auto_ItemCode_name), "CBL-01~Copper cable 16 sq mm");
        // Choosing the location Other is what lets an address be stored; the saved item later
        // reads "Other: " plus that address.
        Host.type(form, R.id.autoStorageLocation, "Other");
        Host.type(form, R.id.txtAddress, "Yard 4, Ring Road");
        Host.type(form, R.id.txtItemQuantity, "5");
        focus(form, R.id.txtItemQuantity);
        form.findViewById(R.id.btnAdditems).performClick();
        // Adds the project holding the two items as a second project next to the one already
        // loaded.
        form.findViewById(R.id.txtAddProject).performClick();
        Host.type(form, R.id.txtComment, "added feeder");
        form.findViewById(R.id.btnSave).performClick();
        // Save runs asynchronously, so the test blocks until the server has recorded the
        // SaveUpdateDetails call.
        Host.waitFor(() -> server.last("SaveUpdateDetails") != null);

        JsonObject mrp = server.db.find("mrp", "StrWO_WFO_ID", "51301");
        // The dates were typed day-first but are stored month-first, so the day and month swap in
        // the stored value.
        assertEquals("04/01/2027", str(mrp, "strFromFinancialYear"));
        assertEquals("04/01/2028", str(mrp, "strToFinancialYear"));
        // Index 1 is the project added here; index 0 is the one the entry already had.
        JsonObject added = mrp.getAsJsonArray("lstProject").get(1).getAsJsonObject();
        assertEquals("P2", str(added, "it_prjId"));
        JsonObject item = added.getAsJsonArray("lstProjectItems").get(0).getAsJsonObject();
        // Joins code, quantity, location and source into one string; the quantity typed as 3 comes
        // back as 3.0.
        assertEquals("TRF-25 3.0 East Store 0", str(item, "it_code") + " " + str(item, "it_quantity") + " "
                + str(item, "it_storingLocation") + " " + str(item, "it_source"));
        JsonObject other = added.getAsJsonArray("lstProjectItems").get(1).getAsJsonObject();
        assertEquals("Other: Yard 4, Ring Road", str(other, "it_storingLocation") + ": " + str(other, "it_storinglocationAddres"));
        JsonObject entry = server.db.find("inbox", "WfoId", "51301");
        // Saving from modify mode also moves the inbox entry to Approved with the typed comment.
        assertEquals("Approved added feeder", str(entry, "State") + " " + str(entry, "Comment"));
    }

    @Test
    public void purchaseRequestListedViewedAndModifiedFromInbox() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        Data_PR list = (Data_PR) drawer(home, R.id.itemPurchaseRequest, Data_PR.class);
        // Two requests are shown; row 1 is the approved one whose action opens the read-only view.
        Host.waitFor(() -> Data_PR.displayedPRs.size() == 2);
        View approved = row(list.findViewById(R.id.Recycler_view), 1);
        assertEquals("Approved", ((TextView) approved.findViewById(R.id.txtPRStatus)).getText().toString());
        approved.findViewById(R.id.txtPRAction).performClick();
        Activity_Declare_Purchase_Req view = Host.next(list, Activity_Declare_Purchase_Req.class);
        Host.waitFor(() -> Activity_Declare_Purchase_Req.prItems.size() == 1);
        assertEquals("PSC pole 9 m", text(row(view.findViewById(R.id.PR_Recyclerview), 0), R.id.PRitemName));
        // seg(2) and seg(3) of the recorded FetchPRviewItems call are expected to hold the request
        // id 402 and its status.
        assertEquals("402/Approved", server.last("FetchPRviewItems").seg(2) + "/" + server.last("FetchPRviewItems").seg(3));

        Activity_Declare_Purchase_Req form = fromInbox(home, R.id.flPurchaseRequest, "51401", R.id.popupModify,
                Activity_Declare_Purchase_Req.class);
        Host.waitFor(() -> Activity_Declare_Purchase_Req.prItems.size() == 1);
        // The order-by field comes preloaded from the stored request.
        assertEquals("Division Level", Host.text(form, R.id.txtPROrderBy));
        pick(form.findViewById(R.id.Auto_ItemCode_name), "INS-11~Pin insulator 11 kV");
        Host.type(form, R.id.txtItemQuantity, "100");
        focus(form, R.id.txtItemQuantity);
        form.findViewById(R.id.btnAdditems).performClick();
        // The insulator row joins the cable row already loaded, giving two entries.
        assertEquals(2, Activity_Declare_Purchase_Req.prItems.size());

        form.findViewById(R.id.btnViewReqitem).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        row(grid.findViewById(R.id.recycler_view), 0).findViewById(R.id.chckItemRequested).performClick();
        // The third entry, added by checking row 0 of the requested-items grid, carries its
        // quantity 17 in the city field; the replace drops a trailing .0.
        assertEquals("17", Activity_Declare_Purchase_Req.prItems.get(2).city.replace(".0", ""));
        grid.findViewById(R.id.imgCancel).performClick();

        RecyclerView rows = form.findViewById(R.id.PR_Recyclerview);
        row(rows, 0).findViewById(R.id.imgEditbtn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_quantity)).setText("450");
        // The edit dialog's positive button applies the new quantity of 450.
        confirm();
        // The total 1508725 is 54225 for 450 cable plus 1445000 for 17 transformers, both as later
        // saved, plus 9500 for the 100 insulators still in row 1 at this point.
        assertEquals("1508725", Host.text(form, R.id.txtPRamnt));
        // Row 1 is the insulator row, so after this delete only the cable and transformer rows
        // remain.
        row(rows, 1).findViewById(R.id.pr_delete_item).performClick();
        confirm();
        Host.type(form, R.id.txtComment, "trimmed");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateDetailsPR") != null);

        // The request body carries the cable total as a decimal 54225.0, while the stored copy
        // reads 54225.
        assertEquals("CBL-01 450 54225.0", line(server.last("SaveUpdateDetailsPR").body.getAsJsonArray("listPRitems"), 0,
                "Itemcode", "ItemQtyPR", "PRitemPriceTotal"));
        JsonObject pr = server.db.find("prs", "PRId", "401");
        JsonArray saved = pr.getAsJsonArray("listPRitems");
        assertEquals(2, saved.size());
        assertEquals("CBL-01 450 54225", line(saved, 0, "Itemcode", "ItemQtyPR", "PRitemPriceTotal"));
        assertEquals("TRF-25 17.0 1445000", line(saved, 1, "Itemcode", "ItemQtyPR", "PRitemPriceTotal"));
        // The request date is kept as it was, so modifying items does not reset it.
        assertEquals("15/01/2026", str(pr, "RequestDate"));
    }

    @Test
    public void purchaseOrderViewedWithTermsAndModifiedFromInbox() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        Data_PO list = (Data_PO) drawer(home, R.id.itemPurchaseOrder, Data_PO.class);
        // Only one purchase order is listed for this user, so row 0 is the one opened.
        Host.waitFor(() -> Data_PO.displayedPOs.size() == 1);
        row(list.findViewById(R.id.Recycler_view), 0).findViewById(R.id.txtPOAction).performClick();
        Activity_Declare_Purchase_Order view = Host.next(list, Activity_Declare_Purchase_Order.class);
        Host.waitFor(() -> Activity_Declare_Purchase_Order.poItems.size() == 1);
        // seg(2) of the vendor item-list call carries the id 51502.
        assertEquals("51502", server.last("POProjecItemlistVend").seg(2));
        assertEquals("Deccan Poles", Host.text(view, R.id.txtPOVendorname));
        view.findViewById(R.id.viewVendorItem).performClick();
        View item = row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        assertEquals("600", text(item, R.id.Vat));
        // The terms tab screen shows penalty and delivery-schedule details of the viewed order.
        view.findViewById(R.id.viewReportTabs).performClick();
        Activity_tabs tabs = Host.next(view, Activity_tabs.class);
        assertEquals("1% per week", Host.text(tabs, R.id.Penalty));
        assertEquals("DS-51602", Host.text(tabs, R.id.DS_No));

        // A second account logs in, because the inbox entry 51501 used below belongs to it.
        Homepage buyer = Host.login(server, "buyer", "Secret@1");
        Activity_Declare_Purchase_Order form = fromInbox(buyer, R.id.flPurchaseOrder, "51501", R.id.popupModify,
                Activity_Declare_Purchase_Order.class);
        // The order opened from the inbox has two rows: row 0 edits in a dialog and row 1 opens a
        // separate screen.
        Host.waitFor(() -> Activity_Declare_Purchase_Order.poItems.size() == 2);
        form.findViewById(R.id.viewVendorItem).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        row(rows, 0).findViewById(R.id.po_edit_item).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txtQuantity)).setText("400");
        ((EditText) prompt.findViewById(R.id.txtPriceprItem)).setText("100");
        ((EditText) prompt.findViewById(R.id.txtMtrlGrntee)).setText("12");
        prompt.findViewById(R.id.txtOKbtn).performClick();
        View edited = row(rows, 0);
        // 54800 is 400 times 100, which is 40000, plus 20 and 17 percent of that (8000 and 6800).
        // Row 0 is rebuilt by row() so it reflects the edited data.
        assertEquals("20 17 54800", text(edited, R.id.Vat) + " " + text(edited, R.id.TransportationCharges) + " "
                + text(edited, R.id.POAmnt));

        row(rows, 1).findViewById(R.id.po_edit_item).performClick();
        // Editing row 1 starts Activty_Dtc instead of a dialog, so the next activity is taken from
        // the form.
        Activty_Dtc dtc = Host.next(form, Activty_Dtc.class);
        Host.waitFor(() -> server.last("getAllDtcMakeNameTest") != null);
        Host.settle(server);
        // The quantity field stays hidden until addItemList is pressed.
        assertFalse(dtc.findViewById(R.id.txtQuantity).isShown());
        dtc.findViewById(R.id.addItemList).performClick();
        // Pressing addItemList fills the capacity for the row being split by make.
        assertEquals("25 kVA", Host.text(dtc, R.id.txtCapacity));
        Host.type(dtc, R.id.Auto_Makename, "Kirloskar");
        Host.type(dtc, R.id.txtQuantity, "3");
        dtc.findViewById(R.id.btnAddlist).performClick();
        Host.type(dtc, R.id.Auto_Makename, "Crompton");
        Host.type(dtc, R.id.txtQuantity, "2");
        dtc.findViewById(R.id.btnAddlist).performClick();
        // A quantity of 2 after the first make's 3 exceeds the row's total and is refused with a
        // toast, while 1 is accepted, so the row's total is 4.
        assertEquals("Quantity Should be Less Or Equal To Total Quantity", ShadowToast.getTextOfLatestToast());
        Host.type(dtc, R.id.txtQuantity, "1");
        dtc.findViewById(R.id.btnAddlist).performClick();
        dtc.findViewById(R.id.btnSave).performClick();
        // Saving the split writes back into the order's static poItems entry for row 1.
        assertEquals("548", Activity_Declare_Purchase_Order.poItems.get(1).paymentTerms);

        Host.type(form, R.id.txtComment, "rates revised");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateDetailsPO") != null);
        JsonObject po = server.db.find("pos", "PO_ID", "51501");
        assertEquals("CBL-01 400.0 20 17 54800", line(po.getAsJsonArray("lstItemsPOVendorg"), 0,
                "Itemcode", "ItemQtyPR", "VAT", "TransportationCharges", "POgridamount"));
        // Each make is stored with its quantity and make id, in the order the makes were added.
        assertEquals("Kirloskar 3 1|Crompton 1 2", line(po.getAsJsonArray("objTCListSave"), 0, "TCMake", "TCqtylist", "TCMakeID")
                + "|" + line(po.getAsJsonArray("objTCListSave"), 1, "TCMake", "TCqtylist", "TCMakeID"));
        // The penalty of this order stays its own, distinct from the one shown for the order
        // viewed earlier.
        assertEquals("0.5% per week", str(po, "PenaltyPOrep"));
        assertEquals("Approved", str(po, "Status"));
    }

    @Test
    public void deliveryScheduleViewedAndModifiedFromInbox() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        Data_Delivery_Schedule list = (Data_Delivery_Schedule) drawer(home, R.id.itemDeliverySchedule, Data_Delivery_Schedule.class);
        Host.waitFor(() -> Data_Delivery_Schedule.displayedSchedules.size() == 2);
        row(list.findViewById(R.id.Recycler_view), 1).findViewById(R.id.txtDelSchAction).performClick();
        Activity_declare_delivery_schedule view = Host.next(list, Activity_declare_delivery_schedule.class);
        Host.waitFor(() -> Activity_declare_delivery_schedule.deliveryItems.size() == 1);
        // seg(2) and seg(3) of the recorded GetDSdetailsofPO1 call hold OFF1 and the order id
        // 51602.
        assertEquals("OFF1/51602", server.last("GetDSdetailsofPO1").seg(2) + "/" + server.last("GetDSdetailsofPO1").seg(3));
        assertEquals("DS-51602 Waived 02/01/2026", Host.text(view, R.id.txtDelSchNo) + " "
                + Host.text(view, R.id.Auto_Inspection) + " " + Host.text(view, R.id.txtPOdate));

        Activity_declare_delivery_schedule form = fromInbox(home, R.id.fldeliverySchedule, "51601", R.id.popupModify,
                Activity_declare_delivery_schedule.class);
        Host.waitFor(() -> Activity_declare_delivery_schedule.deliveryItems.size() == 1);
        // Waits out the remaining replies so the schedule date shown is the loaded one.
        Host.settle(server);
        assertEquals("20/01/2026", Host.text(form, R.id.txtDelSchdate));
        Host.type(form, R.id.txtDelSchdate, "01/01/2026");
        // A schedule date earlier than the order date is cleared and a message is shown instead.
        assertEquals("", Host.text(form, R.id.txtDelSchdate));
        assertTrue(Host.screen(form).contains("Delivery Schedule Date must be greater than or equal to Purchase Order date"));
        Host.type(form, R.id.txtDelSchNo, "DS-9601A");
        Host.type(form, R.id.txtDelSchdate, "26/01/2026");
        form.findViewById(R.id.viewItem).performClick();
        // Items are edited through a dialog opened from the view-items list, then a second dialog
        // holds the edit fields.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.ds_edit_item).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txtQuantity)).setText("20");
        ((EditText) prompt.findViewById(R.id.txtLocation)).setText("Central Store");
        ((EditText) prompt.findViewById(R.id.txtDiDate)).setText("30/01/2026");
        ((EditText) prompt.findViewById(R.id.txtAddress)).setText("Yard 2");
        prompt.findViewById(R.id.txtOKbtn).performClick();
        Host.type(form, R.id.txtComment, "rescheduled");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateDetailsDeliverySch") != null);

        JsonObject ds = server.db.find("schedules", "strPurchaseOrderId", "51601");
        // Besides the new number and date, the stored schedule keeps its inspection fields as No
        // and taqc.
        assertEquals("DS-9601A 26/01/2026 No taqc", str(ds, "strDeliveryScheduleNo") + " " + str(ds, "strDeliverySchedDate")
                + " " + str(ds, "InspctWaive") + " " + str(ds, "InspctDoneBy"));
        // The single item is stored with the quantity, location, date and address typed in the
        // prompt, with the quantity as a decimal.
        assertEquals("POL-9 20.0 Central Store 30/01/2026 Yard 2", line(ds.getAsJsonArray("lstDSItems"), 0, "ItemCode",
                "ItemQuantity", "ItemStorageLocation", "strExpectedDate", "strItemOtherAddress"));
    }

    @Test
    public void dispatchInstructionViewedAndSplitFromInbox() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        DataDispatchInstruction list = (DataDispatchInstruction) drawer(home, R.id.itemDispatchInstruction, DataDispatchInstruction.class);
        // Two instructions are listed; row 0 is opened in view mode.
        Host.waitFor(() -> DataDispatchInstruction.dispatchInstructions.size() == 2);
        View approved = row(list.findViewById(R.id.DISRecycler), 0);
        approved.findViewById(R.id.txtDIAction).performClick();
        ActivityDispatchInstruction view = Host.next(list, ActivityDispatchInstruction.class);
        Host.waitFor(() -> ActivityDispatchInstruction.dispatchItems.size() == 1);
        // seg(2) and seg(3) of the recorded CreateDispatchInstr call hold the ids 701 and 801.
        assertEquals("701/801", server.last("CreateDispatchInstr").seg(2) + "/" + server.last("CreateDispatchInstr").seg(3));
        assertEquals("DI-701 12/01/2026 05/01/2026", Host.text(view, R.id.txtDINummber) + " " + Host.text(view, R.id.txtDIDate)
                + " " + Host.text(view, R.id.txtDated));

        // The inbox entry 51702 belongs to the second account, so that account logs in before
        // opening it.
        Homepage buyer = Host.login(server, "buyer", "Secret@1");
        ActivityDispatchInstruction form = fromInbox(buyer, R.id.dispatchInstruction, "51702", R.id.popupModify,
                ActivityDispatchInstruction.class);
        Host.waitFor(() -> ActivityDispatchInstruction.dispatchItems.size() == 1);
        assertEquals("18/01/2026", Host.text(form, R.id.txtDIDate));
        form.findViewById(R.id.ViewAddedItems).performClick();
        // Lets the list shown in the dialog finish loading before row 0 is built.
        Host.settle(server);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.txtAction).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txtQuantity)).setText("4");
        ((EditText) prompt.findViewById(R.id.txtLocation)).setText("East Store");
        ((EditText) prompt.findViewById(R.id.txtDiDate)).setText("30/01/2026");
        prompt.findViewById(R.id.txtOKbtn).performClick();
        // Splitting 4 off the single row adds a second row, leaving the original row with the
        // rest.
        assertEquals(2, ActivityDispatchInstruction.dispatchItems.size());

        // Built without any intent; its row 1 is expected to be the split-off row with the new
        // location.
        DetailDispatchInspection detail = Robolectric.buildActivity(DetailDispatchInspection.class).setup().get();
        View split = row(detail.findViewById(R.id.DetailRecyclerDispatch), 1);
        assertEquals("East Store", text(split, R.id.txtStorageQuantity));

        Host.type(form, R.id.txtComment, "part received");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateDetailsDS") != null);
        // Saving an instruction goes through SaveUpdateDetailsDS with the form name
        // DispatchInstruct.
        assertEquals("DispatchInstruct", server.last("SaveUpdateDetailsDS").str("strFormName"));
        JsonObject di = server.db.find("dispatches", "DIID", "702");
        // Both stored dates are month-first although the form shows them day-first.
        assertEquals("01/18/2026 01/12/2026", str(di, "DIdate") + " " + str(di, "BGdate"));
        JsonArray items = di.getAsJsonArray("lstDSItemsDI");
        // The original row kept 6 of its 10 and the new row holds the 4 moved to the other store,
        // each with its own expected date.
        assertEquals("502 6.0 Central Store 01/25/2026|502 4.0 East Store 01/30/2026",
                line(items, 0, "ItemId", "ItemQuantity", "ItemStorageLocation", "strExpectedDate") + "|"
                        + line(items, 1, "ItemId", "ItemQuantity", "ItemStorageLocation", "strExpectedDate"));
    }

    @Test
    public void mrpSaveWithoutProjectIsRefusedAndApproveUsesFormName() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // Entry 51302 has no project, so saving it must be refused.
        ActivityMRP_details empty = fromInbox(home, R.id.flMRP, "51302", R.id.popupModify, ActivityMRP_details.class);
        Host.waitFor(() -> server.last("fetchXMLTableValuesMrp") != null);
        Host.settle(server);
        Host.type(empty, R.id.txtComment, "nothing yet");
        empty.findViewById(R.id.btnSave).performClick();
        Host.settle(server);
        // Without any project the save shows this message and sends nothing.
        assertTrue(Host.screen(empty).contains("Please Provide atleast One Parts"));
        // Proves the refusal happened before any network call.
        assertNull(server.last("SaveUpdateDetails"));

        // The approval button opens the same screen in approve mode, where save becomes an approve
        // action.
        ActivityMRP_details approve = fromInbox(home, R.id.flMRP, "51301", R.id.popupApproval, ActivityMRP_details.class);
        Host.waitFor(() -> ActivityMRP_details.projectList.size() == 1);
        approve.findViewById(R.id.btnSave).performClick();
        // An empty comment blocks approval before any call is made.
        assertTrue(Host.screen(approve).contains("Please Enter the Comments"));
        Host.type(approve, R.id.txtComment, "fine");
        approve.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        // Approve sends the form name MRPDetails with status A and the typed comment.
        assertEquals("MRPDetails A fine", server.last("ApproveRejectAction").str("strFormName") + " "
                + server.last("ApproveRejectAction").str("strStatus") + " " + server.last("ApproveRejectAction").str("ApproveComments"));
        assertEquals("Approved", str(server.db.find("mrp", "StrWO_WFO_ID", "51301"), "Status"));
    }

    @Test
    public void purchaseRequestRejectNeedsCommentAndKeepsOneItem() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        Activity_Declare_Purchase_Req modify = fromInbox(home, R.id.flPurchaseRequest, "51401", R.id.popupModify,
                Activity_Declare_Purchase_Req.class);
        Host.waitFor(() -> Activity_Declare_Purchase_Req.prItems.size() == 1);
        // Deleting the only item asks for confirmation first, then refuses.
        row(modify.findViewById(R.id.PR_Recyclerview), 0).findViewById(R.id.pr_delete_item).performClick();
        confirm();
        assertEquals(1, Activity_Declare_Purchase_Req.prItems.size());
        // The item count stays at 1 and a toast explains why.
        assertEquals("Atleast One Item must be in LIST", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Activity_Declare_Purchase_Req reject = fromInbox(home, R.id.flPurchaseRequest, "51401", R.id.popupReject,
                Activity_Declare_Purchase_Req.class);
        Host.waitFor(() -> Activity_Declare_Purchase_Req.prItems.size() == 1);
        // Reject mode hides item entry, so only the comment and save are usable.
        assertFalse(reject.findViewById(R.id.txtItemQuantity).isShown());
        reject.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.screen(reject).contains("Please Enter the Comments"));
        Host.type(reject, R.id.txtComment, "not budgeted");
        reject.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        // Reject sends status R with the form name PurchaseReq.
        assertEquals("PurchaseReq R not budgeted", server.last("ApproveRejectAction").str("strFormName") + " "
                + server.last("ApproveRejectAction").str("strStatus") + " " + server.last("ApproveRejectAction").str("ApproveComments"));
        // After rejection the inbox entry's strStatus becomes Initiator.
        assertEquals("Initiator", str(server.db.find("inbox", "WfoId", "51401"), "strStatus"));
    }

    /** Opens the drawer item and returns the screen it starts. */
    private static Activity drawer(Homepage home, int item, Class<? extends Activity> type) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer item starts its screen from the home activity, so the next activity is taken
        // from home.
        return Host.next(home, type);
    }

    /** Home inbox panel, the form's tile, then the popup button on the entry with this WfoId. */
    private <T extends Activity> T fromInbox(Homepage home, int tile, String wfoId, int button, Class<T> type) throws Exception {
        // The inbox panel leads to a screen of form tiles, and each tile opens the inbox filtered
        // to that form.
        home.findViewById(R.id.llInbox).performClick();
        approval_inbox_type types = Host.next(home, approval_inbox_type.class);
        types.findViewById(tile).performClick();
        Approval_inbox inbox = Host.next(types, Approval_inbox.class);
        // The inbox list loads asynchronously into a static list, so the test waits until the
        // wanted entry appears.
        Host.waitFor(() -> position(wfoId) >= 0);
        // The popup is opened directly by index, so its buttons come from the latest dialog.
        inbox.showItemPopup(position(wfoId));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The popup button starts the form from the inbox, so the next activity is taken from it.
        return Host.next(inbox, type);
    }

    /**
     * Linear scan of the static approval list for a matching WfoId; returns -1 when absent or when
     * the list is still empty.
     */
    private static int position(String wfoId) {
        for (int i = 0; i < Approval_inbox.approvalList.size(); i++) {
            if (wfoId.equals(Approval_inbox.approvalList.get(i).getWfoId())) return i;
        }
        return -1;
    }

    /** The row view the list's own adapter builds for that position. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound each call, so the returned view always reflects the
        // adapter's current data, without layout, and clicks on it run the listeners bound in that
        // pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Touches the item field and picks the label in the item picker that opens. */
    private static void pick(View field, String label) {
        // A bare ACTION_DOWN at the origin is enough to fire the field's touch handler that opens
        // the picker dialog.
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        int at = -1;
        // Compares each adapter entry with the label; when several match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (label.equals(list.getAdapter().getItem(i))) at = i;
        // Clicks the matching position as both position and id, which runs the picker's item
        // listener.
        list.performItemClick(null, at, at);
    }

    /** Presses the positive button of the dialog on top; its handler runs from the main looper. */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the handler that the click posted to the main looper before the caller asserts on
        // its effects.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The field the user typed in last holds the focus (Robolectric keeps it on the shadow). */
    private static void focus(Activity activity, int id) {
        // Robolectric keeps no real focus changes from typing, so the test sets it explicitly
        // before the add button reads it.
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        // Reads a TextView inside an already bound row view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String line(JsonArray rows, int i, String... keys) {
        StringBuilder out = new StringBuilder();
        // Values of the given keys from row i, joined by single spaces with no leading space.
        for (String k : keys) out.append(out.length() == 0 ? "" : " ").append(str(rows.get(i).getAsJsonObject(), k));
        return out.toString();
    }
}
