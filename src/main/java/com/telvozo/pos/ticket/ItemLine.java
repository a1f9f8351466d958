/*
 * Holds one item row, filled by position through getSerializerRead. The fields are private and
 * only have getters, so nothing in this class changes them after the read.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * A product of a kitchen row: a row of ITEMS_LINE.
 */
public class ItemLine {

    private int id;
    private int line;
    private String product;
    private double units;
    private String sizeProduct;
    private String supplements;
    private String ingredients;
    private int idProduct;

    /**
     * @return the reader of one row of DataLogicDK's select, in its column order
     */
    public static SerializerRead getSerializerRead() {
        // Reads columns 1 to 8 by index, so the select must list id, line, product, units, size,
        // supplements, ingredients and product id in that order. getInt and getDouble return 0 for
        // SQL NULL, so a null units or product id reads back as 0.
        return rs -> {
            ItemLine item = new ItemLine();
            item.id = rs.getInt(1);
            item.line = rs.getInt(2);
            item.product = rs.getString(3);
            item.units = rs.getDouble(4);
            item.sizeProduct = rs.getString(5);
            item.supplements = rs.getString(6);
            item.ingredients = rs.getString(7);
            item.idProduct = rs.getInt(8);
            return item;
        };
    }

    public int getId() {
        return id;
    }

    public int getLine() {
        return line;
    }

    public String getProduct() {
        return product;
    }

    public double getUnits() {
        return units;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getIngredients() {
        return ingredients;
    }

    public int getIdProduct() {
        return idProduct;
    }
}
