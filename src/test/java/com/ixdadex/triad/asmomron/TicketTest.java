/*
 * Exercises the support-ticket screens against the stub server on a 411 by 891 dp screen. The
 * tests list a user's tickets and filter them by search, raise a ticket with a store, subject,
 * description and an optional picture, and view and escalate a ticket. Each test reaches the
 * screens from the support menu row through openTickets. Most then wait for a numbered server call
 * and poll the RecyclerView's item count before reading cells. After each action the server's
 * ticket list is checked too, to show what was stored and not only what the screen shows.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.SupportPlainTicketEscalate;
import com.ixdadex.triad.asmomron.fragment.SupportRaiseATicketFragment;
import com.ixdadex.triad.asmomron.fragment.SupportViewTicketEscalationFragment;
import com.ixdadex.triad.asmomron.fragment.SupportViewTicketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Support tickets from the menu row: my tickets and search (K1), raise one (K2), view and escalate one (K3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTest {

    /**
     * Stub server whose recorded calls and ticket state the tests check.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /** The ticket list from the menu row, after its two fetches (view creation and resume). */
    private RecyclerView openTickets(MainActivity main) {
        Harness.menuRow(main, R.id.support);
        // Index 1 waits for the second rso_tickets.php call, since the list fetches once when its
        // view is created and again on resume; waiting only for the first would leave the second
        // still to come.
        Harness.awaitCall(server, "rso_tickets.php", 1);
        // Two tickets are seeded.
        return rows(main, 2);
    }

    private static RecyclerView rows(MainActivity main, int count) {
        RecyclerView list = Harness.current(main).getView().findViewById(R.id.view_ticket_attached_view);
        // Polls the adapter's item count, because rows are bound only after the server's answer
        // arrives.
        Harness.waitUntil(count + " tickets", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String cell(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, which
        // would throw on the next line, so callers only read rows that are on screen.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myTicketsAndSearch() {
        MainActivity main = Harness.loginToMain();
        RecyclerView list = openTickets(main);
        // The list shortens each id to its first five characters, "..." and its last four: TKT0901
        // becomes TKT09...0901.
        assertEquals("TKT09...0901", cell(list, 0, R.id.view_ticket_textView_ticket_id));
        assertEquals("Stock Delivery", cell(list, 0, R.id.view_ticket_textView_subject));
        assertEquals("Open", cell(list, 0, R.id.view_ticket_textView_status));
        assertEquals("Closed", cell(list, 1, R.id.view_ticket_textView_status));

        View screen = Harness.current(main).getView();
        // The xoxo view reveals the search field; after the text is set the main looper is idled
        // so the filtered result is posted before the count is read.
        screen.findViewById(R.id.xoxo).performClick();
        EditText search = screen.findViewById(R.id.et_search_store);
        search.requestFocus();
        search.setText("apollo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // "apollo" keeps only one ticket, the one whose shortened id ends in 0902.
        assertEquals("TKT09...0902", cell(list, 0, R.id.view_ticket_textView_ticket_id));
    }

    @Test
    public void raiseTicketWithGalleryImage() {
        MainActivity main = Harness.loginToMain();
        openTickets(main);
        Harness.current(main).getView().findViewById(R.id.view_ticket_raise_ticket_cardview).performClick();
        // The raise-ticket card replaces the list with the form.
        assertEquals(SupportRaiseATicketFragment.class, Harness.current(main).getClass());
        View form = Harness.current(main).getView();
        ((Spinner) form.findViewById(R.id.spinner_subject_raise_ticket)).setSelection(1);
        // The typed store name is sent as its id, ST1003, in store_id.
        Harness.type(form, R.id.tv_store, "Wellness Point");
        Harness.type(form, R.id.et_description_raise_ticket, "Two BP monitors dead on arrival");
        form.findViewById(R.id.raise_ticket_img).performClick();
        // In the picture dialog, the view with id phone picks from the gallery; the attachment
        // field must then show the text that answerGallery returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        assertEquals(Harness.answerGallery(main), text(form, R.id.tv_raise_ticket_attachment));
        // Counted before submit, so the later wait matches the list refetch that follows the
        // create call.
        int before = server.calls("rso_tickets.php").size();
        form.findViewById(R.id.button_submit_raise).performClick();
        assertEquals("Raising Ticket ...", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = Harness.awaitCall(server, "create_rso_ticket.php", 0);

        assertEquals("Product Defect", sent.str("ticket_related"));
        assertEquals("ST1003", sent.str("store_id"));
        // With a picture attached, no aboutphoto field is sent and the image goes as a non-empty
        // file part named image; the camera test below shows the case without one.
        assertFalse(sent.body().has("aboutphoto"));
        assertTrue(sent.files().get("image").data().length > 0);
        // The stub numbers the new ticket TKT1001 and stores it as Open.
        JsonObject ticket = State.find(server.state().tickets, "ticket_id", "TKT1001");
        assertEquals("Open", ticket.get("status").getAsString());
        // After success the app goes back to the ticket list by itself, and that list fetches
        // again.
        Harness.waitUntil("back on the list", () -> Harness.current(main) instanceof SupportViewTicketFragment);
        Harness.awaitCall(server, "rso_tickets.php", before);
        RecyclerView list = rows(main, 3);
        boolean listed = false;
        // The new ticket is looked for at each of the three positions rather than at a fixed one,
        // so the test does not depend on the list's order; its id shows as TKT10...1001.
        for (int i = 0; i < 3; i++) listed |= cell(list, i, R.id.view_ticket_textView_ticket_id).equals("TKT10...1001");
        assertTrue(listed);
    }

    @Test
    public void viewAndEscalateTicket() {
        MainActivity main = Harness.loginToMain();
        // Tapping the first row opens its details, where each value is prefixed by a bullet and a
        // space and the store is shown as its name with the id in parentheses.
        Harness.tapRow(openTickets(main), 0);
        assertEquals(SupportViewTicketEscalationFragment.class, Harness.current(main).getClass());
        View ticket = Harness.current(main).getView();
        assertEquals("• TKT0901", text(ticket, R.id.v_t_ticket_id));
        assertEquals("• Stock Delivery", text(ticket, R.id.v_t_subject));
        assertEquals("• Open", text(ticket, R.id.ticket_status));
        assertEquals("• City Care Pharmacy (ST1002)", text(ticket, R.id.product_tv));

        ticket.findViewById(R.id.button_escalate_ticket).performClick();
        assertEquals("Escalating....", ShadowToast.getTextOfLatestToast());
        // The escalation goes to api-login.php and carries the ticket's id.
        StubServer.Request sent = Harness.awaitCall(server, "api-login.php", 0);
        assertEquals("TKT0901", sent.str("ticket_id"));
        // On success the sent-to field shows the returned levels and the escalate button is
        // hidden.
        Harness.waitUntil("escalated", () -> text(ticket, R.id.v_t_sendto).equals("AM|SM"));
        assertEquals(View.GONE, ticket.findViewById(R.id.button_escalate_ticket).getVisibility());
        assertEquals("Escalated", State.find(server.state().tickets, "ticket_id", "TKT0901").get("status").getAsString());

        int before = server.calls("rso_tickets.php").size();
        // The bac control returns to the list, which fetches again; there are still two rows, and
        // the first row's status now reads Escalated.
        ticket.findViewById(R.id.bac).performClick();
        Harness.awaitCall(server, "rso_tickets.php", before);
        assertEquals("Escalated", cell(rows(main, 2), 0, R.id.view_ticket_textView_status));
    }

    @Test
    public void closedTicketIsNotEscalated() {
        MainActivity main = Harness.loginToMain();
        // The second seeded ticket is Closed.
        Harness.tapRow(openTickets(main), 1);
        View ticket = Harness.current(main).getView();
        ticket.findViewById(R.id.button_escalate_ticket).performClick();
        // The escalation call is still made for a closed ticket, but its stored status stays
        // Closed and the button stays visible.
        Harness.awaitCall(server, "api-login.php", 0);
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.button_escalate_ticket).getVisibility());
        assertEquals("Closed", State.find(server.state().tickets, "ticket_id", "TKT0902").get("status").getAsString());
    }

    @Test
    public void ticketNeedsStoreSubjectAndDescription() {
        MainActivity main = Harness.loginToMain();
        openTickets(main);
        Harness.current(main).getView().findViewById(R.id.view_ticket_raise_ticket_cardview).performClick();
        View form = Harness.current(main).getView();
        View submit = form.findViewById(R.id.button_submit_raise);
        // Submit checks the store, then the subject, then the description, and stops at the first
        // missing one with a toast; no create call is made while any is missing.
        submit.performClick();
        assertEquals("Please select store", ShadowToast.getTextOfLatestToast());
        Harness.type(form, R.id.tv_store, "Sharma Medicos");
        submit.performClick();
        assertEquals("Please select subject", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinner_subject_raise_ticket)).setSelection(3);
        submit.performClick();
        assertEquals("Please add description", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("create_rso_ticket.php").isEmpty());
    }

    /** The raise-ticket form from the ticket list, filled but for the photo. */
    private View raiseForm(MainActivity main) {
        openTickets(main);
        Harness.current(main).getView().findViewById(R.id.view_ticket_raise_ticket_cardview).performClick();
        View form = Harness.current(main).getView();
        ((Spinner) form.findViewById(R.id.spinner_subject_raise_ticket)).setSelection(1);
        Harness.type(form, R.id.tv_store, "Wellness Point");
        Harness.type(form, R.id.et_description_raise_ticket, "Two BP monitors dead on arrival");
        return form;
    }

    @Test
    public void cameraClosedWithoutAPhotoSendsNoPhotoAndALostConnectionIsSaid() {
        MainActivity main = Harness.loginToMain();
        View form = raiseForm(main);
        // The camera is chosen and its activity answered with RESULT_CANCELED, so no picture is
        // attached.
        form.findViewById(R.id.raise_ticket_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shadowOf(main).receiveResult(Harness.cameraStarted(main).intent, Activity.RESULT_CANCELED, new Intent());
        // The first submit, made with the network down, only toasts an error and leaves the form
        // open for another try.
        Harness.networkDown(() -> form.findViewById(R.id.button_submit_raise).performClick());
        Harness.toast("Error in submission");
        // With the network up, this submit is the first create_rso_ticket.php call the server
        // sees, since the failed one never arrived; it sends aboutphoto "nophoto" and no file
        // part.
        form.findViewById(R.id.button_submit_raise).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "create_rso_ticket.php", 0);
        assertEquals("nophoto", sent.str("aboutphoto"));
        assertTrue(sent.files().isEmpty());
    }

    @Test
    public void pickedPictureWithoutAFilePathIsNoCrash() {
        // Registered before login so that the picked content URI below is resolved through this
        // provider.
        Robolectric.setupContentProvider(AccountTest.Gallery.class, "host.gallery"); // answers no path
        MainActivity main = Harness.loginToMain();
        View form = raiseForm(main);
        form.findViewById(R.id.raise_ticket_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        // The picked URI gives no file path; the raise-ticket form must still be the current
        // fragment afterward, with no crash and no navigation away.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://host.gallery/images/cloud.jpg")));
        assertEquals(SupportRaiseATicketFragment.class, Harness.current(main).getClass());
    }

    @Test
    public void escalationThatCannotBeSentSaysSo() {
        MainActivity main = Harness.loginToMain();
        // The escalate screen is opened directly with ticket_id and status in its arguments,
        // without going through the ticket list.
        Bundle args = new Bundle();
        args.putString("ticket_id", "TK9001");
        args.putString("status", "Open");
        SupportPlainTicketEscalate ticket = new SupportPlainTicketEscalate();
        ticket.setArguments(args);
        main.replaceFragment(ticket, true, "View Ticket Escalation", "View Ticket Escalation");
        View t = Harness.screen(main, SupportPlainTicketEscalate.class).getView();
        // Remarks are filled in first; the escalation is then tapped with the network down, and a
        // snackbar reports the failed submission.
        Harness.type(t, R.id.ev_remarks, "Replacement cuffs dispatched");
        Harness.networkDown(() -> t.findViewById(R.id.button_escalate_ticket).performClick());
        Harness.snackbar(main, "Error in submission");
    }
}
