/*
 * Drives the work-order, HTLT and tools-and-plants indent screens end to end under Robolectric,
 * against a StandIn server that each test starts fresh and stops afterwards. A test logs in and
 * reaches a list through the drawer, the approval inbox or a direct activity build, then taps a
 * row to open a declare form, fills it and saves. Each test then checks two things: the requests
 * the server recorded, read through server.last by path segment or body field, and the rows
 * server.db now holds. The helpers keep a fixed order: the category is typed before the item
 * picker opens, and the quantity field holds focus before Add is pressed. The result popup is
 * confirmed before the next screen is taken. Static item lists on the activities and
 * GlobalVar.viewCode are read directly as state shared with the app.
 */
package com.torsarel.mms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsarel.mms.activity.Activity_Tools_Plants_Indent;
import com.torsarel.mms.activity.Activity_decalre_htlt_Indent;
import com.torsarel.mms.activity.Activity_declare_ident;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Data_Tools_Indent;
import com.torsarel.mms.activity.Data_ident;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.general.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Store.str;

@RunWith(RobolectricTestRunner.class)
public class IndentsTest {

    /**
     * Fresh for each test, so records saved or status changes made in one test do not carry into
     * the next.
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

    /** Logs in and opens the indent lists through the drawer's Indent item. */
    private Data_ident indentList(String user) throws Exception {
        // Logs the user in and taps the drawer's Indent item, then returns the list once it is
        // built.
        return Host.drawer(server, user, R.id.itemIdent, Data_ident.class);
    }

    /** The shown row of a list whose text view holds the text. */
    private View row(Activity activity, int listId, int textId, String text) {
        // Finds a row by its exact text, so "WO-10" would not match a row showing "WO-102".
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The layout manager only creates views for positions on screen, so each position is
            // scrolled into view first. The main looper is then idled so that layout runs before
            // findViewByPosition is asked for the row.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        // The failure message carries a dump of the whole screen, so a missing row can be
        // diagnosed from the test output alone.
        throw new AssertionError("no row " + text + " in\n" + Host.screen(activity));
    }

    /** Taps the action of the row and builds the screen it starts. */
    private <T extends Activity> T openRow(Activity list, int textId, String text, Class<T> type) throws Exception {
        // Tapping the row's Action view makes the list start the form. Host.next builds that
        // started activity, and Host.shown waits for the server work its creation starts.
        row(list, R.id.Recycler_view, textId, text).findViewById(R.id.Action).performClick();
        T form = Host.next(list, type);
        Host.shown(server);
        return form;
    }

    /**
     * Sends a full tap as a raw DOWN then UP pair 40 ms apart at the view's origin. This reaches
     * listeners that react to touch events rather than to performClick.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling lets any dialog or post queued by the touch handler run before the caller looks
        // for it.
        ShadowLooper.idleMainLooper();
    }

    private static long pickers() {
        // Counts only the dialogs that contain the item code-name list, so other popups such as
        // alerts do not change the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.listitemcodename) != null).count();
    }

    /** Picks the entry with this text in the item picker popup that is showing. */
    private static void pickItem(String text) {
        // Uses the most recent dialog, so this must follow the touch that opened the picker with
        // no other dialog shown in between.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listitemcodename);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared whole in the adapter's "code~name" form. For example,
            // "TRF-25~Transformer 25 kVA" matches only that exact string.
            if (list.getAdapter().getItem(i).equals(text)) {
                // A null view is enough here because the app's listener is driven by the position
                // passed in.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the picker");
    }

    /** Chooses a category, picks an item from its list and adds it with the quantity. */
    private void addItem(Activity form, String category, String item, String quantity) throws Exception {
        // The category must be set first because the picker's contents depend on it. Typing
        // "Group" or "Items" changes which list the next tap loads.
        Host.type(form, R.id.autoCategoryWO, category);
        // Takes the count before the tap so that the assertion below proves the tap opened exactly
        // one new picker, not zero or two.
        long pickers = pickers();
        touch(form.findViewById(R.id.Auto_ItemCode_name));
        // Waits for the server call that fills the picker before its entries are read.
        Host.shown(server);
        assertEquals("one tap opens one picker", pickers + 1, pickers());
        pickItem(item);
        Host.type(form, R.id.txtItemQuantity, quantity);
        View quantityField = form.findViewById(R.id.txtItemQuantity);
        // The view's own focus and the shadow activity's current focus are both set, so the Add
        // handler finds the quantity field as focused whichever of the two it reads.
        quantityField.requestFocus();
        Shadows.shadowOf(form).setCurrentFocus(quantityField);
        form.findViewById(R.id.btnAdditems).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs the user in and opens a new tools-and-plants indent from its list, with the first store chosen. */
    private ActivityController<Activity_Tools_Plants_Indent> newToolsIndent(String user) throws Exception {
        // Every account the tests use shares this password.
        Host.login(server, user, "Secret@1");
        Data_Tools_Indent list = Robolectric.buildActivity(Data_Tools_Indent.class).setup().get();
        Host.shown(server);
        list.findViewById(R.id.btnNew).performClick();
        // The intent is captured instead of using Host.next so that its target class can be
        // asserted. It is then passed whole to buildActivity, keeping any extras the list put on
        // it.
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_Tools_Plants_Indent.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity_Tools_Plants_Indent> screen = Robolectric.buildActivity(Activity_Tools_Plants_Indent.class, intent).setup();
        Host.shown(server);
        // The store field starts empty. The first entry is chosen here so that later item pickers
        // have a store to query.
        pickFirstStore(screen.get());
        return screen;
    }

    /**
     * Sets the first adapter entry's text straight into the field without opening the dropdown.
     * The adapter must already hold at least one store, or getItem(0) throws.
     */
    private static void pickFirstStore(Activity form) {
        AutoCompleteTextView store = form.findViewById(R.id.txtIndentStore);
        store.setText(store.getAdapter().getItem(0).toString());
    }

    /** Presses OK on the result popup that is showing and returns its message. */
    private static String confirm() {
        // Must be called while the result popup is the latest dialog. It reads the message before
        // pressing OK because the OK handler may close the form.
        Dialog popup = ShadowDialog.getLatestDialog();
        String message = ((TextView) popup.findViewById(R.id.txt_description)).getText().toString();
        popup.findViewById(R.id.btn_ok).performClick();
        return message;
    }

    /** Opens the item list of a form, taps the quantity control of the first row and enters a new quantity. */
    private static void editFirstItem(Activity form, int control, String quantity) {
        // This opens the dialog that lists the form's items.
        form.findViewById(R.id.mAlertDialogue).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // A RecyclerView inside a dialog gets no size under Robolectric, so an 800 by 1600 layout
        // is forced here. Without it, getChildAt(0) would find no bound rows.
        items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 800, 1600);
        // The control id differs by form: imgEditIndent on the HTLT indent and ItemIssuedQuantity
        // on the tools indent. Either one opens the quantity prompt.
        items.getChildAt(0).findViewById(control).performClick();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txt_quantity)).setText(quantity);
        ((android.support.v7.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the prompt's positive button writes the quantity back to the first item, and
        // idling lets that update run.
        ShadowLooper.idleMainLooper();
    }

    private JsonObject indent(String number) {
        // Looks up the stored indent by its number, so it sees what a save or an approval wrote.
        return server.db.find("indents", "IndentNo", number);
    }

    private JsonObject entryOf(String table, JsonObject record) {
        // Inbox entries point at their record through RecordId. Only entries of the given table
        // are scanned, and the method returns null when none carries the record's IndentId.
        for (JsonObject e : server.db.where("inbox", "Table", table)) {
            if (str(e, "RecordId").equals(str(record, "IndentId"))) return e;
        }
        return null;
    }

    /**
     * Covers the work-order list, its search filter, opening a row in Create mode, and the View
     * tab that opens saved indents read-only.
     */
    @Test
    public void indentListsFilterByWorkOrderAndOpenRowsInTheirMode() throws Exception {
        Data_ident list = indentList("jdoe");
        // Segments 2 to 4 of the list request carry the user, the office and the list type, so
        // "OFF1" and "Indent" show which list was asked for.
        assertEquals("1/OFF1/Indent", String.join("/", server.last("getIndentView").segs.subList(2, 5)));
        assertEquals("Tentative", ((TextView) row(list, R.id.Recycler_view, R.id.txtIdentWoNumber, "WO-102")
                .findViewById(R.id.txtIdentWoType)).getText().toString());
        // The Indent list must hold only work-order rows. HTLT rows, named "HT-", belong to the
        // HTLTIndent list.
        for (app.data.model.Item i : Data_ident.allIndents) assertFalse(i.getItemName().startsWith("HT-"));
        assertEquals("SentForApproval", ((TextView) row(list, R.id.Recycler_view, R.id.txtIdentWoNumber, "WO-100")
                .findViewById(R.id.Action)).getText().toString());

        ((SearchView) list.findViewById(R.id.Searchview)).setQuery("103", false);
        assertEquals(1, Data_ident.filteredIndents.size());
        Activity_declare_ident form = openRow(list, R.id.txtIdentWoNumber, "WO-103", Activity_declare_ident.class);
        assertEquals("Create", GlobalVar.viewCode);
        assertEquals("WO-103", Host.text(form, R.id.txtWoNumber));
        assertEquals("20/02/2024", Host.text(form, R.id.txtWoDate));
        assertEquals("Central Store", Host.text(form, R.id.Auto_StoreOffice));
        assertEquals(2, Activity_declare_ident.indentItems.size());
        // The Add control is hidden once the form is opened for this work order.
        assertEquals(View.GONE, form.findViewById(R.id.btnAdditems).getVisibility());

        // The View tab fetches saved indents for user 101. It shows IND-8 but not IND-7.
        list.findViewById(R.id.rdbtnView).performClick();
        Host.shown(server);
        assertEquals("101", server.last("FetchIndentForView").seg(2));
        String screen = Host.screen(list);
        assertTrue(screen, screen.contains("txtIdentNumber: IND-8"));
        assertFalse(screen.contains("IND-7"));
        Activity_declare_ident view = openRow(list, R.id.txtIdentNumber, "IND-8", Activity_declare_ident.class);
        assertEquals("View", GlobalVar.viewCode);
        // Opening a saved indent asks the server for it by its id, here "8" in the fourth segment.
        assertEquals("8", server.last("CreateIndent").seg(4));
        assertEquals("IND-8", Host.text(view, R.id.txtIdentNumber));
        assertEquals("02/03/2024", Host.text(view, R.id.txtIdentDate));
        // A view-mode form has no Save button.
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
    }

    /**
     * Builds a new indent for the tentative WO-102 from one item and one group, shows that a
     * repeated item code is refused, and checks the saved record and its inbox entry.
     */
    @Test
    public void declareIndentForTentativeWorkOrderWithPickedItemsAndSave() throws Exception {
        Data_ident list = indentList("jdoe");
        Activity_declare_ident form = openRow(list, R.id.txtIdentWoNumber, "WO-102", Activity_declare_ident.class);
        addItem(form, "Items", "TRF-25~Transformer 25 kVA", "2");
        addItem(form, "Group", "GRP-CBL~Cables group", "1");
        // The item picker request carries the work-order date, "20240205", and the store name.
        // Both were inherited from the opened row.
        assertEquals("20240205/2/Central Store", String.join("/", server.last("getItemGroupCodeName").segs.subList(2, 5)));
        // TRF-25 is already on the indent, so this third add is refused even with a new quantity.
        // The list stays at two entries.
        addItem(form, "Items", "TRF-25~Transformer 25 kVA", "3");
        assertTrue(Host.screen(form).contains("Item is Already Exist"));
        assertEquals(2, Activity_declare_ident.indentItems.size());

        Host.type(form, R.id.txtIdentNumber, "IND-102");
        Host.type(form, R.id.txtIdentDate, "10/03/2024");
        Host.type(form, R.id.txtIdentDescription, "Materials for substation works");
        form.findViewById(R.id.btnSave).performClick();
        // Waits for the save to reach the server before the result popup exists to be confirmed.
        Host.waitFor(() -> server.last("SaveUpdate") != null);
        Host.shown(server);
        assertEquals("Indent Details created successfully", confirm());
        Data_ident back = Host.next(form, Data_ident.class);
        Host.shown(server);

        JsonObject saved = indent("IND-102");
        assertEquals("102", str(saved, "WOId"));
        assertEquals("101", str(saved, "UserId"));
        // The date typed as dd/MM/yyyy is stored as yyyy/MM/dd: "10/03/2024" becomes "2024/03/10".
        assertEquals("2024/03/10", str(saved, "IndentDate"));
        // Items keep the order they were added in. Index 0 is the transformer added with quantity
        // 2, and index 1 is the cable group.
        assertEquals("2", str(saved.getAsJsonArray("lstIndentItems").get(0).getAsJsonObject(), "GroupOrItemRequestedQuantity"));
        assertEquals("GRP-CBL", str(saved.getAsJsonArray("lstIndentItems").get(1).getAsJsonObject(), "GroupOrItemCode"));
        // Saving also files an inbox entry for the indent with the subject "Indent".
        assertEquals("Indent", str(entryOf("indents", saved), "Subject"));
        assertEquals("SentForApproval", ((TextView) row(back, R.id.Recycler_view, R.id.txtIdentWoNumber, "WO-102")
                .findViewById(R.id.Action)).getText().toString());
    }

    /**
     * Checks that a number already in use is refused both when the field loses focus and when the
     * form is saved. It also checks that an indent date before the work-order date is cleared.
     */
    @Test
    public void existingIndentNumberIsRefusedOnLeavingTheFieldAndOnSave() throws Exception {
        Data_ident list = indentList("jdoe");
        Activity_declare_ident form = openRow(list, R.id.txtIdentWoNumber, "WO-103", Activity_declare_ident.class);
        EditText number = form.findViewById(R.id.txtIdentNumber);
        number.requestFocus();
        number.setText("ind-7");
        // Moving focus away from the number field is what triggers the existence check.
        form.findViewById(R.id.txtIdentDescription).requestFocus();
        Host.waitFor(() -> server.last("CheckIndeNoExists") != null);
        Host.shown(server);
        // The number is sent as typed, "ind-7", and the server still finds IND-7.
        assertEquals("ind-7", server.last("CheckIndeNoExists").seg(2));
        assertTrue(Host.dialog().contains("Indent Number Already Exist"));
        assertEquals("", number.getText().toString());

        Host.type(form, R.id.txtIdentDate, "01/01/2024");
        // WO-103 is dated 20/02/2024, so 01/01/2024 is refused and the field emptied. 21/02/2024
        // is then accepted.
        assertEquals("", Host.text(form, R.id.txtIdentDate));
        assertTrue(Host.screen(form).contains("Indent Date must be greater than or equal to Work order date"));

        Host.type(form, R.id.txtIdentDate, "21/02/2024");
        Host.type(form, R.id.txtIdentDescription, "Yard materials");
        // With the number typed last, no focus change fires a check, so the duplicate is caught
        // only by the save.
        Host.type(form, R.id.txtIdentNumber, "IND-5"); // typed last, so the field keeps the focus
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdate") != null);
        Host.shown(server);
        assertTrue(Host.dialog().contains("IndentNo already exist"));
        assertEquals("", number.getText().toString());
        // The refused save left the existing IND-5 as it was, still tied to work order 99.
        assertEquals("99", str(indent("IND-5"), "WOId"));
        // A refused save starts no next screen.
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
    }

    /**
     * Approves an indent from the inbox with a comment, then checks that the work-order list shows
     * the row as viewable.
     */
    @Test
    public void indentFromInboxIsApprovedWithCommentAndListShowsIt() throws Exception {
        Activity_declare_ident form = Host.fromInbox(server, "jdoe", R.id.flIndent, "Indent IND-7 for WO-100", R.id.popupApproval,
                Activity_declare_ident.class);
        // The form loads the indent by its workflow id 9001, taken from the inbox entry.
        assertEquals("9001", server.last("fetchIndentXMLTableValues").seg(2));
        assertEquals("IND-7", Host.text(form, R.id.txtIdentNumber));
        assertEquals("15/01/2024", Host.text(form, R.id.txtIdentDate));
        assertEquals("EE", Host.text(form, R.id.txtIssuedBy));
        Host.type(form, R.id.txtComment, "Quantities checked");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        Host.shown(server);
        // The approval request names its form, which separates work-order indents from the HTLT
        // and tools forms.
        assertEquals("Indent", server.last("ApproveRejectAction").str("strFormName"));
        assertEquals("Approved Successfully", confirm());
        Host.next(form, Approval_inbox.class);
        assertEquals("Approved", str(indent("IND-7"), "Status"));

        // The list is built directly with the WOTYPE extra that selects the work-order indent
        // list.
        Data_ident list = Robolectric.buildActivity(Data_ident.class, new Intent().putExtra("WOTYPE", "Indent")).setup().get();
        Host.shown(server);
        assertEquals("View", ((TextView) row(list, R.id.Recycler_view, R.id.txtIdentWoNumber, "WO-100")
                .findViewById(R.id.Action)).getText().toString());
    }

    /**
     * Checks that a reject needs a comment, and that the initiator can then modify the returned
     * indent and send it back.
     */
    @Test
    public void rejectNeedsCommentAndInitiatorModifiesReturnedIndent() throws Exception {
        Activity_declare_ident form = Host.fromInbox(server, "jdoe", R.id.flIndent, "Indent IND-7 for WO-100", R.id.popupReject,
                Activity_declare_ident.class);
        assertEquals("REJECT", Host.text(form, R.id.btnSave));
        form.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Host.screen(form).contains("Please Enter the Comments"));
        // No request goes out while the comment is empty.
        assertNull(server.last("ApproveRejectAction"));
        Host.type(form, R.id.txtComment, "Quantity too high");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        Host.shown(server);
        assertEquals("Rejected Successfully", confirm());
        Host.next(form, Approval_inbox.class);
        assertEquals("Rejected", str(indent("IND-7"), "Status"));

        // The returned indent reaches the user "receiver", who opens it in RM mode from the inbox.
        Activity_declare_ident modify = Host.fromInbox(server, "receiver", R.id.flIndent, "Indent IND-7 for WO-100", R.id.popupModify,
                Activity_declare_ident.class);
        assertEquals("RM", GlobalVar.viewCode);
        // In RM mode the description cannot be edited. Only the comment is typed here.
        assertFalse(modify.findViewById(R.id.txtIdentDescription).isEnabled());
        Host.type(modify, R.id.txtComment, "Reduced");
        modify.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdate") != null);
        Host.shown(server);
        StandIn.Call save = server.last("SaveUpdate");
        // The save carries the RM status, the work order, the modifying user 105 and the workflow
        // id, so the server can reopen the same workflow.
        assertEquals("RM", save.str("IndentstrStatus"));
        assertEquals("100", save.str("WOId"));
        assertEquals("105", save.str("UserId"));
        assertEquals("9001", save.str("StrWO_WFO_ID"));
        confirm();
        Host.next(modify, Approval_inbox.class);
        JsonObject entry = server.db.find("inbox", "WfoId", "9001");
        // After the modify the inbox entry is Pending again, back with role 1.
        assertEquals("Pending", str(entry, "strStatus"));
        assertEquals("1", str(entry, "Role"));
    }

    /**
     * Declares an HTLT indent from the HTLT list with an edited item quantity, then approves
     * another HTLT indent from its own inbox tile.
     */
    @Test
    public void htltIndentDeclaredFromHtltListWithEditedQuantityAndApprovedFromInbox() throws Exception {
        Host.login(server, "jdoe", "Secret@1");
        Data_ident list = Robolectric.buildActivity(Data_ident.class, new Intent().putExtra("WOTYPE", "HTLTIndent")).setup().get();
        Host.shown(server);
        // The WOTYPE extra becomes the list type segment of the request. The list then holds no
        // "WO-" rows.
        assertEquals("HTLTIndent", server.last("getIndentView").seg(4));
        for (app.data.model.Item i : Data_ident.allIndents) assertFalse(i.getItemName().startsWith("WO-"));
        Activity_decalre_htlt_Indent form = openRow(list, R.id.txtIdentWoNumber, "HT-200", Activity_decalre_htlt_Indent.class);
        assertEquals("HT-200", Host.text(form, R.id.txtWoNumber));
        assertEquals(2, Activity_decalre_htlt_Indent.indentItems.size());
        // Sets the first item's quantity to 25, which the save stores as its issued quantity.
        editFirstItem(form, R.id.imgEditIndent, "25");
        Host.type(form, R.id.txtIdentNumber, "HTI-200");
        Host.type(form, R.id.txtIdentDate, "05/03/2024");
        Host.type(form, R.id.txtIdentDescription, "Insulators for HT feeder");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateIndentHTLT") != null);
        Host.shown(server);
        confirm();
        // After the save the form returns to the list with the same HTLTIndent extra, so the same
        // list reopens.
        assertEquals("HTLTIndent", Host.next(form, Data_ident.class).getIntent().getStringExtra("WOTYPE"));

        JsonObject saved = indent("HTI-200");
        assertEquals("2024/03/05", str(saved, "IndentDate"));
        assertEquals("25", str(saved.getAsJsonArray("lstIndentItems").get(0).getAsJsonObject(), "GroupOrItemIssuedQuantity"));
        JsonObject entry = entryOf("indents", saved);
        // The HTLT entry is filed with its own BO_id and subject, separate from work-order
        // indents.
        assertEquals("83", str(entry, "BO_id"));
        assertEquals("HTLTIndent", str(entry, "Subject"));

        // This is a different record, HTI-9, reached through the HTLT inbox tile.
        Activity_decalre_htlt_Indent approve = Host.fromInbox(server, "jdoe", R.id.flHtltIndent, "HTLT indent HTI-9 for LT-201",
                R.id.popupApproval, Activity_decalre_htlt_Indent.class);
        assertEquals("HTI-9", Host.text(approve, R.id.txtIdentNumber));
        Host.type(approve, R.id.txtComment, "Fine");
        approve.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        Host.shown(server);
        assertEquals("HTLTIndent", server.last("ApproveRejectAction").str("strFormName"));
        confirm();
        Host.next(approve, Approval_inbox.class);
        assertEquals("Approved", str(indent("HTI-9"), "Status"));
    }

    /**
     * Modifies an HTLT indent from the inbox and checks that the change is saved and the record
     * approved.
     */
    @Test
    public void htltModifyFromInboxSavesChangesAndApproves() throws Exception {
        Activity_decalre_htlt_Indent form = Host.fromInbox(server, "jdoe", R.id.flHtltIndent, "HTLT indent HTI-9 for LT-201",
                R.id.popupModify, Activity_decalre_htlt_Indent.class);
        assertEquals("M", GlobalVar.viewCode);
        Host.type(form, R.id.txtIdentDescription, "Cable for LT shifting, second lot");
        Host.type(form, R.id.txtComment, "Description corrected");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdateIndentHTLT") != null);
        Host.shown(server);
        StandIn.Call save = server.last("SaveUpdateIndentHTLT");
        assertEquals("M", save.str("IndentstrStatus"));
        assertEquals("201", save.str("WOId"));
        // The date was not typed, so the save sends the stored date back in yyyy/MM/dd form.
        assertEquals("2024/03/08", save.str("IndentDate"));
        confirm();
        Host.next(form, Approval_inbox.class);
        JsonObject record = indent("HTI-9");
        assertEquals("Cable for LT shifting, second lot", str(record, "IndentDescription"));
        assertEquals("Approved", str(record, "Status"));
    }

    /**
     * Lists tools-and-plants indents, starts a new one, adds a group and an item, saves it, and
     * checks that it appears on a fresh list.
     */
    @Test
    public void toolsAndPlantsIndentListedAndDeclaredNew() throws Exception {
        Host.login(server, "jdoe", "Secret@1");
        Data_Tools_Indent list = Robolectric.buildActivity(Data_Tools_Indent.class).setup().get();
        Host.shown(server);
        assertEquals("101", server.last("FetchPNTIndentDetails").seg(2));
        assertEquals("Sent For Approval", ((TextView) row(list, R.id.Recycler_view, R.id.txtToolsIdentNumber, "PNT-31")
                .findViewById(R.id.Action)).getText().toString());

        list.findViewById(R.id.btnNew).performClick();
        // The New button sets viewCode to "N" before the form starts.
        assertEquals("N", GlobalVar.viewCode);
        Activity_Tools_Plants_Indent form = Host.next(list, Activity_Tools_Plants_Indent.class);
        Host.shown(server);
        // The store dropdown is loaded for the user's office, OFF1, and offers two stores.
        assertEquals("OFF1", server.last("getStoresDRopDown").seg(2));
        AutoCompleteTextView store = form.findViewById(R.id.txtIndentStore);
        assertEquals(2, store.getAdapter().getCount());
        pickFirstStore(form);
        addItem(form, "Group", "GRP-CBL~Cables group", "1");
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        // No date is typed, so the picker request carries today's date in yyyyMMdd form, computed
        // here the same way.
        assertEquals(today + "/2/Central Store", String.join("/", server.last("getItemGroupCodeName").segs.subList(2, 5)));
        addItem(form, "Items", "CBL-01~Copper cable 16 sq mm", "12");
        Host.type(form, R.id.txtIndentNumber, "PNT-40");
        Host.type(form, R.id.txtIndentDesc, "Cable for tool room");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdatePNT") != null);
        Host.shown(server);
        StandIn.Call save = server.last("SaveUpdatePNT");
        // The save's form name and store office code follow from the logged-in user and the chosen
        // store.
        assertEquals("PNTIndents(so)", save.str("strFormName"));
        assertEquals("SOFF1", save.str("storeOfficecode"));
        confirm();
        Host.next(form, Approval_inbox.class);

        JsonObject saved = server.db.find("pntindents", "IndentNo", "PNT-40");
        assertEquals("Central Store", str(saved, "StoreName"));
        // The quantity typed as "12" is stored as "12.0", on the second entry because the group
        // was added first.
        assertEquals("12.0", str(saved.getAsJsonArray("lstPNTItems").get(1).getAsJsonObject(), "GroupOrItemIssuedQuantity"));
        assertEquals("77", str(entryOf("pntindents", saved), "BO_id"));
        // A freshly built list shows the new indent, so the saved row is read back from the
        // server.
        Data_Tools_Indent again = Robolectric.buildActivity(Data_Tools_Indent.class).setup().get();
        Host.shown(server);
        assertTrue(Host.screen(again).contains("txtToolsIdentNumber: PNT-40"));
    }

    /**
     * Covers the division user's path: an empty save is refused, and a number differing only in
     * case from PNT-31 is refused by the server.
     */
    @Test
    public void toolsIndentSaveGoesThroughForDivisionOfficeAndRepeatedNumberIsRefused() throws Exception {
        Activity_Tools_Plants_Indent form = newToolsIndent("divuser").get();
        form.findViewById(R.id.btnSave).performClick();
        // This message is shown on screen before any request goes out.
        assertTrue(Host.screen(form).contains("Please Provide Quantity Atleast For One Item"));
        addItem(form, "Items", "DRL-1~Drilling machine", "1");
        Host.type(form, R.id.txtIndentNumber, "pnt-31");
        Host.type(form, R.id.txtIndentDesc, "Drill for division");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdatePNT") != null);
        Host.shown(server);
        // A division user's save is sent under the PNTIndents(Div) form name.
        assertEquals("PNTIndents(Div)", server.last("SaveUpdatePNT").str("strFormName"));
        assertTrue(Host.dialog().contains("IndentNo already exist"));
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
        // After the refusal the form stays open and Save is enabled again, so the user can retry.
        assertTrue(form.findViewById(R.id.btnSave).isEnabled());
    }

    /**
     * Checks that recreating the form while its date picker is open leaves no picker fragment
     * behind, and that a division head's save uses the head form name.
     */
    @Test
    public void toolsIndentOfADivisionHeadIsSavedUnderTheHeadFormAfterARecreateWithTheDatePickerOpen() throws Exception {
        ActivityController<Activity_Tools_Plants_Indent> screen = newToolsIndent("divhead");
        long t = SystemClock.uptimeMillis();
        // An UP event alone is enough to open the date picker on this field.
        screen.get().findViewById(R.id.txtToolplantIdentDate).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        Activity_Tools_Plants_Indent form = screen.recreate().get();
        Host.shown(server);
        // After recreate no fragment is registered under "datePicker".
        assertNull(form.getSupportFragmentManager().findFragmentByTag("datePicker"));
        // The recreated form starts with no store chosen, so the first store is picked again.
        pickFirstStore(form);
        addItem(form, "Items", "DRL-1~Drilling machine", "1");
        Host.type(form, R.id.txtIndentNumber, "PNT-41");
        Host.type(form, R.id.txtIndentDesc, "Drill for the division head");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdatePNT") != null);
        assertEquals("PNTIndents(Head)", server.last("SaveUpdatePNT").str("strFormName"));
    }

    /**
     * Rejects a tools indent from the inbox with a comment, then the initiator modifies its first
     * quantity. The checks cover the save request, the record and the inbox entry.
     */
    @Test
    public void toolsIndentRejectedWithCommentThenInitiatorModifiesQuantity() throws Exception {
        Activity_Tools_Plants_Indent reject = Host.fromInbox(server, "jdoe", R.id.flPnTIndent, "Tools and plants indent PNT-31",
                R.id.popupReject, Activity_Tools_Plants_Indent.class);
        // The form loads the indent by workflow id 9031, taken from the inbox entry.
        assertEquals("9031", server.last("fetchXMLTableValuesPnT").seg(2));
        assertEquals("PNT-31", Host.text(reject, R.id.txtIndentNumber));
        assertEquals("01/02/2024", Host.text(reject, R.id.txtToolplantIdentDate));
        reject.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Host.screen(reject).contains("Please Enter the Comments"));
        assertNull(server.last("ApproveRejectAction"));
        Host.type(reject, R.id.txtComment, "Two are too many");
        reject.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("ApproveRejectAction") != null);
        Host.shown(server);
        // This reject is sent under the PNTIndents(so) form name.
        assertEquals("PNTIndents(so)", server.last("ApproveRejectAction").str("strFormName"));
        confirm();
        Host.next(reject, Approval_inbox.class);
        JsonObject record = server.db.find("pntindents", "IndentId", "31");
        assertEquals("Rejected", str(record, "Status"));

        Activity_Tools_Plants_Indent form = Host.fromInbox(server, "jdoe", R.id.flPnTIndent, "Tools and plants indent PNT-31",
                R.id.popupModify, Activity_Tools_Plants_Indent.class);
        assertEquals("RM", GlobalVar.viewCode);
        // On this form the issued-quantity control is what opens the prompt. It is set to 1.
        editFirstItem(form, R.id.ItemIssuedQuantity, "1");
        Host.type(form, R.id.txtComment, "One is enough");
        form.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> server.last("SaveUpdatePNT") != null);
        Host.shown(server);
        StandIn.Call save = server.last("SaveUpdatePNT");
        assertEquals("RM", save.str("PNTIndentstrStatus"));
        // The save carries the RM status, the workflow id 9031 and the user 101 back to the
        // server.
        assertEquals("9031", save.str("WfO_ID"));
        assertEquals("101", save.str("UserId"));
        confirm();
        Host.next(form, Approval_inbox.class);
        assertEquals("Pending", str(record, "Status"));
        // The quantity entered as issued is what the record now holds as the requested quantity.
        assertEquals("1", str(record.getAsJsonArray("lstPNTItems").get(0).getAsJsonObject(), "GroupOrItemRequestedQuantity"));
        assertEquals("Pending", str(server.db.find("inbox", "WfoId", "9031"), "strStatus"));
    }
}
