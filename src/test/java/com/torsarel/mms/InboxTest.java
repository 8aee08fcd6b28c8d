/*
 * Exercises the approval inbox: category badges, tile access rules, the pending and approved
 * lists, the enhance-capacity switch, the search filter, and which form and view code a tapped row
 * opens. Tests add workflow entries straight into the StandIn db with Workflow.submit and
 * Workflow.act. They reach approval_inbox_type through Host.drawer or the home screen, and open a
 * tile with open. Results are checked against Approval_inbox's static approvalList, the screen
 * text, counts recomputed from the db by pendingIn, and the parameters the StandIn recorded for
 * each request.
 */
package com.torsarel.mms;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.torsarel.mms.activity.Activity_declare_ident;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.general.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.data.model.ApprovalItemModel;
import standin.StandIn;
import standin.Workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * A new server for each test; server.calls lists every request in order, and last(name)
     * returns the latest one of a service method.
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

    /** Taps a category tile and returns the inbox it opens, with its first list loaded and shown. */
    private Approval_inbox open(approval_inbox_type types, int tile) throws Exception {
        // The tile click must start Approval_inbox; Host.shown waits for its list request and
        // posted work, so approvalList is filled when this returns.
        types.findViewById(tile).performClick();
        Approval_inbox inbox = Host.next(types, Approval_inbox.class);
        Host.shown(server);
        return inbox;
    }

    /** Pending entries of a category that wait for the role in the office, counted in the stand-in. */
    private int pendingIn(String bo, String role) {
        // Recomputes a badge from the db: it counts inbox rows with the given BO_id and Role,
        // State Pending and OfficeCode OFF1. A badge of "2" must match exactly two such rows.
        int n = 0;
        for (JsonObject e : server.db.table("inbox")) {
            if (bo.equals(str(e, "BO_id")) && str(e, "State").equals("Pending") && role.equals(str(e, "Role"))
                    && "OFF1".equals(str(e, "OfficeCode"))) n++;
        }
        return n;
    }

    @Test
    public void categoryBadgesCountStoredEntriesAndTileOpensItsInbox() throws Exception {
        // Adds an extra pending Indent entry before login, so the counts loaded afterwards include
        // it.
        Workflow.submit(server.db, "23", "Indent", "Indent IND-9 for WO-100", "indents", "IndentId", "9", "100", "105");
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // The home screen's llInbox opens the same category screen as the drawer item.
        home.findViewById(R.id.llInbox).performClick();
        approval_inbox_type types = Host.next(home, approval_inbox_type.class);
        // Waits for the count request, then settles so that its reply reaches the badges.
        Host.waitFor(() -> server.last("getPendingCountInbox") != null);
        Host.settle(server);
        // Segments 2 and 3 of the recorded count request must read role 1 and office OFF1.
        assertEquals("1/OFF1", String.join("/", server.last("getPendingCountInbox").segs.subList(2, 4)));
        assertEquals(String.valueOf(pendingIn("23", "1")), Host.text(types, R.id.txtIndentBadge));
        assertEquals(String.valueOf(pendingIn("22", "1")), Host.text(types, R.id.txtWOBadge));
        // The WO badge appears under an unnamed "Work orders" label.
        assertTrue(Host.screen(types).contains("-: Work orders\n  txtWOBadge: " + pendingIn("22", "1")));

        // The Indent tile sets GlobalVar.assetCode to "23", and the list request sends that same
        // code as strBO_id.
        Approval_inbox inbox = open(types, R.id.flIndent);
        assertEquals("23", GlobalVar.assetCode);
        assertEquals("23", server.last("LoadPendingApprovals").str("strBO_id"));
        // The list holds exactly the pending rows for BO 23 and role 1.
        assertEquals(pendingIn("23", "1"), Approval_inbox.approvalList.size());
    }

    @Test
    public void tilesFollowTheRoleAndOfficeCodeRules() throws Exception {
        approval_inbox_type types = Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class);
        // jdoe is refused the purchase-order tile: no activity starts, and a refusal text shows
        // instead.
        types.findViewById(R.id.flPurchaseOrder).performClick();
        assertNull(Shadows.shadowOf(types).getNextStartedActivity());
        assertTrue(Host.screen(types).contains("Sorry! You are not authorized to access"));
        // The PnT indent and PnT return tiles set codes 77 and 76; Host.next consumes each started
        // intent, so the second check sees only its own.
        types.findViewById(R.id.flPnTIndent).performClick();
        assertEquals("77", GlobalVar.assetCode);
        Host.next(types, Approval_inbox.class);
        types.findViewById(R.id.flReturnPandT).performClick();
        assertEquals("76", GlobalVar.assetCode);
        Host.next(types, Approval_inbox.class);
        // Settles before the next login so that those inboxes' replies do not land on advisor's
        // screens.
        Host.settle(server);

        // advisor is refused the acceptance tile, which is checked the same way.
        approval_inbox_type advisor = Host.drawer(server, "advisor", R.id.itemApprovalInbox, approval_inbox_type.class);
        advisor.findViewById(R.id.flAcceptance).performClick();
        assertNull(Shadows.shadowOf(advisor).getNextStartedActivity());
        assertTrue(Host.screen(advisor).contains("Sorry! You are not authorized to access"));
    }

    @Test
    public void pendingAndApprovedListsShowStatusDescriptionSenderAndDate() throws Exception {
        // Pending rows show the status with a "Status:" prefix, the sender's id and the date as
        // stored.
        Approval_inbox inbox = open(Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flIndent);
        String screen = Host.screen(inbox);
        assertTrue(screen, screen.contains("txtactiontaken: Status:Pending"));
        assertTrue(screen.contains("txtDescr: Indent IND-7 for WO-100"));
        assertTrue(screen.contains("txtCreatedBy: 105"));
        assertTrue(screen.contains("txtCreatedOn: 10/12/2026"));
        // IND-5 is already approved, so it is absent from the pending list.
        assertFalse(screen.contains("IND-5"));
        // The enhance-capacity checkbox is not shown on the indent tile.
        assertFalse(inbox.findViewById(R.id.checkEnhanceCapacity).isShown());

        // Switching to Approved loads a new list, and Host.shown waits for it.
        inbox.findViewById(R.id.rdbtnApproved).performClick();
        Host.shown(server);
        screen = Host.screen(inbox);
        assertTrue(screen, screen.contains("txtDescr: Indent IND-5 for WO-99"));
        assertTrue(screen.contains("txtactiontaken: Status:Approved"));
        assertFalse(screen.contains("IND-7"));
    }

    @Test
    public void enhanceCapacitySwitchesTheFormCodeAndAnEmptyListSaysSo() throws Exception {
        Approval_inbox inbox = open(Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flWO);
        // On the WO tile, the repair-centre card with its checkbox appears.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.cCardWORepaireCenter).getVisibility());
        assertTrue(Host.screen(inbox).contains("Work order WO-101"));
        // Checking the box reloads the list with code 74 instead of 22; unchecking it puts 22 back
        // in GlobalVar.assetCode.
        inbox.findViewById(R.id.checkEnhanceCapacity).performClick();
        Host.shown(server);
        assertEquals("74", server.last("LoadPendingApprovals").str("strBO_id"));
        String screen = Host.screen(inbox);
        assertTrue(screen, screen.contains("Enhance capacity of WO-100"));
        assertFalse(screen.contains("Work order WO-101"));
        inbox.findViewById(R.id.checkEnhanceCapacity).performClick();
        Host.shown(server);
        assertEquals("22", GlobalVar.assetCode);

        // Submits and approves (act "A") an enhance-capacity entry, so it appears under Approved.
        JsonObject done = Workflow.submit(server.db, "74", "WorkOrder", "Enhance capacity of WO-101", "workorders", "WOId", "101", "101", "105");
        Workflow.act(server.db, str(done, "WfoId"), "A", "1", "ok");
        // With the Approved option and then the checkbox, the request becomes LoadAlreadyApprovals
        // with code 74.
        inbox.findViewById(R.id.rdbtnApproved).performClick();
        Host.shown(server);
        inbox.findViewById(R.id.checkEnhanceCapacity).performClick();
        Host.shown(server);
        assertEquals("74", server.last("LoadAlreadyApprovals").str("strBO_id"));
        // Button 0 means a tap only: an approved row opens its form at once, with viewCode
        // INBOXVIEW and the entry's WfoId.
        Host.tapRow(inbox, "Enhance capacity of WO-101", 0);
        assertEquals("INBOXVIEW", GlobalVar.viewCode);
        assertEquals(str(done, "WfoId"), Shadows.shadowOf(inbox).getNextStartedActivity().getStringExtra("WfoId"));

        // receiver has nothing pending under commissioning, so the list is empty and says so.
        Approval_inbox empty = open(Host.drawer(server, "receiver", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flCommissioning);
        assertEquals(0, Approval_inbox.approvalList.size());
        assertTrue(Host.screen(empty).contains("No Data Available"));
    }

    @Test
    public void filterShowsOnlyEntriesOfTheSubjectSenderAndDates() throws Exception {
        // IND-8 comes from sender 101 and is dated 05/12/2026, while IND-9 comes from 105; the
        // sender filter must drop IND-8.
        Workflow.submit(server.db, "23", "Indent", "Indent IND-8 for WO-100", "indents", "IndentId", "8", "100", "101")
                .addProperty("createdOn", "05/12/2026");
        Workflow.submit(server.db, "23", "Indent", "Indent IND-9 for WO-100", "indents", "IndentId", "9", "100", "105");
        // Opened on the WO tile, yet picking subject position 1 moves the search to BO 23, as the
        // recorded request shows.
        Approval_inbox inbox = open(Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flWO);
        inbox.findViewById(R.id.fabsearchApproval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Settles so that the subject and sender suggestion lists have loaded before they are
        // read.
        Host.settle(server);
        AutoCompleteTextView subject = dialog.findViewById(R.id.txtSubject);
        // Calls the item listener as if position 1 were picked, without opening the dropdown.
        subject.getOnItemClickListener().onItemClick(null, null, 1, 1);
        AutoCompleteTextView sentBy = dialog.findViewById(R.id.txtSentBy);
        ListAdapter senders = sentBy.getAdapter();
        // Finds Ravi Shah's position among the senders and picks it: the field shows the name,
        // while the request sends id 105.
        for (int i = 0; i < senders.getCount(); i++) {
            if (senders.getItem(i).equals("Ravi Shah")) sentBy.getOnItemClickListener().onItemClick(null, null, i, i);
        }
        ((EditText) dialog.findViewById(R.id.txtFromDate)).setText("01/12/2026");
        ((EditText) dialog.findViewById(R.id.txtToDate)).setText("11/12/2026");
        assertEquals("Ravi Shah", sentBy.getText().toString());
        dialog.findViewById(R.id.txtSearchBtn).performClick();
        Host.shown(server);

        StandIn.Call sent = server.last("LoadPendingApprovals");
        assertEquals("23", sent.str("strBO_id"));
        assertEquals("105", sent.str("SentBy"));
        // The date is typed as 01/12/2026 but is sent day and month swapped, as 12/01/2026.
        assertEquals("12/01/2026", sent.str("strFromDate"));
        assertTrue(Host.screen(inbox).contains("Indent IND-7 for WO-100"));
        // Every row must be an Indent from sender 105, dated between 01/12/2026 and 11/12/2026;
        // since the check uses before and after, both end dates count as inside.
        for (ApprovalItemModel row : Approval_inbox.approvalList) {
            assertEquals("Indent", row.getType());
            assertEquals("105", row.getCreatedBy());
            Date on = new SimpleDateFormat("dd/MM/yyyy").parse(row.getCreatedOn());
            assertFalse(row.getCreatedOn(), on.before(new SimpleDateFormat("dd/MM/yyyy").parse("01/12/2026"))
                    || on.after(new SimpleDateFormat("dd/MM/yyyy").parse("11/12/2026")));
        }
    }

    @Test
    public void filterWithoutSubjectIsRefused() throws Exception {
        Approval_inbox inbox = open(Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flIndent);
        // Counts the requests made before the dialog opens.
        int calls = server.calls.size();
        inbox.findViewById(R.id.fabsearchApproval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the dialog requests the sender list; settling lets that request finish first.
        Host.settle(server);
        ((EditText) dialog.findViewById(R.id.txtFromDate)).setText("01/12/2026");
        dialog.findViewById(R.id.txtSearchBtn).performClick();
        Host.settle(server);
        assertEquals("Please select Subject", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The sender-list request is the latest and only new call, so the search sent nothing
        // without a subject.
        assertEquals("LoadSearchFieldSentBy", server.calls.get(server.calls.size() - 1).name);
        assertEquals(calls + 1, server.calls.size());
    }

    @Test
    public void pendingItemOpensIndentFormToApproveAndApprovedItemOpensForViewing() throws Exception {
        Approval_inbox inbox = open(Host.drawer(server, "jdoe", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flIndent);
        // A pending row opens a popup that includes a reject button.
        Host.tapRow(inbox, "Indent IND-7 for WO-100", 0);
        Dialog popup = inbox.popupDialog;
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.popupReject).getVisibility());
        popup.findViewById(R.id.popupApproval).performClick();
        // Approve sets viewCode "A" and passes WfoId, WoId, WoRecordId and ClassName to the form.
        assertEquals("A", GlobalVar.viewCode);
        Intent intent = Shadows.shadowOf(inbox).peekNextStartedActivity();
        assertEquals("9001", intent.getStringExtra("WfoId"));
        assertEquals("100", intent.getStringExtra("WoId"));
        assertEquals("7", intent.getStringExtra("WoRecordId"));
        assertEquals("Indent", intent.getStringExtra("ClassName"));
        Activity_declare_ident form = Host.next(inbox, Activity_declare_ident.class);
        // In this mode the form's save button reads APPROVE.
        assertEquals("APPROVE", Host.text(form, R.id.btnSave));
        // Settles the form's requests; the loop after this line then drains any activities the
        // form started.
        Host.settle(server);
        while (Shadows.shadowOf(form).getNextStartedActivity() != null) ;

        inbox.findViewById(R.id.rdbtnApproved).performClick();
        Host.shown(server);
        // The approved row IND-5 opens the same form directly, in INBOXVIEW mode with WfoId 9003.
        Host.tapRow(inbox, "Indent IND-5 for WO-99", 0);
        assertEquals("INBOXVIEW", GlobalVar.viewCode);
        intent = Shadows.shadowOf(inbox).peekNextStartedActivity();
        assertEquals(Activity_declare_ident.class.getName(), intent.getComponent().getClassName());
        assertEquals("9003", intent.getStringExtra("WfoId"));
    }

    @Test
    public void returnedItemWaitsForItsInitiatorAndModifyOpensAsRM() throws Exception {
        // Returns entry 9001 (act "R") with a remark, so it now waits for its initiator.
        Workflow.act(server.db, "9001", "R", "1", "Quantity too high");
        // receiver, the initiator here, sees the row with the status Initiator.
        Approval_inbox inbox = open(Host.drawer(server, "receiver", R.id.itemApprovalInbox, approval_inbox_type.class), R.id.flIndent);
        assertTrue(Host.screen(inbox).contains("txtactiontaken: Status:Initiator"));
        Host.tapRow(inbox, "Indent IND-7 for WO-100", 0);
        // Modify in the popup sets viewCode RM and opens the form for the same WfoId.
        inbox.popupDialog.findViewById(R.id.popupModify).performClick();
        assertEquals("RM", GlobalVar.viewCode);
        assertEquals("9001", Shadows.shadowOf(inbox).getNextStartedActivity().getStringExtra("WfoId"));
    }
}
