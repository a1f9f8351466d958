/*
 * Shows the whole round trip in main. It writes a settings file with an in-memory Derby URL, opens
 * a session on the same URL, creates the tables and builds DataLogicDK from those settings before
 * calling init. It then sends a three-line ticket, raises the menu's units, adds a note and
 * bipper, and sends the update. Finally it prints each order row by row, finishing each row and
 * asking the order to finish, and prints how many orders remain. The static helpers are the
 * builders the test uses too.
 */
package com.telvozo.example;

import com.telvozo.dao.DataLogicDK;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Date;

/**
 * A caller's part: the settings file, the kitchen tables and a session; then a till's order is
 * sent to the kitchen, changed, shown on the board and finished row by row.
 */
public class KitchenExample {

    public static void main(String[] args) throws Exception {
        // Written under target, and Files.writeString does not create missing folders, so target
        // must exist when main runs.
        File settings = new File("target/telvozo.properties");
        String url = "jdbc:derby:memory:kitchen;create=true";
        // The same URL goes to the settings file and the Session, so both reach one in-memory
        // database, which lasts only while the JVM runs.
        Files.writeString(settings.toPath(), "db.URL=" + url + "\n");
        Session session = new Session(url, "APP", "");
        createTables(session);
        // Built from the settings before init gives it the session; every call that follows runs
        // on that session.
        DataLogicDK kitchen = new DataLogicDK(new AppConfig(settings));
        kitchen.init(session);

        TicketInfo ticket = new TicketInfo();
        ticket.setId("T-1");
        ticket.setType("Sur place");
        ticket.setNumTable(4);
        ticket.setCouverts(2);
        ticket.setTotal(31.5);
        ticket.setDate(new Date());
        TicketLineInfo menu = line(3, 3, "Menu burger", 2);
        ProductTicket fries = product(10, "Frites");
        menu.getListProducts().add(fries);
        menu.setItemSupplement(fries, "Ketchup");
        ticket.getLines().add(line(1, 1, "Soupe", 1));
        ticket.getLines().add(separator(2, 2));
        ticket.getLines().add(menu);
        kitchen.addOrderKitchen(ticket);

        // Goes from 2 to 3 units after sending, so only the update brings the third unit to the
        // kitchen.
        menu.setMultiply(3);
        menu.setNote("Sans oignon");
        ticket.setBipper(7);
        kitchen.updateOrderKitchen(ticket);

        for (TicketKitchen order : kitchen.loadTicketsKitchen()) {
            System.out.println("Order " + order.getId() + ", table " + order.getNumTable() + ", bipper " + order.getBipper());
            for (LineKitchen row : order.getLines()) {
                System.out.println("  " + row.getProduct() + " [" + row.getAfterSeparator() + "] " + row.getStatus()
                        + " " + row.getNote());
                for (ItemLine item : row.getItems()) {
                    System.out.println("    " + item.getProduct() + " " + item.getSupplements());
                }
                // Each row is finished and then preparefinishOrder is called with that row's id;
                // the test expects the order to leave the board once its last row is finished, so
                // the final count is 0.
                kitchen.finishLine(row.getId());
                kitchen.preparefinishOrder(row.getId());
            }
        }
        System.out.println("Orders on the board once every row is finished: " + kitchen.loadTicketsKitchen().size());
    }

    /**
     * A dish line of a ticket.
     */
    public static TicketLineInfo line(int id, int numLine, String product, double units) {
        TicketLineInfo line = new TicketLineInfo();
        line.setID(id);
        line.setNumLine(numLine);
        line.setProductName(product);
        line.setMultiply(units);
        return line;
    }

    /**
     * A separator line: the lines after it are to take away later.
     */
    public static TicketLineInfo separator(int id, int numLine) {
        // A separator has no product name and 0 units; only next and nextRetourn mark it.
        TicketLineInfo line = line(id, numLine, null, 0);
        line.setNext(true);
        line.setNextRetourn("Emporter plus tard");
        return line;
    }

    /**
     * One unit of a product, such as an item of a menu.
     */
    public static ProductTicket product(int id, String name) {
        ProductTicket product = new ProductTicket();
        product.setId(id);
        product.setNameProduct(name);
        // Starts at one unit; the test raises it to 2 before updateItemsLine.
        product.setNumberProduct(1);
        return product;
    }

    /**
     * Creates the kitchen tables from the library's kitchen.sql.
     */
    public static void createTables(Session session) throws Exception {
        // The name has no leading slash, so kitchen.sql is looked up in DataLogicDK's package; a
        // missing resource leaves in null, and readAllBytes then throws NullPointerException.
        try (InputStream in = DataLogicDK.class.getResourceAsStream("kitchen.sql");
                Statement st = session.getConnection().createStatement()) {
            // Splits on every semicolon, so a semicolon inside a statement or string would cut it
            // in two; blank pieces, such as the one after the final semicolon, are skipped.
            for (String ddl : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!ddl.isBlank()) {
                    st.executeUpdate(ddl);
                }
            }
        }
    }
}
