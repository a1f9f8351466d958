/*
 * Carries a ticket from the till side as plain getters and setters. The test and example build
 * one, fill its lines and pass it to DataLogicDK's addOrderKitchen and updateOrderKitchen.
 * getLines returns the field itself, so adding through it changes this ticket's list, and setLines
 * replaces that list.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A till's ticket, as it is sent to the kitchen.
 */
public class TicketInfo {

    /**
     * The tests match the kitchen order by this id: it comes back as the order's getIdTicket, and
     * an update for an id that was never sent adds nothing to the board.
     */
    private String id;
    private String type;
    private String caisse;
    private int numero_order;
    private int numTable;
    private int bipper;
    private int couverts;
    /**
     * The tests expect this to be stored rounded half up to two decimals: 12.345 reads back as
     * 12.35.
     */
    private double total;
    private Date date;
    /**
     * Starts empty rather than null, so getLines().add works on a new ticket; setLines(null) would
     * remove that guarantee.
     */
    private List<TicketLineInfo> lines = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    public int getNumTable() {
        return numTable;
    }

    public void setNumTable(int numTable) {
        this.numTable = numTable;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public void setCouverts(int couverts) {
        this.couverts = couverts;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines;
    }
}
