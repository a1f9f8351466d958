/*
 * Runs DataLogicDK against a fresh in-memory Derby database for each test. setUp names a new
 * database from a static counter, creates the kitchen tables through KitchenExample, writes a
 * settings file holding that URL and inits the data logic on the same session. Each test sends
 * tickets built with KitchenExample's line, product and separator helpers, then reads them back
 * through loadTicketsKitchen, loadLines and loadItems, or with direct SQL. describe turns rows
 * into sorted strings, so the expected lists do not depend on row order.
 */
package com.telvozo.dao;

import static com.telvozo.example.KitchenExample.line;
import static com.telvozo.example.KitchenExample.product;
import static com.telvozo.example.KitchenExample.separator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvozo.data.loader.Session;
import com.telvozo.example.KitchenExample;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataLogicDKTest {

    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test; each test
     * gets its own database (dk0, dk1, and so on) and sees no rows from another.
     */
    private static int databases;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String url;
    private Session session;
    private DataLogicDK dk;

    @Before
    public void setUp() throws Exception {
        // create=true makes Derby create the in-memory database on first connect; the same URL
        // goes into the settings file, so dk's configuration and the session point at one
        // database.
        url = "jdbc:derby:memory:dk" + databases++ + ";create=true";
        session = new Session(url, "APP", "");
        KitchenExample.createTables(session);
        dk = new DataLogicDK(new AppConfig(settings("db.URL=" + url)));
        // Hands over the session that dk's calls in every test run on.
        dk.init(session);
    }

    @Test
    public void readsTheSettingsFileInTheHomeFolder() throws Exception {
        String home = System.getProperty("user.home");
        // With user.home on the empty temporary folder there is no telvozo.properties to read; the
        // test expects the instance still to work on the session given to init. The finally
        // restores the property because it is shared across the whole JVM.
        System.setProperty("user.home", folder.getRoot().getPath());
        try {
            DataLogicDK fromHome = new DataLogicDK();
            fromHome.init(session);
            assertTrue(fromHome.loadTicketsKitchen().isEmpty());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test(expected = SQLException.class)
    public void settingsWithoutUrlFail() throws Exception {
        // A settings file without db.URL is expected to make the constructor throw SQLException.
        new DataLogicDK(new AppConfig(settings("db.user=APP")));
    }

    @Test
    public void sendsOneRowPerUnitTaggedBySeparator() throws Exception {
        // ID 3, line number 3 and two units; the expected rows show two identical Menu rows with
        // units 1.0, one per unit.
        TicketLineInfo menu = line(3, 3, "Menu", 2);
        ProductTicket fries = product(10, "Frites");
        menu.getListProducts().add(fries);
        menu.setItemSupplement(fries, "Ketchup");
        menu.setItemIngredients(fries, "Sel");
        TicketInfo ticket = ticket("T1", line(1, 1, "Soupe", 1), separator(2, 2), menu);
        ticket.setTotal(12.345);
        dk.addOrderKitchen(ticket);
        // pstmt is a field of dk visible from this package; addOrderKitchen is expected to leave
        // it closed.
        assertTrue(dk.pstmt.isClosed());

        TicketKitchen order = dk.loadTicketsKitchen().get(0);
        // A new order is expected to have status pending and to carry the ticket's id.
        assertEquals("pending T1", order.getStatus() + " " + order.getIdTicket());
        assertEquals(12.35, order.getTotal(), 0);
        assertEquals(Arrays.asList("1 Soupe 1.0 null Not Separated 2 null",
                "3 Menu 1.0 null Emporter plus tard 2 null [Frites 1.0 Ketchup Sel]",
                "3 Menu 1.0 null Emporter plus tard 2 null [Frites 1.0 Ketchup Sel]"), describe(order.getLines()));
    }

    @Test
    public void updateKeepsTheSentOrderInStep() throws Exception {
        TicketLineInfo salad = line(2, 2, "Salade", 2);
        TicketLineInfo menu = line(4, 4, "Menu", 1);
        ProductTicket fries = product(10, "Frites");
        menu.getListProducts().add(fries);
        TicketInfo ticket = ticket("T1", line(1, 1, "Soupe", 1), salad, separator(3, 3), menu);
        dk.addOrderKitchen(ticket);

        // The ticket becomes Salade, separator, Menu, Café, and reversing gives Café, Menu,
        // separator, Salade.
        ticket.getLines().remove(0);
        ticket.getLines().add(line(5, 5, "Café", 1));
        // After reversing, Salade sits after the separator in the list yet is expected to stay Not
        // Separated, and Café sits before it yet gets the separator's text. Separation therefore
        // follows numLine (2 and 5 against the separator's 3), not list position.
        Collections.reverse(ticket.getLines());
        salad.setMultiply(1);
        // Expected below: Menu going from 1 to 3 units adds two rows marked Modifié beside the
        // first, which keeps a null status. The note reaches all three Menu rows, but Mayo reaches
        // only the two new ones. Salade going from 2 to 1 keeps both its rows.
        menu.setMultiply(3);
        menu.setNote("Sans sel");
        menu.setItemSupplement(fries, "Mayo");
        ticket.setType("Emporter");
        ticket.setNumTable(9);
        ticket.setBipper(4);
        ticket.setCouverts(3);
        dk.updateOrderKitchen(ticket);
        // An update for a ticket id that was never sent is expected to add nothing, so the board
        // still holds one order.
        dk.updateOrderKitchen(ticket("never sent", line(6, 1, "Thé", 1)));

        List<TicketKitchen> board = dk.loadTicketsKitchen();
        assertEquals(1, board.size());
        TicketKitchen order = board.get(0);
        assertEquals("Emporter 9 4 3", order.getTypeOrder() + " " + order.getNumTable() + " " + order.getBipper()
                + " " + order.getCouverts());
        // Soupe, removed from the ticket, stays as a row marked Annulé; Café arrives as a new row
        // marked Modifié; linesSize becomes 3, counting Salade, Menu and Café.
        assertEquals(Arrays.asList("1 Soupe 1.0 Annulé Not Separated 3 null",
                "2 Salade 1.0 null Not Separated 3 null",
                "2 Salade 1.0 null Not Separated 3 null",
                "4 Menu 1.0 Modifié Emporter plus tard 3 Sans sel [Frites 1.0 Mayo null]",
                "4 Menu 1.0 Modifié Emporter plus tard 3 Sans sel [Frites 1.0 Mayo null]",
                "4 Menu 1.0 null Emporter plus tard 3 Sans sel [Frites 1.0 null null]",
                "5 Café 1.0 Modifié Emporter plus tard 3 null"), describe(order.getLines()));
    }

    @Test
    public void updatesTicketAndLineCalledAlone() throws Exception {
        TicketLineInfo soup = line(1, 1, "Soupe", 1);
        TicketInfo ticket = ticket("T1", soup);
        dk.addOrderKitchen(ticket);
        ticket.setNumTable(7);
        soup.setNote("Chaude");
        // Each call is expected to store its change on its own, without updateOrderKitchen.
        dk.updateTicketKitchen(ticket);
        dk.updateLineKitchen(soup);

        TicketKitchen order = dk.loadTicketsKitchen().get(0);
        assertEquals(7, order.getNumTable());
        assertEquals("Chaude", order.getLines().get(0).getNote());
    }

    @Test
    public void boardListsOpenOrdersOldestFirstWithRowsInLineOrder() throws Exception {
        TicketLineInfo menu = line(2, 2, "Menu", 1);
        menu.getListProducts().add(product(10, "Frites"));
        dk.addOrderKitchen(ticket("A", menu, line(1, 1, "Soupe", 1)));
        dk.addOrderKitchen(ticket("B", line(3, 1, "Café", 1)));
        // Backdates B's CREATED, so the board, oldest first, must put B before A although B was
        // sent later.
        try (PreparedStatement ps = session.getConnection().prepareStatement(
                "UPDATE TICKETS_KITCHEN SET CREATED = ? WHERE ID_TICKET = ?")) {
            ps.setTimestamp(1, java.sql.Timestamp.valueOf("2020-01-01 12:00:00"));
            ps.setString(2, "B");
            ps.executeUpdate();
        }

        List<TicketKitchen> board = dk.loadTicketsKitchen();
        assertEquals("B A", board.get(0).getIdTicket() + " " + board.get(1).getIdTicket());
        List<LineKitchen> rows = dk.loadLines(board.get(1).getId());
        assertEquals("Soupe Menu", rows.get(0).getProduct() + " " + rows.get(1).getProduct());
        assertEquals("Frites", dk.loadItems(rows.get(1).getId()).get(0).getProduct());
        // loadTicketsKitchen is expected to fill each order's rows exactly as loadLines and
        // loadItems return them.
        assertEquals(describe(rows), describe(board.get(1).getLines()));
    }

    @Test
    public void orderFinishesOnceEveryRowIsFinished() throws Exception {
        TicketInfo ticket = ticket("T1", line(1, 1, "Soupe", 1), line(2, 2, "Salade", 1));
        dk.addOrderKitchen(ticket);
        // After this update the order holds two rows, Soupe and a cancelled Salade, and stays on
        // the board until both are finished.
        ticket.getLines().remove(1);
        dk.updateOrderKitchen(ticket);
        List<LineKitchen> rows = dk.loadTicketsKitchen().get(0).getLines();

        dk.finishLine(rows.get(0).getId());
        dk.preparefinishOrder(rows.get(0).getId());
        assertEquals(1, dk.loadTicketsKitchen().size());
        dk.finishLine(rows.get(1).getId());
        dk.preparefinishOrder(rows.get(1).getId());
        assertTrue(dk.loadTicketsKitchen().isEmpty());
        // status gives STATUS and FINISHED together: "finished" with flag 1.
        assertEquals("finished 1", status(rows.get(0).getTicket()));

        dk.addOrderKitchen(ticket("T2", line(3, 1, "Café", 1)));
        int id = dk.loadTicketsKitchen().get(0).getId();
        // finishOrder is expected to finish an order directly, without finishing its rows first.
        dk.finishOrder(id);
        assertEquals("finished 1", status(id));
    }

    @Test
    public void cancelTakesTheOrderOffTheBoard() throws Exception {
        dk.addOrderKitchen(ticket("T1", line(1, 1, "Soupe", 1)));
        int id = dk.loadTicketsKitchen().get(0).getId();
        dk.cancelOrder(id);
        assertTrue(dk.loadTicketsKitchen().isEmpty());
        // Cancelling sets status canceled and leaves FINISHED at 0, yet the order still leaves the
        // board.
        assertEquals("canceled 0", status(id));
    }

    @Test
    public void updateItemsLineRewritesEveryItemOfTheProduct() throws Exception {
        TicketLineInfo first = line(1, 1, "Menu", 1);
        ProductTicket fries = product(10, "Frites");
        first.getListProducts().add(fries);
        first.getListProducts().add(product(11, "Soda"));
        TicketLineInfo second = line(2, 1, "Menu", 1);
        second.getListProducts().add(fries);
        dk.addOrderKitchen(ticket("T1", first));
        dk.addOrderKitchen(ticket("T2", second));

        // fries is the same ProductTicket in both tickets, so updateItemsLine is expected to
        // rewrite the Frites item of both orders (2 units, Mayo, Sel) while Soda keeps its values.
        fries.setNumberProduct(2);
        second.setItemSupplement(fries, "Mayo");
        second.setItemIngredients(fries, "Sel");
        dk.updateItemsLine(fries, second);

        List<LineKitchen> rows = new ArrayList<>();
        for (TicketKitchen order : dk.loadTicketsKitchen()) {
            rows.addAll(order.getLines());
        }
        assertEquals(Arrays.asList("1 Menu 1.0 null Not Separated 1 null [Frites 2.0 Mayo Sel]",
                "1 Menu 1.0 null Not Separated 1 null [Frites 2.0 Mayo Sel] [Soda 1.0 null null]"), describe(rows));
    }

    @Test
    public void instanceFromUrlSendsAnOrder() throws Exception {
        // Takes the connection details directly instead of a settings file; the order is read back
        // through dk, and Soupe with 2 units gives two rows.
        DataLogicDK fromUrl = new DataLogicDK(url, "APP", "");
        fromUrl.init(session);
        fromUrl.addOrderKitchen(ticket("T1", line(1, 1, "Soupe", 2)));
        assertEquals(2, dk.loadTicketsKitchen().get(0).getLines().size());
    }

    private File settings(String text) throws Exception {
        File file = new File(folder.getRoot(), "telvozo.properties");
        // Every call uses the same name, so each write replaces the earlier file.
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static TicketInfo ticket(String id, TicketLineInfo... lines) {
        TicketInfo ticket = new TicketInfo();
        ticket.setId(id);
        ticket.setDate(new Date());
        ticket.getLines().addAll(Arrays.asList(lines));
        return ticket;
    }

    /** Each row as text, with its items, sorted. */
    private static List<String> describe(List<LineKitchen> rows) {
        List<String> texts = new ArrayList<>();
        for (LineKitchen row : rows) {
            String text = row.getNumLine() + " " + row.getProduct() + " " + row.getUnits() + " " + row.getStatus()
                    + " " + row.getAfterSeparator() + " " + row.getLinesSize() + " " + row.getNote();
            for (ItemLine item : row.getItems()) {
                text += " [" + item.getProduct() + " " + item.getUnits() + " " + item.getSupplements() + " "
                        + item.getIngredients() + "]";
            }
            texts.add(text);
        }
        // Sorting makes the comparison independent of the order in which orders and rows come
        // back; items keep their order within each string.
        Collections.sort(texts);
        return texts;
    }

    private String status(int order) throws SQLException {
        try (PreparedStatement ps = session.getConnection().prepareStatement(
                "SELECT STATUS, FINISHED FROM TICKETS_KITCHEN WHERE ID = ?")) {
            ps.setInt(1, order);
            try (ResultSet rs = ps.executeQuery()) {
                // The result of next is not checked, so an id with no row makes getString throw
                // SQLException.
                rs.next();
                return rs.getString(1) + " " + rs.getInt(2);
            }
        }
    }
}
