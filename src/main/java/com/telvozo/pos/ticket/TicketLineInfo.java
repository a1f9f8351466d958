/*
 * Describes one line of a ticket before it goes to the kitchen. Plain fields hold the dish, its
 * units in multiply and the separator flag. Per-product supplements and ingredients sit in two
 * maps keyed by ProductTicket id. Because the maps use the id, two ProductTicket objects with the
 * same id share one entry. In the tests, a line with multiply 2 becomes two kitchen rows, and
 * lines after a separator carry its nextRetourn text.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line of a till's ticket: a dish multiplied by its units, or a separator line ({@link #isNext()}).
 * The supplements and ingredients chosen for each of its products are kept by product id.
 */
public class TicketLineInfo {

    private int ID;
    private int numLine;
    private String productName;
    private String note;
    private String sizeProduct;
    private String supplement;
    private String ingredients;
    /**
     * Units of the line; the tests expect one kitchen row per unit, each with units 1.0, so
     * multiply 2 gives two rows.
     */
    private double multiply;
    private boolean paid;
    /**
     * True marks a separator; KitchenExample's separator also gives such a line a null product
     * name and 0 units.
     */
    private boolean next;
    /**
     * The separator's text. The tests expect each row numbered after the separator to carry it as
     * afterSeparator, and rows numbered before it to read "Not Separated".
     */
    private String nextRetourn;
    private List<ProductTicket> listProducts = new ArrayList<>();
    /**
     * A product with no entry returns null, which is what the kitchen item then shows ("Frites 1.0
     * null null").
     */
    private final Map<Integer, String> itemSupplements = new HashMap<>();
    private final Map<Integer, String> itemIngredients = new HashMap<>();

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getNumLine() {
        return numLine;
    }

    public void setNumLine(int numLine) {
        this.numLine = numLine;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double multiply) {
        this.multiply = multiply;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNextRetourn() {
        return nextRetourn;
    }

    public void setNextRetourn(String nextRetourn) {
        this.nextRetourn = nextRetourn;
    }

    public List<ProductTicket> getListProducts() {
        return listProducts;
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }

    /**
     * Looks up by product.getId(), so a null product throws NullPointerException and an id with no
     * entry gives null.
     */
    public String getItemSupplement(ProductTicket product) {
        return itemSupplements.get(product.getId());
    }

    /**
     * put replaces any earlier value for the same id, so the last choice for a product wins.
     */
    public void setItemSupplement(ProductTicket product, String supplement) {
        itemSupplements.put(product.getId(), supplement);
    }

    public String getItemIngredients(ProductTicket product) {
        return itemIngredients.get(product.getId());
    }

    public void setItemIngredients(ProductTicket product, String ingredients) {
        itemIngredients.put(product.getId(), ingredients);
    }
}
