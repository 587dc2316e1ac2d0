/*
 * Drives the app under Robolectric against a stub server to check the ticket and walk-in screens
 * reached from a store visit. setUp logs in and checks in at ST1001, leaving the store-visit hub
 * in visit for each test. Each step counts an endpoint's earlier calls, clicks, waits for the new
 * request, then checks its fields and the stub's stored state. openWalkins takes the server,
 * activity and visit as arguments rather than reading the fields.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.CustomerWalkinFragment;
import com.ixdadex.triad.asmomron.fragment.ImagesViewFragment;
import com.ixdadex.triad.asmomron.fragment.StoreTicketFragment;
import com.ixdadex.triad.asmomron.fragment.StoreVisitFragment;
import com.ixdadex.triad.asmomron.fragment.StoreWalkinFragment;
import com.ixdadex.triad.asmomron.fragment.SupportPlainTicketEscalate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.State;
import stubserver.StubServer;

/** V6–V7: a store's tickets and a ticket's remarks; a store's walk-ins, editing one and entering a day's count. */
@RunWith(RobolectricTestRunner.class)
public class StoreTicketWalkinTest {

    /**
     * Stub backend; the assertions read its call log and its state().
     */
    private StubServer server;
    private MainActivity main;
    /**
     * Store-visit hub returned by checkInAtStore; both tests start their clicks from its view.
     */
    private Fragment visit;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.noFixYet();
        Harness.cameraPresent();
        Harness.locate(28.5680, 77.2436); // at Sharma Medicos (ST1001)
        main = Harness.loginToMain();
        Harness.framesOnTime();
        // false is the same third argument StoreVisitTest passes when it finds with_rso sent as
        // "no".
        visit = Harness.checkInAtStore(main, server, false, "ST1001");
    }

    /** Opens the store's walk-ins from the store-visit screen once they have arrived. */
    static ListView openWalkins(StubServer server, MainActivity main, Fragment visit, int rows) {
        // Earlier plan_walkin_data.php calls are counted so awaitCall returns the request this
        // click sends, not one already logged.
        int before = server.calls("plan_walkin_data.php").size();
        visit.getView().findViewById(R.id.store_walkin).performClick();
        // The walk-in list is fetched before its request is awaited; the view exists before the
        // rows arrive, and the returned list is reused after later updates.
        ListView list = Harness.screen(main, StoreWalkinFragment.class).getView().findViewById(R.id.listview);
        StubServer.Request r = Harness.awaitCall(server, "plan_walkin_data.php", before);
        assertEquals("ST1001", r.str("store_id"));
        // The rows reach the list on the UI thread, after the frame pending there.
        Harness.waitUntil(rows + " walk-in rows", () -> { Harness.settle(); return list.getAdapter().getCount() == rows; });
        return list;
    }

    @Test
    public void storeTicketGetsRemarksAndStatus() {
        // Same counting as in openWalkins, for the ticket list request.
        int before = server.calls("plan_ticket.php").size();
        visit.getView().findViewById(R.id.store_ticket).performClick();
        Fragment tickets = Harness.screen(main, StoreTicketFragment.class);
        StubServer.Request r = Harness.awaitCall(server, "plan_ticket.php", before);
        assertEquals("ST1001", r.str("store_id"));
        // The hub fragment kept from setUp is still a StoreVisitFragment after the ticket screen
        // opens over it.
        assertEquals(StoreVisitFragment.class, visit.getClass());
        ListView list = tickets.getView().findViewById(R.id.listview);
        // The stub holds one ticket for ST1001, so the wait is for exactly one row; settling
        // inside the loop lets the posted adapter update run.
        Harness.waitUntil("the store's ticket", () -> { Harness.settle(); return list.getAdapter().getCount() == 1; });
        assertEquals("Sharma Medicos ( ST1001 )", ((TextView) tickets.getView().findViewById(R.id.title)).getText().toString());

        Harness.clickRow(list, 0);
        View t = Harness.screen(main, SupportPlainTicketEscalate.class).getView();
        assertEquals("TK9001", ((TextView) t.findViewById(R.id.v_t_ticket_id)).getText().toString());
        assertEquals("Product Defect", ((TextView) t.findViewById(R.id.v_t_subject)).getText().toString());
        ((Spinner) t.findViewById(R.id.spinner)).setSelection(2);
        // Index 2 of the status spinner was set just above; settling lets that selection land
        // before remarks are typed, and the stored status afterwards reads "Pending".
        Harness.settle();
        Harness.type(t, R.id.ev_remarks, "Replacement cuffs dispatched");
        before = server.calls("plan_ticket_escalation.php").size();
        t.findViewById(R.id.button_escalate_ticket).performClick();
        r = Harness.awaitCall(server, "plan_ticket_escalation.php", before);
        assertEquals("TK9001", r.str("ticket_id"));
        // The snackbar text is matched exactly as the app shows it.
        Harness.snackbar(main, "Remaks added successfully");
        Harness.screen(main, StoreTicketFragment.class);
        // The stub's ticket record is read after the screen returns to the list, so it reflects
        // the escalation request.
        JsonObject ticket = State.find(server.state().tickets, "ticket_id", "TK9001");
        assertEquals("Pending", State.str(ticket, "status"));
        assertEquals("Replacement cuffs dispatched", State.str(ticket, "remarks"));

        // The ticket's photo is the attachment it was raised with.
        Harness.clickRow(Harness.screen(main, StoreTicketFragment.class).getView().findViewById(R.id.listview), 0);
        Harness.screen(main, SupportPlainTicketEscalate.class).getView().findViewById(R.id.attachment_tv).performClick();
        // The image viewer's image_url argument must equal the attachment value stored on the
        // ticket.
        assertEquals(State.str(ticket, "attachment"),
                Harness.screen(main, ImagesViewFragment.class).getArguments().getString("image_url"));
    }

    @Test
    public void walkinsAreEnteredForADayAndEdited() {
        // One walk-in row is seeded for the store before any entry is made.
        ListView list = openWalkins(server, main, visit, 1);

        // With the walk-in list showing, add_image opens the entry form.
        Harness.screen(main).getView().findViewById(R.id.add_image).performClick();
        View form = Harness.screen(main, CustomerWalkinFragment.class).getView();
        form.findViewById(R.id.tv_set_date_walkin).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting without moving the date keeps today, which the field shows as yyyy-MM-dd, the
        // same form LocalDate.toString gives.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the picker opens on today
        Harness.settle();
        String today = LocalDate.now().toString();
        assertEquals(today, ((TextView) form.findViewById(R.id.tv_set_date_walkin)).getText().toString());
        Harness.type(form, R.id.et_walkin, "9");
        // The request must carry the typed count "9" in its walkin field.
        int before = server.calls("walkin_form.php").size();
        form.findViewById(R.id.button_submit_walkin).performClick();
        StubServer.Request r = Harness.awaitCall(server, "walkin_form.php", before);
        assertEquals("9", r.str("walkin"));
        Harness.snackbar(main, "WalkIns submitted successfully");
        Harness.screen(main, StoreWalkinFragment.class);
        // The list grows from the one seeded row to 2 once the new day is reloaded.
        Harness.waitUntil("the day's walk-ins listed", () -> { Harness.settle(); return list.getAdapter().getCount() == 2; });

        // Editing a row's count with the on-screen keyboard (no key events): the field taken shows its save button.
        View row = Harness.row(list, 0);
        // Row 0 is the day just entered, so its date column shows today.
        assertEquals(today, ((TextView) row.findViewById(R.id.col1)).getText().toString());
        EditText count = row.findViewById(R.id.col2);
        // The field is focused before its text changes, so the change is seen on the row being
        // edited and col3, its save button, becomes visible.
        count.requestFocus();
        count.setText("11");
        assertEquals(View.VISIBLE, row.findViewById(R.id.col3).getVisibility());
        // The count is read back from the field, and the same text must appear in the request and
        // in the stored record.
        String typed = count.getText().toString();
        before = server.calls("edit_plan_walkin_data.php").size();
        row.findViewById(R.id.col3).performClick();
        r = Harness.awaitCall(server, "edit_plan_walkin_data.php", before);
        Harness.snackbar(main, "Walk-ins updated");
        // The walkin_id sent locates the stored record; its on_date being today shows the edit
        // reached the row entered above.
        JsonObject entered = State.find(server.state().walkins, "walkin_id", r.str("walkin_id"));
        assertNotNull(entered);
        assertEquals(today, State.str(entered, "on_date"));
        assertEquals(typed, r.str("walkin"));
        assertEquals(typed, State.str(entered, "walkin"));
    }
}
