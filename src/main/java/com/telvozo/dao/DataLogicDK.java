/*
 * Copies point-of-sale tickets into kitchen tables and tracks their preparation. addOrderKitchen
 * and updateOrderKitchen take a TicketInfo, write a TICKETS_KITCHEN header, add one LINES_KITCHEN
 * row per unit of each line, and store each line's products in ITEMS_LINE. The loaders read
 * unfinished orders back with their lines and items, and the finish and cancel methods change
 * flags and statuses. Inserts that need generated keys use the JDBC connection con, while every
 * other query and update goes through the Session passed to init, so init must run before those
 * methods.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataLogicDK extends BeanFactoryDataSingle {

    /**
     * Session used by every PreparedSentence query and update; it is set only by init.
     */
    protected Session s;
    /**
     * Holds the statement of the insert in progress; addOrder and addLineKitchen each reassign it
     * and close it before returning.
     */
    protected PreparedStatement pstmt;
    /**
     * JDBC connection used only for the two inserts that read back generated keys.
     */
    protected Connection con;

    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Besides serving sales data, a non-null value is what makes init build the SELECT prefixes
     * below.
     */
    private DataLogicSales m_dlSales = null;

    /**
     * SELECT column lists without a FROM clause, built in init and completed by each query method.
     */
    private String requestTicketKitchen;
    private String requestLineKitchen;

    /**
     * Reads the connection settings from the properties file supplied by FilerUtils, then connects
     * and creates the sales helper.
     */
    public DataLogicDK() throws SQLException {
        AppConfig config = new AppConfig(m_FilerUtils.getFileProperties());

        initializer(config);
        m_dlSales = new DataLogicSales();
    }

    /**
     * A null config leaves both con and m_dlSales null, so later inserts and init's SELECT setup
     * have nothing to work with.
     */
    public DataLogicDK(AppConfig config) throws SQLException {
        if (config != null) {
            initializer(config);
            m_dlSales = new DataLogicSales();
        }
    }

    /**
     * Opens only the connection; m_dlSales stays null, so init stores the session but leaves the
     * SELECT prefixes unset.
     */
    public DataLogicDK(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
        con = DriverManager.getConnection(db_url, db_user, db_password);
    }

    private void initializer(AppConfig config) throws SQLException {
        config.load();

        // The database URL comes from the db.URL property once the configuration has been loaded.
        String db_url = config.getProperty("db.URL");
        initConnection(db_url, "APP", "DB_PASSWORD_PLACEHOLDER");
    }

    /**
     * Initialize the session and BDD
     *
     * @param s
     */
    @Override
    public void init(Session s) {
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
            // Both prefixes end with a space so that callers can append their "FROM ..." text
            // directly; ID_LINE is passed through AppLocal.SQLFunction with -1 as its second
            // argument.
            requestLineKitchen = "SELECT ID, TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, FINISHED, SUPPLEMENTS, INGREDIENTS, " + AppLocal.SQLFunction + "(ID_LINE, -1) as ID_LINE, STATUS , PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR ";

            requestTicketKitchen = "SELECT ID, TOTAL, TYPE_ORDER, CREATED, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, FINISHED, DATE_ORDER, STATUS, ID_TICKET ";
        }
    }

    /**
     * Get ticket kitchen by ID from source
     *
     * @param id
     * @return
     * @throws BasicException
     */
    private TicketKitchen getTicketByIdSource(String id) throws BasicException {
        // Matches on ID_TICKET, the source ticket's string id, not on the kitchen table's integer
        // ID.
        return (TicketKitchen) new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN "
                + " WHERE ID_TICKET = ?", SerializerWriteString.INSTANCE, TicketKitchen.getSerializerRead())
                .find(id);
    }

    /**
     * Update the ticket and the lines of the ticket on kitchen side
     *
     * @param ticket
     * @throws SQLException
     * @throws BasicException
     */
    public void updateOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {
        // If the ticket was never sent to the kitchen, the lookup finds nothing and the whole
        // update is skipped.
        TicketKitchen oldTicket = getTicketByIdSource(ticket.getId());

        if (oldTicket != null) {

            int idTicket = oldTicket.getId();
            List<LineKitchen> oldLines = loadLines(idTicket);

            // Any kitchen line whose source line id no longer appears on the ticket is marked
            // "Annulé"; its row is kept, not deleted.
            for (LineKitchen oldLine : oldLines) {
                boolean found = false;
                for (TicketLineInfo line : ticket.getLines()) {
                    if (oldLine.getId_line_source() == line.getID()) { // original line
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    changeStatusLine(oldLine.getId(), "Annulé");
                }

            }

            // The header is refreshed before lines are processed; it is matched by source ticket
            // id, like the lookup above.
            updateTicketKitchen(ticket);
            String afterSeparator = "Not Separated";
            int count = countLines(ticket);
            // Sorts the ticket's own line list in place by line number, so the separator is met in
            // display order and the caller's list ends up sorted too.
            Collections.sort(ticket.getLines(), new Comparator<TicketLineInfo>() {
                @Override
                public int compare(TicketLineInfo l1, TicketLineInfo l2) {
                    return l1.getNumLine() - l2.getNumLine();
                }
            });
            for (int j = 0; j < ticket.getLines().size(); j++) {
                TicketLineInfo line = ticket.getLines().get(j);
                // Only a separator whose return text contains "Emporter plus tard" switches the
                // label; every later line is inserted with that AFTER_SEPARATOR value.
                if (line.isNext() && line.getNextRetourn().contains("Emporter plus tard")) {
                    afterSeparator = "Emporter plus tard";
                } else if (getLineBySource(line.getID()) == null) {
                    for (int i = 0; i < line.getMultiply(); i++) {
                        addLineKitchen(line, idTicket, true, count, afterSeparator);
                    }
                } else {
                    double unit;
                    // Adds only the missing units. For example, multiply 3 with 1 existing row
                    // gives unit 2 and two inserts; multiply 1 with 3 existing rows gives -2,
                    // which inserts nothing and removes nothing.
                    unit = line.getMultiply() - getLinesBySource(line.getID()).size();
                    // Refreshes note, supplements and ingredients on every kitchen row already
                    // linked to this source line.
                    updateLineKitchen(line);
                    if (unit > 0) {
                        for (int i = 0; i < unit; i++) {
                            addLineKitchen(line, idTicket, true, count, afterSeparator);
                        }
                    }
                }
            }

        }

    }

    /**
     * Add a ticket into the kitchen database
     *
     * @param ticket
     * @throws SQLException
     * @throws BasicException
     */
    public void addOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {

        // Header first: its generated ID becomes the TICKET value of every line row, and it is -1
        // if no key came back.
        int idTicket = addOrder(ticket);
        String afterSeparator = "Not Separated";
        // LINES_SIZE for each row is the number of non-separator lines. For example, five lines,
        // one of them a separator, give 4.
        int count = countLines(ticket);
        for (int j = 0; j < ticket.getLines().size(); j++) {
            // Unlike the update path, any separator line switches the label here, whatever its
            // return text. For lines [A x2, separator, B], A gets two rows "Not Separated" and B
            // one row "Emporter plus tard".
            if (ticket.getLines().get(j).isNext()) {
                afterSeparator = "Emporter plus tard";
            } else {
                for (int i = 0; i < ticket.getLines().get(j).getMultiply(); i++) {
                    System.out.println("ticket.getLines().get(j) " + ticket.getLines().get(j).getProductName()
                            + " " + afterSeparator);
                    addLineKitchen(ticket.getLines().get(j), idTicket, false, count, afterSeparator);
                }
            }
        }

    }

    /**
     * Counts ticket lines that are not separators; units are ignored, so a line with multiply 3
     * counts once.
     */
    private int countLines(TicketInfo ticket) {
        int count = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Add a ticket into the kitchen database
     *
     * @param ticket
     * @return
     * @throws SQLException
     */
    private int addOrder(TicketInfo ticket) throws SQLException {
        final String SQL = "INSERT INTO TICKETS_KITCHEN (TOTAL, TYPE_ORDER, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, DATE_ORDER, STATUS, ID_TICKET)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        // The total is rounded with NumericUtils before storing; new orders always start with
        // status "pending".
        pstmt.setDouble(1, NumericUtils.round(ticket.getTotal()));
        pstmt.setString(2, ticket.getType());
        pstmt.setString(3, ticket.getCaisse());
        pstmt.setInt(4, ticket.getNumero_order());
        pstmt.setInt(5, ticket.getNumTable());
        pstmt.setInt(6, ticket.getBipper());
        pstmt.setInt(7, ticket.getCouverts());
        pstmt.setTimestamp(8, new Timestamp(ticket.getDate().getTime()));
        pstmt.setString(9, "pending");
        pstmt.setString(10, ticket.getId());

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        // Stays -1 if the driver returns no generated key.
        int idResult = -1;
        if (rs.next()) {
            idResult = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        return idResult;
    }

    /**
     * Add a new line to the database
     *
     * @param line
     * @param idTicket
     * @param updated
     * @param size
     * @throws BasicException
     * @throws SQLException
     */
    private void addLineKitchen(TicketLineInfo line, int idTicket, boolean updated, int size, String afterSeparator) throws BasicException, SQLException {
        // Inserts one row that stands for a single unit of the line, reads back its ID, then
        // stores the line's products under that ID.
        final String SQL = "INSERT INTO LINES_KITCHEN (TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_LINE, PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?)";

        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, idTicket);
        pstmt.setString(2, line.getProductName());
        // UNITS is always 1.0 because quantity is expressed by the number of rows, not by this
        // column.
        pstmt.setDouble(3, 1.0);
        pstmt.setString(4, line.getNote());
        pstmt.setString(5, line.getSizeProduct());
        pstmt.setString(6, line.getSupplement());
        pstmt.setString(7, line.getIngredients());
        // ID_LINE keeps the source line id; getLineBySource, getLinesBySource and
        // updateLineKitchen match on it.
        pstmt.setInt(8, line.getID());
        pstmt.setBoolean(9, line.isPaid());
        System.out.println("   line.isPaid() " + line.isPaid());

        pstmt.setInt(10, line.getNumLine());
        pstmt.setInt(11, size);
        pstmt.setString(12, afterSeparator);

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idResult = -1;
        if (rs.next()) {
            idResult = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        // The "Modifié" status is written by a second statement through the session after the JDBC
        // insert, and only on the update path.
        if (updated) {
            changeStatusLine(idResult, "Modifié");
        }
        // Each product is linked to the new row's ID, which is -1 if no key was returned.
        for (ProductTicket product : line.getListProducts()) {
            addLineItem(product, line, idResult);
        }
    }

    /**
     * Load the list of products of a line
     *
     * @param line
     * @return
     * @throws BasicException
     */
    public List<ItemLine> loadItems(int line) throws BasicException {

        // Returns the item rows stored under one kitchen line ID, with ID_PRODUCT passed through
        // AppLocal.SQLFunction with -1 as its second argument.
        return new PreparedSentence(s, "SELECT ID, LINE, PRODUCT, UNITS, SIZE_PRODUCT,"
                + " SUPPLEMENTS, INGREDIENTS, " + AppLocal.SQLFunction + "(ID_PRODUCT, -1) as ID_PRODUCT"
                + " FROM ITEMS_LINE "
                + " WHERE LINE = ? ", SerializerWriteInteger.INSTANCE,
                ItemLine.getSerializerRead()).list(line);
    }

    /**
     * Several rows can share one ID_LINE when a line had more than one unit; updateOrderKitchen
     * uses this only to test whether any row exists.
     */
    private LineKitchen getLineBySource(int idLine) throws BasicException {
        return (LineKitchen) new PreparedSentence(s, requestLineKitchen
                + "FROM LINES_KITCHEN "
                + " WHERE ID_LINE = ? ", SerializerWriteInteger.INSTANCE,
                LineKitchen.getSerializerRead())
                .find(idLine);
    }

    /**
     * Returns every per-unit row for a source line; the list size is the count of units already
     * sent.
     */
    private List<LineKitchen> getLinesBySource(int idLine) throws BasicException {
        return new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN "
                + " WHERE ID_LINE = ? ", SerializerWriteInteger.INSTANCE,
                LineKitchen.getSerializerRead()).list(idLine);
    }

    /**
     * Looks up by the kitchen row's own ID, unlike the two source-based lookups above.
     */
    private LineKitchen getLineById(int idLine) throws BasicException {
        return (LineKitchen) new PreparedSentence(s, requestLineKitchen
                + "FROM LINES_KITCHEN "
                + " WHERE ID = ? ", SerializerWriteInteger.INSTANCE,
                LineKitchen.getSerializerRead())
                .find(idLine);
    }

    /**
     * Load the lines of a ticket
     *
     * @param ticket
     * @return
     * @throws BasicException
     */
    public List<LineKitchen> loadLines(int ticket) throws BasicException {
        // Lines come back in NUMLINE order, and each is filled with its items by one extra query
        // per line.
        List<LineKitchen> lines = (new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN "
                + " WHERE TICKET = ? order by NUMLINE ", SerializerWriteInteger.INSTANCE,
                LineKitchen.getSerializerRead()).list(ticket));
        for (LineKitchen line : lines) {
            line.setItems(loadItems(line.getId()));
        }
        return lines;
    }

    /**
     * Load tickets on kitchen side
     *
     * @return
     * @throws BasicException
     */
    public List<TicketKitchen> loadTicketsKitchen() throws BasicException {
        // Only unfinished orders not marked 'canceled' are returned, oldest CREATED first, each
        // with its lines and items loaded.
        List<TicketKitchen> tickets = (new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN "
                + " WHERE FINISHED = 0 AND STATUS <> 'canceled' ORDER BY CREATED ", null,
                TicketKitchen.getSerializerRead()).list());
        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }

        return tickets;
    }

    /**
     * Update the line on kitchen side
     *
     * @param id
     * @throws BasicException
     */
    public void finishLine(final int id) throws BasicException {
        // Takes the kitchen line ID; the order itself is closed only through preparefinishOrder.
        new PreparedSentence(s, "UPDATE LINES_KITCHEN "
                + "SET FINISHED = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    /**
     * Cancel an order in kitchen
     *
     * @param id
     * @throws BasicException
     */
    public void cancelOrder(final int id) throws BasicException {
        // Takes the kitchen ticket ID; the 'canceled' status hides the order from
        // loadTicketsKitchen.
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN "
                + "SET STATUS = 'canceled' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }

        });
    }

    /**
     * Set the order is finished
     *
     * @param id
     * @throws BasicException
     */
    public void finishOrder(final int id) throws BasicException {
        // Sets both the flag and the status; the FINISHED flag alone is enough to drop the order
        // from loadTicketsKitchen.
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN "
                + "SET FINISHED = 1, STATUS = 'finished' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }

        });
    }

    /**
     * Add a list of product
     *
     * @param product
     * @param line
     * @param idLine
     * @throws BasicException
     */
    private void addLineItem(final ProductTicket product, final TicketLineInfo line, int idLine) throws BasicException {
        // SIZE_PRODUCT is always written as null; supplements and ingredients are taken from the
        // parent line for this product.
        new PreparedSentence(s,
                "INSERT INTO ITEMS_LINE(LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_PRODUCT)"
                + " VALUES(?,?,?,?,?,?,?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idLine);
                setString(2, product.getNameProduct());
                setDouble(3, product.getNumberProduct());
                setString(4, null);
                setString(5, line.getItemSupplement(product));
                setString(6, line.getItemIngredients(product));
                setInt(7, product.getId());
            }
        });
    }

    /**
     * Update the ticket side kitchen
     *
     * @param ticket
     * @throws BasicException
     */
    public void updateTicketKitchen(final TicketInfo ticket) throws BasicException {
        // Changes only order type, table, bipper and covers; total, order number and status keep
        // the values written at insert.
        new PreparedSentence(s,
                "UPDATE TICKETS_KITCHEN SET TYPE_ORDER = ?, NUM_TABLE = ?, BIPPER = ?, COUVERTS = ? WHERE ID_TICKET = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getType());
                setInt(2, ticket.getNumTable());
                setInt(3, ticket.getBipper());
                setInt(4, ticket.getCouverts());
                setString(5, ticket.getId());
            }
        });
    }

    /**
     * Update the line side kitchen
     *
     * @param line
     * @throws BasicException
     */
    public void updateLineKitchen(final TicketLineInfo line) throws BasicException {
        // Matches every row with this source line id, so all per-unit copies receive the same
        // note, supplements and ingredients, and UNITS is reset to 1.0.
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET UNITS = ?, NOTE = ?, SUPPLEMENTS = ?, INGREDIENTS = ?"
                + " WHERE ID_LINE = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, 1.0);
                setString(2, line.getNote());
                setString(3, line.getSupplement());
                setString(4, line.getIngredients());
                setInt(5, line.getID());
            }
        });
    }

    /**
     * Update the list of product
     *
     * @param product
     * @param line
     * @throws BasicException
     */
    public void updateItemsLine(final ProductTicket product, final TicketLineInfo line) throws BasicException {
        // The WHERE clause uses ID_PRODUCT only, so every item row with that product id is
        // changed, in whichever line or ticket it sits.
        new PreparedSentence(s,
                "UPDATE ITEMS_LINE SET UNITS =  ?,"
                + "  SUPPLEMENTS = ?, INGREDIENTS = ? WHERE ID_PRODUCT = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, product.getNumberProduct());
                setString(2, line.getItemSupplement(product));
                setString(3, line.getItemIngredients(product));
                setInt(4, product.getId());
            }
        });
    }

    /**
     * Matches the kitchen row's own ID; callers write "Annulé" and "Modifié" here.
     */
    private void changeStatusLine(final int idLine, final String status) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET STATUS = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, status);
                setInt(2, idLine);
            }
        });
    }

    /**
     * Given one kitchen line ID, finds its ticket and closes the order once every line of that
     * ticket reports finished.
     */
    public void preparefinishOrder(int idLine) throws BasicException {
        LineKitchen lineTicket = getLineById(idLine);
        boolean finished = true;
        // Rereads all lines of the ticket, including those marked "Annulé", so each of them must
        // also report finished.
        List<LineKitchen> lines = loadLines(lineTicket.getTicket());
        for (LineKitchen line : lines) {
            if (!line.isFinished()) {
                finished = false;
            }
        }
        // If any line is unfinished, nothing is written and a later call must check again.
        if (finished) {
            finishOrder(lineTicket.getTicket());
        }
    }

}
