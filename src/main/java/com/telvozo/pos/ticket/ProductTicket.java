package com.telvozo.pos.ticket;

/**
 * A product of a ticket line, such as one item of a menu.
 */
public class ProductTicket {

    /**
     * The key of TicketLineInfo's supplement and ingredient maps. Changing it after a set loses
     * that entry for this product.
     */
    private int id;
    private String nameProduct;
    /**
     * Becomes the units of this product's items: 2 here shows as item units 2.0.
     */
    private double numberProduct;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public double getNumberProduct() {
        return numberProduct;
    }

    public void setNumberProduct(double numberProduct) {
        this.numberProduct = numberProduct;
    }
}
