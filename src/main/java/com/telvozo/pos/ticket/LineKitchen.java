/*
 * Holds one kitchen row, filled by position through getSerializerRead, and then its items,
 * attached separately through setItems. Apart from items, the fields only have getters. Status,
 * afterSeparator, linesSize and note are the values the tests compare after an order is sent or
 * updated.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import java.util.List;

/**
 * A kitchen row: one unit of a ticket line, a row of LINES_KITCHEN, with its items.
 */
public class LineKitchen {

    private int id;
    private int ticket;
    private String product;
    private double units;
    private String note;
    private String sizeProduct;
    private boolean finished;
    private String supplements;
    private String ingredients;
    private int id_line_source;
    private String status;
    private boolean paid;
    private int numLine;
    private int linesSize;
    private String afterSeparator;
    /**
     * Left null by the reader, so code that iterates getItems needs setItems to have run first.
     */
    private List<ItemLine> items;

    /**
     * @return the reader of one row of DataLogicDK's select, in its column order
     */
    public static SerializerRead getSerializerRead() {
        // Reads 15 columns by position, so the select must list them in exactly this order.
        return rs -> {
            LineKitchen line = new LineKitchen();
            line.id = rs.getInt(1);
            line.ticket = rs.getInt(2);
            line.product = rs.getString(3);
            line.units = rs.getDouble(4);
            line.note = rs.getString(5);
            line.sizeProduct = rs.getString(6);
            // Column 7 is read as an int, so any nonzero value counts as finished; column 12, by
            // contrast, is read with getBoolean.
            line.finished = rs.getInt(7) != 0;
            line.supplements = rs.getString(8);
            line.ingredients = rs.getString(9);
            line.id_line_source = rs.getInt(10);
            line.status = rs.getString(11);
            line.paid = rs.getBoolean(12);
            line.numLine = rs.getInt(13);
            // getInt returns 0 for SQL NULL, so a null numLine or linesSize cannot be told apart
            // from a stored 0.
            line.linesSize = rs.getInt(14);
            line.afterSeparator = rs.getString(15);
            return line;
        };
    }

    public int getId() {
        return id;
    }

    public int getTicket() {
        return ticket;
    }

    public String getProduct() {
        return product;
    }

    public double getUnits() {
        return units;
    }

    public String getNote() {
        return note;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getIngredients() {
        return ingredients;
    }

    public int getId_line_source() {
        return id_line_source;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPaid() {
        return paid;
    }

    public int getNumLine() {
        return numLine;
    }

    public int getLinesSize() {
        return linesSize;
    }

    public String getAfterSeparator() {
        return afterSeparator;
    }

    public List<ItemLine> getItems() {
        return items;
    }

    public void setItems(List<ItemLine> items) {
        this.items = items;
    }
}
