/*
 * Holds one order row as the kitchen sees it, filled by position through getSerializerRead, with
 * its kitchen rows attached afterwards through setLines. Only lines has a setter, so every other
 * field keeps the value read from the row. The tests read status, idTicket, total, type, table,
 * bipper and couverts to check what an add or update stored.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import java.sql.Timestamp;
import java.util.List;

/**
 * An order on the kitchen side: a row of TICKETS_KITCHEN, with its kitchen rows.
 */
public class TicketKitchen {

    private int id;
    private double total;
    private String typeOrder;
    private Timestamp created;
    private String caisse;
    private int numOrder;
    private int numTable;
    private int bipper;
    private int couverts;
    private boolean finished;
    private Timestamp dateOrder;
    private String status;
    private String idTicket;
    /**
     * Left null by the reader; the tests expect loadTicketsKitchen to return orders whose lines
     * are filled in, each row with its items.
     */
    private List<LineKitchen> lines;

    /**
     * @return the reader of one row of DataLogicDK's select, in its column order
     */
    public static SerializerRead getSerializerRead() {
        // Reads 13 columns by position, so the select must list them in this order; getInt and
        // getDouble give 0 for SQL NULL, and getTimestamp gives null.
        return rs -> {
            TicketKitchen ticket = new TicketKitchen();
            ticket.id = rs.getInt(1);
            ticket.total = rs.getDouble(2);
            ticket.typeOrder = rs.getString(3);
            ticket.created = rs.getTimestamp(4);
            ticket.caisse = rs.getString(5);
            ticket.numOrder = rs.getInt(6);
            ticket.numTable = rs.getInt(7);
            ticket.bipper = rs.getInt(8);
            ticket.couverts = rs.getInt(9);
            // Read from column 10 as an int, so any nonzero value counts as finished; the tests
            // read "finished 1" after an order finishes and "canceled 0" after cancelOrder.
            ticket.finished = rs.getInt(10) != 0;
            ticket.dateOrder = rs.getTimestamp(11);
            ticket.status = rs.getString(12);
            ticket.idTicket = rs.getString(13);
            return ticket;
        };
    }

    public int getId() {
        return id;
    }

    public double getTotal() {
        return total;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public Timestamp getCreated() {
        return created;
    }

    public String getCaisse() {
        return caisse;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public int getNumTable() {
        return numTable;
    }

    public int getBipper() {
        return bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public boolean isFinished() {
        return finished;
    }

    public Timestamp getDateOrder() {
        return dateOrder;
    }

    public String getStatus() {
        return status;
    }

    public String getIdTicket() {
        return idTicket;
    }

    public List<LineKitchen> getLines() {
        return lines;
    }

    public void setLines(List<LineKitchen> lines) {
        this.lines = lines;
    }
}
